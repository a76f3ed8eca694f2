/*
 * SmsCallback given to the SmsSender that sendSms creates. onTimeout opens the result page with
 * true if the SMS was sent, and shows the error_inside dialog if not. Both send-error callbacks
 * hide the layer and show the same error. onDelivered starts the payment return query and counts
 * lastCount down.
 */
package com.valvifen.qihoopay.modules;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.SmsCallback;

class SmsStatusListener implements SmsCallback {

	final SmsPayModule owner;

	 SmsStatusListener(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onTimeout() {
		final String defaultErrorMsg = owner.activity.getString(R.string.error_inside);
		owner.activity.hideDialogLayer();
		// The flag comes from SmsSentReceiver on RESULT_OK; without it the timeout counts as a
		// failure.
		if (owner.mSMSSendok) {
			// 请求延时查询服务器订单是否成功支付
			owner.msgSender.handleDelivered();
			owner.activity.startResultPage(owner.activity.currentPayMode, owner.orderChannel.user, owner.activity.createModel, true);
		} else {
			owner.activity.showMessageDialog(defaultErrorMsg);
		}
	}

	@Override
	public void onSendError() {
		final String defaultErrorMsg = owner.activity.getString(R.string.error_inside);
		owner.activity.hideDialogLayer();
		owner.activity.showMessageDialog(defaultErrorMsg);
	}

	@Override
	public void onSendFailed() {
		final String defaultErrorMsg = owner.activity.getString(R.string.error_inside);
		owner.activity.hideDialogLayer();
		owner.activity.showMessageDialog(defaultErrorMsg);
	}

	@Override
	public void onDelivered() {
		// The return query sends the trade codes stored by SmsStartCallback; its reply goes to
		// SmsReloadCallback.
		owner.payRequest.requestMmpayReturn(owner.innerTradeCode, owner.bankTradeCode, owner.orderModel.token, owner.orderModel.secKey, owner.orderChannel.channelSupport).start();
		// The first delivery after sendSms moves 3 to 2; SmsReloadCallback stops retrying once
		// this reaches 0.
		owner.lastCount -= 1;
		Logger.debug(owner.logTag, "last deliverOK count is : " + owner.lastCount);
	}

}
