/*
 * Stored as a notice row's tag by NoticeListAdapter, which fills its three TextViews once and
 * reads them back on recycling.
 */
package com.obvarex.android.wqb;

import android.widget.TextView;

/**用以暂时存放行内各元素, 不必每次都使用 find by id 去寻找.*/
class NoticeRowHolder {
	final NoticeFragment fragment;
	public TextView timeView;
	public TextView titleView;
	public TextView contentView;
	
	NoticeRowHolder(NoticeFragment noticeFragment) {
		fragment = noticeFragment;
	}
}
