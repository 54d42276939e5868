/*
 * Adapts notice records, each a Map, to list rows, reusing recycled rows through NoticeRowHolder.
 * The make time is shown as hour and minute for today, prefixed with the yesterday label for
 * yesterday, and as date plus time otherwise. Today and yesterday are fixed when the adapter is
 * built.
 */
package com.obvarex.android.wqb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * notice list adapter.
 */
class NoticeListAdapter extends BaseAdapter {
	final NoticeFragment fragment;
	private LayoutInflater inflater;
	private List items;
	private long nowMillis = System.currentTimeMillis();
    /**
     * 86400000 ms is 24 hours before nowMillis.
     */
    private long yesterdayMillis = nowMillis - 86400000L;
    /**
     * Timestamp.toString begins with the date as yyyy-mm-dd in the default time zone, so its first
     * ten characters identify the day.
     */
    private String nowTimestamp = new Timestamp(nowMillis).toString();
    private String yesterdayTimestamp = new Timestamp(yesterdayMillis).toString();
	
	public NoticeListAdapter(NoticeFragment noticeFragment, Context context, List myItems) {
		fragment = noticeFragment;
		inflater = LayoutInflater.from(context);
		items = myItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The _id value must be an Integer; it is widened to the long id.
		return (Integer)((Map)items.get(i)).get("_id");//table primary key id.
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		NoticeRowHolder holder;
		String timeText;
		
		if (view == null) {
			holder = new NoticeRowHolder(fragment);
			view = inflater.inflate(R.layout.notice_row, null);
			holder.timeView = (TextView)view.findViewById(R.id.tvMakeTime);
			holder.titleView = (TextView)view.findViewById(R.id.tvNoticeTitle);
			holder.contentView = (TextView)view.findViewById(R.id.tvNoticeContent);

			view.setTag(holder);
		} else {
			holder = (NoticeRowHolder)view.getTag();
		}
		Map item = (Map)items.get(i);
		timeText = AppHelper.formatTime((Long)item.get("makeTime"), 19);

		// Texts shorter than 16 characters are shown unchanged, since the substrings below need at
		// least 16.
		if(timeText.length() >= 16) {
			// Compares only the first ten characters, assuming formatTime shares Timestamp's date
			// layout; a text dated today shows characters 11 to 15, its hour and minute.
			if(timeText.subSequence(0, 10).equals(nowTimestamp.subSequence(0, 10))) {
				//today
				holder.timeView.setText(timeText.substring(11,16));
			} else if(timeText.subSequence(0, 10).equals(yesterdayTimestamp.subSequence(0, 10))) {
				//yesterday
				holder.timeView.setText(fragment.yesterdayLabel+timeText.substring(11, 16));
			} else {
				// before yesterday
				holder.timeView.setText(timeText.substring(0, 16));
			}
		} else {
			holder.timeView.setText(timeText);
		}

		holder.titleView.setText( (String)item.get("title") );
		holder.contentView.setText( (String)item.get("content") );
		
		return view;
	}

}
