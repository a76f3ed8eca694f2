/*
 * Sends a tap on the main body's confirm button to onConfirm; the listener is read at click time
 * and may be null.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

	final BankCardDialog dialog;

	DialogConfirmClickListener(BankCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onConfirm();
		}
	}

}
