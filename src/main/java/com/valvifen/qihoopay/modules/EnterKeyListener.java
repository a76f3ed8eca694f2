/*
 * Key listener on the SMS code field: releasing Enter clicks the host's current send button, which
 * submits the code. Enter key-up is consumed; other keys pass through.
 */
package com.valvifen.qihoopay.modules;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {

    final SmsWapPayView host;

    EnterKeyListener(SmsWapPayView smsWapPayView) {
        host = smsWapPayView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up triggers, so one press submits once; the Enter key-down returns false and is
        // not consumed.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (host.sendButton != null) {
                host.sendButton.performClick();
            }

            return true;
        } else {
            return false;
        }

    }

}
