/*
 * Turns the Enter key on the card password field into a call to the owning module's jumpClick.
 * Only the key release counts and is consumed; the Enter press and all other keys return false, so
 * the field still receives them.
 */
package com.valvifen.qihoopay.modules;

import android.view.KeyEvent;
import android.view.View;

class MobileCardKeyListener implements View.OnKeyListener {

	final MobileCardModule owner;

	MobileCardKeyListener(MobileCardModule module) {
		owner = module;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean done = true;
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {

			owner.jumpClick();
		} else {
			done = false;
		}
		return done;
	}

}
