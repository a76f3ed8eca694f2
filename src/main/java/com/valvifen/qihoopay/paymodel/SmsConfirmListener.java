/*
 * Handles the SMS-code and password dialog for a BankcardPay. Cancelling finishes the payment, and
 * confirming validates the dialog's input before submitting it with the trade code.
 */
package com.valvifen.qihoopay.paymodel;

import android.text.TextUtils;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.PwdActionCallback;

class SmsConfirmListener implements PwdActionCallback {

	SmsConfirmListener(BankcardPay pay, boolean need_code, boolean need_pwd,
			String tradeCode) {
		this.pay = pay;
		this.need_code = need_code;
		this.need_pwd = need_pwd;
		this.tradeCode = tradeCode;
	}

	final BankcardPay pay;

	final private boolean need_code;

	final private boolean need_pwd;

	final private String tradeCode;

	@Override
	public void onCancel() {
		pay.finishPay();
	}

	@Override
	public void onConfirm() {
		Logger.debug("BankcardPay", "smscode confirm");
		// Checks run in order: empty code, then code length, then empty password. The code checks
		// apply only when need_code and the password check only when need_pwd. The first failure
		// just shows a toast and leaves the dialog up.
		if (need_code && TextUtils.isEmpty(pay.smsDialog.getCode())) {
			pay.showToastById(R.string.empty_sms_code);
		} else if (need_code && !pay.smsDialog.checkCodeLength()) {
			pay.showToastById(R.string.invalidate_sms_code);
		} else if (need_pwd && TextUtils.isEmpty(pay.smsDialog.getPwd())) {
			pay.showToastById(R.string.empty_payment_pwd);
		} else {
			pay.activity.showDialogLayer();
			pay.activity.hideOverlayLayer();

			// Both code and password are passed even when not required, so either may be empty
			// here.
			pay.submitSmsCode(tradeCode, pay.smsDialog.getCode(), pay.smsDialog.getPwd());
		}
	}

}
