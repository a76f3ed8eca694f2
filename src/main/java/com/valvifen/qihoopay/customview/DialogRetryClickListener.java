/*
 * Installed by showRetry on the error body's action button; calls onRetry only while a listener is
 * set.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class DialogRetryClickListener implements View.OnClickListener {

	final BankCardDialog dialog;

	DialogRetryClickListener(BankCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onRetry();
		}
	}

}
