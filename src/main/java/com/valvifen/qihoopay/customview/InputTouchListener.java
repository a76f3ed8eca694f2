/*
 * Opens the safe keyboard when a touch on the password field ends. It consumes every touch, so the
 * field's own touch handling never runs.
 */
package com.valvifen.qihoopay.customview;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {

	final BankCardInputView inputView;

	InputTouchListener(BankCardInputView inputView) {
		this.inputView = inputView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			inputView.showKeyboard();
		}
		return true;
	}
}
