/*
 * Receiver for the SMS delivery report, registered with msgSender each time sendSms runs. On
 * RESULT_OK it hides the dialog layer, calls msgSender.handleDelivered and opens the result page
 * with false as the last argument. Any other result code goes to msgSender.handleSendFailure, and
 * the result page is not opened.
 */
package com.valvifen.qihoopay.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SmsDeliveredReceiver extends BroadcastReceiver {

	final SmsPayModule owner;

	 SmsDeliveredReceiver(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug(owner.logTag, "onReceive, getResultCode is : " + getResultCode());
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String time = dff.format(date);
		Logger.debug(owner.logTag, "onReceive time : " + time);

		// deliver_requestcode is only logged; it reads as -1 when the intent lacks it.
		int extra = intent.getIntExtra("deliver_requestcode", -1);
		Logger.debug(owner.logTag, "MyDeliverdManager, deliver_requestcode is " + extra);

		// getResultCode is the result attached to this broadcast, not the intent extra read above.
		if (Activity.RESULT_OK == getResultCode()) {
			// 延时请求
			owner.activity.hideDialogLayer();
			owner.msgSender.handleDelivered();
			owner.activity.startResultPage(owner.activity.currentPayMode, owner.orderChannel.user, owner.activity.createModel, false);
		} else {
			Logger.warn(owner.logTag, "onReceive, SMS delivered fail code is : " + getResultCode());
			owner.msgSender.handleSendFailure("SMS delivered failed");
		}

	}

}
