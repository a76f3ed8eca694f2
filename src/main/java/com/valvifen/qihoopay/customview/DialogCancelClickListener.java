/*
 * Sends a tap on the main body's cancel button to onBack, the same callback as the title cancel;
 * ignored while no listener is set.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

	final BankCardDialog dialog;

	DialogCancelClickListener(BankCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onBack();
		}
	}

}
