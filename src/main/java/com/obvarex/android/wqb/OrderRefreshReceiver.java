/*
 * Redraws OrderFragment's orders when a displayOrder broadcast arrives, as OrderProcessActivity
 * sends after each status change; any other action is ignored.
 */
package com.obvarex.android.wqb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderRefreshReceiver extends BroadcastReceiver {
	final OrderFragment fragment;

	OrderRefreshReceiver(OrderFragment orderFragment) {
		super();
		fragment = orderFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.obvarex.android.wqb.displayOrder".equals(intent.getAction())) {
			fragment.displayOrders();
		}
	}
}
