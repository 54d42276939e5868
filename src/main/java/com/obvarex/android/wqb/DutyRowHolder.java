/*
 * Stored as a row view's tag by DutyListAdapter, which fills its five TextViews on creation and
 * reads them back when the row is recycled.
 */
package com.obvarex.android.wqb;

import android.widget.TextView;

/**用以暂时存放行内各元素, 不必每次都使用 find by id 去寻找.*/
class DutyRowHolder {
	final DutyFragment owner;
	public TextView timeView;
	public TextView dateView;
	public TextView dutyView;
	public TextView destinationView;
	public TextView reportView;
	
	DutyRowHolder(DutyFragment dutyFragment) {
		owner = dutyFragment;
	}
}
