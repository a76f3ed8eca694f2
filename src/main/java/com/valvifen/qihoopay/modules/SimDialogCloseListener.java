/*
 * Title cancel handler of the SIM chooser dialog; it only hides the activity's overlay layer, so
 * no pay request is made.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class SimDialogCloseListener implements View.OnClickListener {

	final SmsPayModule owner;

	SimDialogCloseListener(SmsPayModule module) {
		owner = module;
	}

	@Override
	public void onClick(View v) {
		owner.activity.hideOverlayLayer();
	}

}
