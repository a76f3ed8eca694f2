/*
 * Receiver for the SMS sent report, registered each time sendSms runs. On RESULT_OK it sets
 * mSMSSendok and starts msgSender's timeout. Every other result code, whether one of the listed
 * SmsManager errors or not, goes to msgSender.handleSendError with a text naming the case.
 */
package com.valvifen.qihoopay.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SmsSentReceiver extends BroadcastReceiver {

	final SmsPayModule owner;

	 SmsSentReceiver(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The three extras are only logged; absent values read as -1 or null.
		int resultCode = intent.getIntExtra("sent_requestcode", -1);
		String sentContent = intent.getStringExtra("sent_content");
		String mobileNum = intent.getStringExtra("mobile_number");
		Logger.debug(owner.logTag, "MySentManager, sent_requestcode is " + resultCode);
		Logger.debug(owner.logTag, "MySentManager, sent_content is " + sentContent);
		Logger.debug(owner.logTag, "MySentManager, mobile_number is " + mobileNum);

		Logger.debug(owner.logTag, "onReceive, getResultCode is : " + getResultCode());
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String time = dff.format(date);
		Logger.debug(owner.logTag, "onReceive time : " + time);

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			// 短信已经发送出去
			owner.mSMSSendok = true;

			// The timeout starts only after a successful send, so SmsStatusListener.onTimeout then
			// sees mSMSSendok as true.
			owner.msgSender.startTimeout();
			Logger.debug(owner.logTag, "SMS sent success actions.");
			break;
		// Each SmsManager error gets its own message text, but every one is handled through the
		// same handleSendError call.
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			owner.msgSender.handleSendError("SMS generic failure actions!");
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			owner.msgSender.handleSendError("SMS radio off failure actions!");
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			owner.msgSender.handleSendError("SMS null PDU failure actions!");
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			owner.msgSender.handleSendError("SMS no service failure actions!");
			break;
		default:
			owner.msgSender.handleSendError("not defiend!");
			break;
		}

	}
}
