/*
 * First half of the pay click: disables the pay button so repeat taps cannot start another
 * payment, and shows the activity's dialog layer. It then asks a RiskInfoCollector for a location;
 * BankcardPayCallback continues the payment and is the only place that re-enables the button.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;
import android.widget.Button;

import com.valvifen.qihoopay.risk.RiskInfoCollector;

class SelectDialogPayListener implements View.OnClickListener {

	final BankCardSelectDialog cardDialog;
	private final Button button;

	SelectDialogPayListener(BankCardSelectDialog cardDialog, Button button) {
		this.cardDialog = cardDialog;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		button.setEnabled(false);
		cardDialog.activity.showDialogLayer();
		RiskInfoCollector collector = new RiskInfoCollector(cardDialog.activity);
		collector.fetchLocation(new BankcardPayCallback(this, button));
	}

}
