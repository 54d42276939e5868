/*
 * List adapter that turns order maps into rows showing the description, the address, a relative
 * make time and a status marker. getView reuses recycled rows through an OrderRowHolder stored as
 * the view tag and resets colours and visibility on each bind. It hands status symbols to the
 * fragment's bindStatus. Today and yesterday are fixed when the adapter is built, so a list kept
 * open past midnight keeps its old labels until a new adapter is made.
 */
package com.obvarex.android.wqb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvarex.android.wqb.common.AppHelper;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

class OrderAdapter extends BaseAdapter {
	final OrderFragment fragment;
	private LayoutInflater inflater;
	/**
	 * Raw list of Map rows: _id and orderStatus must be Integer, makeTime must be Long, and the
	 * text keys must be String, or the casts below fail.
	 */
	private List orders;
	private long nowMillis=System.currentTimeMillis();
	/**
	 * Exactly 24 hours before construction; only its date part is used.
	 */
	private long yesterdayMillis=nowMillis-86400000L;
	/**
	 * Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f..., so its first 10 characters are the date
	 * text compared in getView.
	 */
	private String todayText=new Timestamp(nowMillis).toString();
	private String yesterdayText=new Timestamp(yesterdayMillis).toString();
	
	
	public OrderAdapter(OrderFragment fragment,Context context, List orders) {
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		this.orders = orders;
		
	}

	public int getCount() {
		
		return orders.size();
	}

	public Object getItem(int position) {
		return orders.get(position);
	}

	public long getItemId(int position) {
		Map<String,Object> order=(Map<String,Object>)orders.get(position);
		// The id comes from the map's _id value, not from the list position.
		return ((Integer)order.get("_id")).intValue();
	}

	public View getView(int position, View row, ViewGroup parent) {

		OrderRowHolder holder = null;
		
		Map<String,Object> order=null;
		String address=null,cityName=null,orderDesc=null;
		long makeTime;
		int orderStatus;

		View vi = row;
		if (row == null) {
			holder = new OrderRowHolder(fragment);
			vi = inflater.inflate(R.layout.order_row, null);
			//assign source elements to holder item
			holder.orderDescView = (TextView) vi.findViewById(R.id.tvOrderDesc);
			holder.addressView = (TextView) vi.findViewById(R.id.tvOrderAddress);
			holder.timeView = (TextView) vi.findViewById(R.id.tvMakeTime);
			holder.refusedView = (TextView) vi.findViewById(R.id.tvIsRefused);
			holder.progressBar = (ProgressBar) vi.findViewById(R.id.pbOrder);
			vi.setTag(holder);
		} else {
			holder = (OrderRowHolder) vi.getTag();
		}
		
		order = (Map) orders.get(position);

		//assign holder item to view elements
		holder.orderDescView.setTextColor(fragment.blackColor);
		holder.addressView.setTextColor(fragment.blackColor);
		
		orderDesc=(String)order.get("orderDesc");
		holder.orderDescView.setText(orderDesc);
		
		address=(String)order.get("customerAddress");
		cityName=(String)order.get("customerCity");
		// An address that already starts with the city is kept as is; otherwise the city is put in
		// front, so city X and address Y give "X Y". An empty city matches at index 0, so nothing
		// is added.
		if (address.indexOf(cityName)!=0) {
			//If address field begins with city name, it's unnecessary to add it again
			//Otherwise add 
			address=cityName+" "+address;
		}
		holder.addressView.setText(address);
		
		makeTime=((Long)order.get("makeTime")).longValue();
		
		// Characters 0 to 9 are compared as the date and characters 11 to 15 are shown as hours
		// and minutes; text shorter than 16 characters is shown whole.
		String makeTimeText=AppHelper.formatTime(makeTime,19);
		if (makeTimeText.length()<16) {
			//not normal format, just show it
			holder.timeView.setText(makeTimeText);
		}
		else if (makeTimeText.substring(0,10).equals(todayText.substring(0,10))) {
			//made today, show the time only
			holder.timeView.setText(makeTimeText.substring(11,16));
		}
		else if (makeTimeText.substring(0,10)
					.equals(yesterdayText.substring(0,10))) {
			//made yesterday
			holder.timeView.setText(fragment.yesterdayLabel
									+makeTimeText.substring(11,16));
		}
		else 
			holder.timeView.setText(makeTimeText.substring(0,16));
		
		// Both are hidden on every bind because a recycled row may still show the previous order's
		// marker or progress.
		holder.refusedView.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		
		orderStatus=((Integer)order.get("orderStatus")).intValue();
		// Only the MODE_THREE bits of the status choose the branch, and the exact MODE_THREE match
		// is tested first.
		int maskedStatus=orderStatus&AppHelper.MODE_THREE;
		
		if (maskedStatus==AppHelper.MODE_THREE) {
			// Bits 0xe0 divided by 16 give even stages from 0 to 14; status bits 0x60 give
			// 96/16=6, and 14 arises only when all three bits are set.
			int stage=(orderStatus&0xe0)/16;
			
			//stage 0 is shown as the first stage
			if (stage==0) stage=1;
			
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(stage);
			if (stage>=14) {
				//last stage, so set progress bar completely
				holder.progressBar.setProgress(15);
				// bindStatus receives 0 here instead of a symbol resource.
				fragment.bindStatus(holder,0);
			}
				
			
		}
		else if (maskedStatus==AppHelper.MODE_ONE){
			//customer refused
			fragment.bindStatus(holder,R.string.orderRefusedSymbol);
		}
		else if (maskedStatus==AppHelper.MODE_TWO) {
			//been dispatched already
			fragment.bindStatus(holder,R.string.orderDispatchSymbol);
		}

		return vi;
	}
	

}
