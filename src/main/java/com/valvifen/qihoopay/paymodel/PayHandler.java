/*
 * Android Handler that calls pay.startQuery when it receives message code 100001 and ignores every
 * other message.
 */
package com.valvifen.qihoopay.paymodel;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PayHandler extends Handler {

	PayHandler(BankcardPay pay) {
		this.pay = pay;
	}

	final BankcardPay pay;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// start querying the pay result
		if (msg.what == 100001) {
			pay.startQuery();
		}
	}
}
