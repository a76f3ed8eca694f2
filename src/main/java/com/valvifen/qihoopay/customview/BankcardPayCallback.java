/*
 * Second half of the pay click: once a location arrives, it starts binding the selected card with
 * a BankcardPay that reports to the activity. It then re-enables the pay button that
 * SelectDialogPayListener disabled.
 */
package com.valvifen.qihoopay.customview;

import android.location.Location;
import android.widget.Button;

import com.valvifen.qihoopay.paymodel.BankcardPay;
import com.valvifen.qihoopay.risk.LocationCallback;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

class BankcardPayCallback implements LocationCallback {

	final SelectDialogPayListener clickListener;
	private final Button button;

	BankcardPayCallback(SelectDialogPayListener clickListener, Button button) {
		this.clickListener = clickListener;
		this.button = button;
	}

	@Override
	public void onLocationResult(Location location, RiskInfoCollector collector) {
		BankcardPay pay = new BankcardPay(clickListener.cardDialog.activity,
				location);
		pay.setPayListener(clickListener.cardDialog.activity);
		pay.startBind(clickListener.cardDialog.selectedCard);
		button.setEnabled(true);
	}

}
