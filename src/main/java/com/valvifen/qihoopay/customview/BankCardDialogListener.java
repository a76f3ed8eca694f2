/*
 * Host callbacks for BankCardDialog's buttons: confirm, back (cancel and title), retry and resend.
 */
package com.valvifen.qihoopay.customview;

public interface BankCardDialogListener {
	void onBack();

	void onRetry();

	void onResend();

	void onConfirm();
}
