/*
 * Opens the safe keyboard whenever the password field gains focus; losing focus does nothing.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {

	final BankCardInputView inputView;

	InputFocusListener(BankCardInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			inputView.showKeyboard();
		}
	}
}
