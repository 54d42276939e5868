/*
 * Per-row cache of an order row's text views and progress bar, stored as the row's tag by
 * OrderAdapter so that recycled rows skip findViewById.
 */
package com.obvarex.android.wqb;

import android.widget.ProgressBar;
import android.widget.TextView;

/*Helper class*/
class OrderRowHolder {
	final OrderFragment fragment;
	public TextView orderDescView,addressView,timeView,refusedView;
	public ProgressBar progressBar;
	OrderRowHolder(OrderFragment fragment) {
		this.fragment=fragment;
	}
}
