/*
 * Adapts a list of position records, each a Map, to rows of a DutyFragment's duty list. getView
 * either reuses a recycled row's DutyRowHolder or inflates a new row and caches its TextViews. It
 * then fills them from the Map: time of day, status text from the owner's labels, the destination
 * for statuses other than ONE and TWO, and the report when it is non-empty. Item ids are simply
 * the row positions.
 */
package com.obvarex.android.wqb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;

import java.util.List;
import java.util.Map;

/**
 * 配送任务列表适配器.
 */
class DutyListAdapter extends BaseAdapter {
	final DutyFragment owner;
	private LayoutInflater inflater;
	private List items;
	
	public DutyListAdapter(DutyFragment dutyFragment, Context context, List myItems) {
		owner = dutyFragment;
		inflater = LayoutInflater.from(context);
		items = myItems;
	}
	
	/**
	 * Maps a status code to one of the owner's four labels; any other code yields an empty string.
	 */
	private String statusText(int status) {
		String s = "";
		if (status == AppHelper.TYPE_ONE)
			s = owner.statusStart;
		else if (status == AppHelper.TYPE_TWO)
			s = owner.statusEnd;
		else if (status == AppHelper.TYPE_THREE)
			s = owner.statusArrived;
		else if (status == AppHelper.TYPE_FOUR)
			s = owner.statusCancelled;
		return s;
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
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DutyRowHolder holder;
		
		// A null view means no recycled row is available, so a new one is inflated and its holder
		// stored as the tag; otherwise the holder stored earlier is reused.
		if (view == null) {
			holder = new DutyRowHolder(owner);
			view = inflater.inflate(R.layout.duty_list_row, null);
			holder.timeView = (TextView)view.findViewById(R.id.tvTime);
			holder.dateView = (TextView)view.findViewById(R.id.tvDate);
			holder.dutyView = (TextView)view.findViewById(R.id.tvDuty);
			holder.destinationView = (TextView)view.findViewById(R.id.tvDestination);
			holder.reportView = (TextView)view.findViewById(R.id.tvReport);
			
			view.setTag(holder);
		} else {
			holder = (DutyRowHolder)view.getTag();
		}
		Map item = (Map)items.get(i);
		// positionStatus must be an Integer and positionTime and positionReport non-null Strings,
		// or the casts and calls below throw.
		int statusCode = ((Integer)item.get("positionStatus")).intValue();
		String time = (String)item.get("positionTime");
		String report = (String)item.get("positionReport");
		
		// Shows characters 11 to 15 of the time string, which must be at least 16 characters long
		// or substring throws.
		holder.timeView.setText(time.substring(11,16));
		holder.dateView.setText("");
		holder.dutyView.setText(statusText(statusCode));
		if (statusCode == AppHelper.TYPE_ONE || statusCode == AppHelper.TYPE_TWO) {
			holder.dateView.setVisibility(View.GONE);
			holder.destinationView.setVisibility(View.GONE);
		} else {
			holder.destinationView.setVisibility(View.VISIBLE);
			holder.destinationView.setText((String)item.get("positionName"));
		}
		// The VISIBLE branch matters because a recycled row may arrive with its report view
		// hidden.
		if (report.length() < 1)
			holder.reportView.setVisibility(View.GONE);
		else {
			holder.reportView.setVisibility(View.VISIBLE);
			holder.reportView.setText(report);
		}
		
		return view;
	}
}
