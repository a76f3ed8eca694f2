/*
 * Submits the bank-card form from the phone field's Enter key, used when there is no password
 * field.
 */
package com.valvifen.qihoopay.customview;

import android.view.KeyEvent;
import android.view.View;

class CardPhoneKeyListener implements View.OnKeyListener {

	final BankCardInputView inputView;

	CardPhoneKeyListener(BankCardInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the release of Enter on the phone field is handled and consumed; other keys and the
		// Enter press pass through. A non-empty map after validation means every check passed.
		if (v == inputView.phoneEdit && keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {
			inputView.fillParams();
			if (!inputView.getRequestParams().isEmpty()) {
				inputView.notifyCompletion();
			}
			result = true;
		}
		return result;
	}

}
