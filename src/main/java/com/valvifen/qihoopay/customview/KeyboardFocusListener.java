/*
 * When the watched view gains focus, this hides the system soft keyboard and shows the PwdKeyboard
 * in its place; losing focus does nothing.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.util.Logger;
import cn.pp.exception.PwdKeyboardException;
import cn.pp.pwdkeyboard.PwdKeyboard;

class KeyboardFocusListener implements View.OnFocusChangeListener {
    private final PwdKeyboard keyboard;
    final MessageConfirmDialog host;

    KeyboardFocusListener(MessageConfirmDialog host, PwdKeyboard keyboard) {
        this.host = host;
        this.keyboard = keyboard;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) host.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the view that currently has focus in the dialog's activity;
            // HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
            imm.hideSoftInputFromWindow(host.activity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            try {
                keyboard.show();
            } catch (PwdKeyboardException e) {
                // A keyboard failure is only logged under the dialog's tag and the focus change
                // goes on.
                Logger.error(host.logTag, "PwdKeyboardException", e);
            }
        }
    }
}
