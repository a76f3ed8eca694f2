/*
 * Turns an Enter key release on the password page into a click on its submit button, if one
 * exists; only Enter releases are consumed, so each press clicks once.
 */
package com.valvifen.qihoopay.page;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {


    final PassWordPage page;

    EnterKeyListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (this.page.submitButton != null) {
                this.page.submitButton.performClick();
            }
            return true;
        } else {
            return false;
        }
    }
}
