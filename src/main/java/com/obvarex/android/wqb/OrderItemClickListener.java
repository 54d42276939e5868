/*
 * Puts the tapped order's _id into fragment.processIntent as the order id extra and starts that
 * intent. The same intent is reused, and its extra is replaced on each tap.
 */
package com.obvarex.android.wqb;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens the process screen for the tapped order. */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final OrderFragment fragment;

	OrderItemClickListener(OrderFragment orderFragment) {
		fragment = orderFragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The list position indexes fragment.orders directly.
		Map order = (Map)fragment.orders.get(position);
		fragment.processIntent.putExtra("com.obvarex.android.wqb.intentExtraName_orderId",
				((Integer)order.get("_id")).intValue());
		fragment.startActivity(fragment.processIntent);
	}
}
