/*
 * Installed by showResend on the error body's action button; calls onResend only while a listener
 * is set.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class DialogResendClickListener implements View.OnClickListener {

	final BankCardDialog dialog;

	DialogResendClickListener(BankCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onResend();
		}
	}

}
