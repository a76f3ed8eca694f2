/*
 * Handles the reply to the payment return query started by onDelivered. A result_code of "0000"
 * only logs success. Any other code, a missing code, or a transport code other than 1 calls
 * msgSender.handleDelivered again, but only while owner.lastCount is above 0. No dialog is shown
 * in any case.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;

class SmsReloadCallback implements JsonResultCallback {

	final SmsPayModule owner;

	SmsReloadCallback(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onResult(int resultCode,
			JSONObject jsonData) {
		/**
		 * 获取到数据放到成员变量
		 */
		if (resultCode == 1) {

			String returnCode = null;
			String returnMessage = null;
			// A null jsonData leaves both values null, which takes the retry path below.
			if (jsonData != null) {
				try {
					returnCode = jsonData.getString("result_code");
					returnMessage = jsonData.getString("result_msg");

				} catch (Exception e) {
					Logger.error(owner.logTag, "Exception", e);
				}
			}
			if (returnMessage != null && !returnMessage.equals("")) {
				Logger.debug(owner.logTag, "MsgPay third step, result_msg is : " + returnMessage);
			}
			if (returnCode != null) {

				if (returnCode.equals("0000")) {
					Logger.debug(owner.logTag, "MsgPay third step success.");
				} else {
					// Once lastCount has reached 0, a failed reply is silently ignored.
					if (owner.lastCount > 0) {
						Logger.warn(owner.logTag, "MsgPay third step reload, mLastCount is :"
								+ owner.lastCount);
						
						owner.msgSender.handleDelivered();
					}
				}
			} else {
				if (owner.lastCount > 0) {
					Logger.warn(owner.logTag, "MsgPay third step reload, mLastCount is :"
							+ owner.lastCount);
					// 请求延时查询服务器订单是否成功支付
					owner.msgSender.handleDelivered();
				}
			}
		} else {
			if (owner.lastCount > 0) {
				Logger.warn(owner.logTag, "MsgPay third step reload, mLastCount is :"
						+ owner.lastCount);
				// 请求延时查询服务器订单是否成功支付
				owner.msgSender.handleDelivered();
			}
		}

	}
}
