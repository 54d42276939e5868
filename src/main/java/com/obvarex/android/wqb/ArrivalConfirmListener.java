/*
 * Handles the confirm button of the arrival dialog. It clears the stored arrived position, records
 * a TYPE_FOUR position from the owning DutyFragment's last location fix and redraws the duty list.
 * It then uploads the JSON built from unsent positions and empties the two input fields. All the
 * state it reads and changes belongs to the owner.
 */
package com.obvarex.android.wqb;

import android.content.DialogInterface;

import com.obvarex.android.wqb.common.AppHelper;
import com.obvarex.android.wqb.common.CommonUtils;

import org.json.JSONObject;

/**到达类型执行按钮按下动作.*/
class ArrivalConfirmListener implements DialogInterface.OnClickListener {
	final DutyFragment owner;
	final String positionCode;
	final String remark;
	
	ArrivalConfirmListener(DutyFragment dutyFragment, String positionCode, String remark) {
		owner = dutyFragment;
		this.positionCode = positionCode;
		this.remark = remark;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//清除本机保存的 已到位置
		AppHelper.savePrefString(owner.activity,"ARRIVED_POSITION", "");
		//保存位置信息
		owner.dbManager.insertPosition(AppHelper.TYPE_FOUR, 
				owner.locationTime, owner.accuracy, 
				owner.location, positionCode, remark);
		//刷新列表
		owner.refreshDisplay();
		//build json
		JSONObject json = owner.dbManager.buildUnsentPositionJson();
		// No upload is attempted when buildUnsentPositionJson returns null.
		if (json != null)
			//上传到服务器
			CommonUtils.uploadGposDp(owner.activity, json.toString());
		//清除数据
		owner.positionInput.setText("");
		owner.remarkView.setText("");
	}
}
