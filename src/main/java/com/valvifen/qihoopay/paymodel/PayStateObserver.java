/*
 * Observer that releases its BankcardPay on any notification, ignoring the sending Observable and
 * its data.
 */
package com.valvifen.qihoopay.paymodel;

import java.util.Observable;
import java.util.Observer;

class PayStateObserver implements Observer {

	PayStateObserver(BankcardPay pay) {
		this.pay = pay;
	}

	final BankcardPay pay;

	@Override
	public void update(Observable observable, Object data) {
		pay.release();
	}

}
