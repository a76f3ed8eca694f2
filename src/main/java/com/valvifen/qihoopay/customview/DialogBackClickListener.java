/*
 * Sends a tap on BankCardDialog's title cancel to onBack; the listener is read at click time, and
 * nothing happens while none is set.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class DialogBackClickListener implements View.OnClickListener {

	final BankCardDialog dialog;

	DialogBackClickListener(BankCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onBack();
		}
	}

}
