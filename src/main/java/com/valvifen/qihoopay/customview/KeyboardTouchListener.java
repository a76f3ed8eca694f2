/*
 * Opens the PwdKeyboard when a touch is released and logs any keyboard failure under the dialog's
 * tag.
 */
package com.valvifen.qihoopay.customview;

import android.view.MotionEvent;
import android.view.View;

import com.common.util.Logger;
import cn.pp.exception.PwdKeyboardException;
import cn.pp.pwdkeyboard.PwdKeyboard;

class KeyboardTouchListener implements View.OnTouchListener {
    private final PwdKeyboard keyboard;
    final MessageConfirmDialog host;

    KeyboardTouchListener(MessageConfirmDialog host, PwdKeyboard keyboard) {
        this.host = host;
        this.keyboard = keyboard;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            try {
                keyboard.show();
            } catch (PwdKeyboardException e) {
                Logger.error(host.logTag, "PwdKeyboardException", e);
            }
        }
        // Every event is reported as consumed, so the view's own onTouchEvent is not called for
        // these touches.
        return true;
    }
}
