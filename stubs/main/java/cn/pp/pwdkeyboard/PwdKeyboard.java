/*
 * Stand-in for the password keyboard library (the library cannot be had here), served by the
 * app's own safe keyboard: a finished entry is reported with status 1.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;

import cn.pp.exception.PwdKeyboardException;

import com.calmeto.safekeyboard.SafeKeyboardDialog;
import com.calmeto.safekeyboard.SafeKeyboardListener;

public class PwdKeyboard implements SafeKeyboardListener {
    private final Activity activity;
    private PwdKeyboardListener listener;
    /** Set once an entry is finished: the keyboard then opens in password mode. */
    private boolean finished;

    public PwdKeyboard(Activity activity) {
        this.activity = activity;
    }

    public void setOnPwdKeyboardListener(PwdKeyboardListener listener) {
        this.listener = listener;
    }

    public void show() throws PwdKeyboardException {
        try {
            SafeKeyboardDialog dialog = new SafeKeyboardDialog(activity, true, finished);
            dialog.setListener(this);
            dialog.show();
        } catch (RuntimeException e) {
            throw new PwdKeyboardException(e);
        }
        listener.onShow();
    }

    @Override
    public void onComplete(String keyValue, int length) {
        finished = true;
        listener.onPwdChange(0, length);
        listener.onPwdFinish(keyValue, length, 1);
    }

    @Override
    public void onCancel() {
    }
}
