/*
 * Opens a dialog with the clicked notice in full. The dialog shows the notice's title and a body
 * that NoticeFragment.buildContentHtml builds from the formatted make time and the content. Its
 * single button cancels the dialog.
 */
package com.obvarex.android.wqb;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obvarex.android.wqb.common.AppHelper;

import java.util.Map;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeFragment fragment;

	NoticeItemClickListener(NoticeFragment noticeFragment) {
		fragment = noticeFragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// pop up a dialog with notice complete info.
		Map item = (Map)fragment.notices.get(position);
		String time = AppHelper.formatTime((Long)item.get("makeTime"), 16);
		String content = (String)item.get("content");

		new AlertDialog.Builder(fragment.activity)
			.setTitle((String)item.get("title"))
			.setMessage(fragment.buildContentHtml(time, content))
			.setPositiveButton(R.string.isee, 
					new DialogDismissListener(this))
			.create().show();
	}

}
