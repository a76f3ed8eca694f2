/*
 * Confirm handler of the SIM chooser dialog: it hides the overlay, then calls requestSmsPay with
 * whatever selectedSimIndex the row listeners last set.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class SimDialogConfirmListener implements View.OnClickListener {

	final SmsPayModule owner;

	SimDialogConfirmListener(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onClick(View v) {
		owner.activity.hideOverlayLayer();
		owner.requestSmsPay();
	}

}
