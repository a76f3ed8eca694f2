/*
 * Key listener that lets Enter submit the password page. On key up, and only while the submit
 * button is enabled, it calls submitPassword and consumes the event.
 */
package com.valvifen.qihoopay.page;

import android.view.KeyEvent;
import android.view.View;

class PassWordKeyListener implements View.OnKeyListener {
    final PassWordPage page;

    PassWordKeyListener(PassWordPage passWordPage) {
        page = passWordPage;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
            if (isUp && page.submitButton.isEnabled()) {
                page.submitPassword();
                return true;
            }
            break;
        }
        // Other keys, and Enter on key down, fall through without being consumed.
        return false;
    }
}
