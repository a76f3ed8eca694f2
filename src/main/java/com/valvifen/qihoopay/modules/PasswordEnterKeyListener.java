/*
 * Maps the key-up of Enter on the Q coin password field to owner.performJumpClick and consumes it,
 * while key-down and other keys are left unconsumed.
 */
package com.valvifen.qihoopay.modules;

import android.view.KeyEvent;
import android.view.View;

class PasswordEnterKeyListener implements View.OnKeyListener {

    final QCoinModule owner;

    PasswordEnterKeyListener(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            owner.performJumpClick();
            return true;
        }
        return false;
    }
}
