/*
 * Shows the bulletins stored in the database as a list, or a hint when there are none, and
 * refreshes while visible. onAttach takes the MainActivity2, its local broadcast manager and the
 * localized yesterday label. onCreateView finds the views and builds the click listener and
 * refresh receiver. onResume fetches the activity's dbManager, registers the receiver and displays
 * the notices, and onPause unregisters the receiver.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import java.util.List;

public class NoticeFragment extends Fragment {
	// arguments passed to the fragment, not used yet.
    private String param1;
    private String param2;

    MainActivity2 activity;

	private View rootView;
	private LinearLayout hintLayout;
	private ListView noticeList;
	private BroadcastReceiver refreshReceiver;//广播注册消息
    //存放各广播的管理器。
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
	private DbManager dataManager;
	
	/**
	 * Replaced on each displayNotices call together with a new adapter, so list positions and
	 * clicked positions agree.
	 */
	List notices;//data
    //存放本地化的yesterday变量.
    String yesterdayLabel;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 parameter 1.
	 * @param param2 parameter 2.
	 * @return A new instance of fragment NoticeFragment.
	 */
	public static NoticeFragment newInstance(String param1, String param2) {
		NoticeFragment fragment = new NoticeFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Puts the time and content in separate spans with a blank line between them, then parses the
	 * whole as HTML, so any markup inside content is interpreted.
	 */
	final Spanned buildContentHtml(String time, String content) {
		StringBuilder sb = new StringBuilder("<span>");
		sb.append(time).append("</span><br><br><span>");
		sb.append(content).append("</span><br>");
		return Html.fromHtml(sb.toString());
	}

	protected void displayNotices() {
		Log.i("wqb", "NoticeFragment:display notices.");
		// Needs dataManager from onResume and the views from onCreateView; called before either,
		// it would throw.
		notices = dataManager.queryBulletins(AppHelper.getNoticeDisplayTime(activity));
		if (notices.size() == 0) {
			//show hint
			hintLayout.setVisibility(View.VISIBLE);
			//hide list
			noticeList.setVisibility(View.GONE);
		} else {
			//hide hint
			hintLayout.setVisibility(View.GONE);
			//show list
			noticeList.setVisibility(View.VISIBLE);
			// A fresh adapter is set on each refresh, which also renews its today and yesterday
			// reference times.
			NoticeListAdapter adapter = new NoticeListAdapter(this, activity, notices);
			noticeList.setAdapter(adapter);
		}
	}


	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// Throws ClassCastException if the host activity is not a MainActivity2.
		activity = (MainActivity2)a;
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(activity);
        yesterdayLabel = a.getString(R.string.yesterday);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notice, container, false);

		hintLayout = (LinearLayout)rootView.findViewById(R.id.llNoticeHint);
		noticeList = (ListView)rootView.findViewById(R.id.lvNotice);
		noticeList.setItemsCanFocus(true);
		noticeList.setOnItemClickListener(new NoticeItemClickListener(this));

		refreshReceiver = new NoticeRefreshReceiver(this);

        return rootView;
    }

	@Override
	public void onPause() {
		super.onPause();
        // Paired with the registration in onResume, so refresh broadcasts reach the fragment only
        // while it is resumed.
        broadcastManager.unregisterReceiver(refreshReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// prepare data
		dataManager = activity.dbManager;
		
		// register broadcast for refreshing notices.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvarex.android.wqb.displayNotice");
        broadcastManager.registerReceiver(
				refreshReceiver, filter);
		
		displayNotices();
	}
}
