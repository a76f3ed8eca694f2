/*
 * Makes the Enter key in the PIN field submit the form. On key release it calls the module's
 * jumpClick, which clicks the submit button, and consumes the event; the key-down and all other
 * keys pass through.
 */
package com.valvifen.qihoopay.modules;

import android.view.KeyEvent;
import android.view.View;

class MobileCardBigKeyListener implements View.OnKeyListener {
    final MobileCardBigModule owner;

    MobileCardBigKeyListener(MobileCardBigModule v) {
        owner = v;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            owner.jumpClick();
            return true;
        }
        return false;
    }
}
