/*
 * Shows stored orders as a list, or a hint with an account-setting prompt when there are none, and
 * refreshes while visible. onAttach takes the MainActivity2, its local broadcast manager, the
 * yesterday label and two colours. onCreateView finds the views and builds the process intent,
 * item click listener and refresh receiver. onResume fetches dbManager, registers the receiver and
 * displays orders, and onPause unregisters the receiver. The fragment also handles its own
 * account-setting button and offers bindStatus for row code.
 */
package com.obvarex.android.wqb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.DbManager;

import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener {
	private String param1;
	private String param2;

    MainActivity2 activity;

	private View rootView;
	private LinearLayout hintLayout;
	private ListView orderList;
	private BroadcastReceiver refreshReceiver;//广播注册消息
    //存放各广播的管理器.support v4 compatible.
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
	private DbManager dataManager;
	/**
	 * Built with each view; OrderItemClickListener starts it for the order tapped.
	 */
	Intent processIntent;
	/**
	 * Replaced on each displayOrders call along with a new adapter, so list positions stay in step
	 * with it.
	 */
	List orders;//data
    //存放本地化的yesterday变量.
    String yesterdayLabel;

    private int greyColor;
    int blackColor;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrderFragment.
     */
    public static OrderFragment newInstance(String param1, String param2) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
	public void onAttach(Activity a) {
        super.onAttach(a);
        // Throws ClassCastException unless the host activity is a MainActivity2.
        activity = (MainActivity2)a;
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(activity);
        yesterdayLabel = a.getString(R.string.yesterday);
        
        // Colours are resolved once here; bindStatus reads greyColor, so it relies on the fragment
        // having been attached.
        blackColor = a.getResources().getColor(R.color.black);
        greyColor = a.getResources().getColor(R.color.grey);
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
    	rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // Built with each view; OrderItemClickListener starts it for the order tapped.
        processIntent = new Intent(activity, OrderProcessActivity.class);
        //设置按钮
        ((Button)rootView.findViewById(R.id.btnLoginSetting)).setOnClickListener(this);
        
    	hintLayout = (LinearLayout)rootView.findViewById(R.id.llOrderHint);
    	orderList = (ListView)rootView.findViewById(R.id.lvOrder);
		orderList.setItemsCanFocus(true);
		orderList.setOnItemClickListener(new OrderItemClickListener(this));

		refreshReceiver = new OrderRefreshReceiver(this);

        return rootView;
    }
    
	protected void displayOrders() {
		Log.i("wqb", "OrderFragment:display orders.");
		// Needs dataManager from onResume and the views from onCreateView.
		orders = dataManager.queryOrders(AppHelper.getOrderDisplayTime(activity));
		if (orders.size() == 0) {
			//show hint
			hintLayout.setVisibility(View.VISIBLE);
			//hide list
			orderList.setVisibility(View.GONE);
			//帐号设置提示
			if (AppHelper.getPrefLong(activity, "loginSettingSuccess", 0L) > 0L ||
				AppHelper.getPrefLong(activity, "addMobileSuccess", 0L) > 0L) {
				// The account-setting prompt and button are hidden once either success flag is
				// positive; nothing in this class shows them again.
				rootView.findViewById(R.id.tvLoginSettingHint).setVisibility(View.GONE);
				rootView.findViewById(R.id.btnLoginSetting).setVisibility(View.GONE);
			}
		} else {
			//hide hint
			hintLayout.setVisibility(View.GONE);
			//show list
			orderList.setVisibility(View.VISIBLE);
			
			OrderAdapter adapter = new OrderAdapter(this, activity, orders);
			orderList.setAdapter(adapter);
		}
    }
	/**根据状态设定字色.*/
	void bindStatus(OrderRowHolder rowHolder, int status) {
		// Both texts turn grey whatever the status; only the refused label depends on it.
		rowHolder.orderDescView.setTextColor(greyColor);
		rowHolder.addressView.setTextColor(greyColor);
		
		if(status != 0) {
			rowHolder.refusedView.setVisibility(View.VISIBLE);
			// The int overload of setText treats status as a string resource id, so a non-zero
			// status must be a valid resource id or this throws.
			rowHolder.refusedView.setText(status);
		}
	}
	
	@Override
    public void onClick(View v) {
        // Only the account-setting button is handled; it opens LoginSettingActivity.
        switch(v.getId()) {
        case R.id.btnLoginSetting:
            Intent intent = new Intent(activity, com.obvarex.android.wqb.LoginSettingActivity.class);
            startActivity(intent);
            break;
        default:
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so order broadcasts reach the fragment only while
        // it is resumed.
        broadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // prepare data
        dataManager = activity.dbManager;

        // register broadcast for refreshing orders.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvarex.android.wqb.displayOrder");
        broadcastManager.registerReceiver(
                refreshReceiver, filter);

        displayOrders();
    }
}
