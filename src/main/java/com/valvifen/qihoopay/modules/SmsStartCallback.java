/*
 * Handles the reply to the first SMS pay request. It maps transport codes 2 to 5 to error dialogs.
 * For code 1 it copies result_code, result_msg, the SMS number and content, and the trade codes
 * into owner fields. On "0000" with a sendable number and content it calls sendSms and leaves the
 * dialog layer up; the other handled paths hide the layer and show a message.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class SmsStartCallback implements JsonResultCallback {

	final SmsPayModule owner;

	 SmsStartCallback(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onResult(int resultCode,
			JSONObject jsonData) {
		// Re-enabled before any branch, including the success path where the SMS is still being
		// sent.
		owner.sendButton.setEnabled(true);
		
		/**
		 * 获取到数据放到成员变量
		 */

		if (resultCode == 2) {
			owner.activity.hideDialogLayer();
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_params));
		} else if (resultCode == 3) {
			owner.activity.hideDialogLayer();
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_inside));
		} else if (resultCode == 5) {
			owner.activity.hideDialogLayer();
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_version));
		} else if (resultCode == 4) {
			owner.activity.hideDialogLayer();
			owner.activity.showMessageDialog(owner.activity.getString(R.string.error_text_nointernet));
		} else if (resultCode == 1) {
			String retCode = null;
			String retMsg = null;
			if (jsonData != null) {
				// Keys are read in order, so a missing one stops the copying. Owner fields after
				// that point keep any values they held before.
				try {
					retCode = jsonData.getString("result_code");
					retMsg = jsonData.getString("result_msg");

					JSONObject jsonTemp = jsonData.getJSONObject("record");
					JSONObject paydata = jsonTemp.getJSONObject("paydata");
					owner.sendNumber = paydata.getString("SendNumber");
					owner.sendContent = paydata.getString("SendContent");
					owner.innerTradeCode = paydata.getString("inner_trade_code");
					owner.bankTradeCode = paydata.getString("bank_trade_code");
					owner.merTradeCode = jsonTemp.getString("mer_trade_code");

				} catch (Exception e) {
					Logger.error(owner.logTag, "Exception", e);
				}
			}
			// Used when result_msg is missing or empty.
			String defaultErrorMsg = owner.activity.getString(R.string.error_inside);
			// 设置返回信息
			if (retMsg == null || retMsg.equals(""))
				retMsg = defaultErrorMsg;

			if (retCode != null) {
				if (retCode.equals("0000")) {
					// On success, a missing number or content shows the error_inside dialog
					// instead of sending.
					if (owner.canSend()) {
						Logger.debug(owner.logTag, "MsgPay first step success.");

						owner.sendSms();
					} else {
						owner.activity.hideDialogLayer();
						owner.activity.showMessageDialog(owner.activity.getString(R.string.error_inside));
					}

					return;
				} else if (retCode.equals("8805")) {
					owner.activity.hideDialogLayer();
					ToastUtil.makeToast(owner.activity, retMsg, Toast.LENGTH_SHORT).show();
				} else {
					owner.activity.hideDialogLayer();
					owner.activity.showMessageDialog(retMsg);
				}
			} else {
				owner.activity.hideDialogLayer();
				owner.activity.showMessageDialog(retMsg);
			}
		}

	}
}
