/*
 * Receives password keyboard events for a MessageConfirmDialog. Show and change events are only
 * logged, and only a finished entry with status 1 changes any state. A password that is long
 * enough is shown masked in the dialog's password field, its raw value goes into dialog.pwd, and
 * the confirm button's state is then re-evaluated.
 */
package com.valvifen.qihoopay.customview;

import android.widget.Toast;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import cn.pp.pwdkeyboard.PwdKeyboardListener;

/**
 * PwdKeyboardCallback.
 * 
 */
class PwdKeyboardCallback implements PwdKeyboardListener {
    /**
     * Top level instance.
     */
    final MessageConfirmDialog dialog;

    /**
     * Constructor.
     * 
     * @param outerDialog_
     *            Top level instance.
     */
    PwdKeyboardCallback(MessageConfirmDialog outerDialog_) {
        dialog = outerDialog_;
    }

    @Override
    public void onShow() {
        Logger.debug("DemoPPPwdKeyboardAct", "PP PwdKeyboard onShow...");
    }

    @Override
    public void onPwdChange(int len_before, int len_now) {
        Logger.debug("setOnPwdKeyboardListener", "onPwdChange:len_before=" + len_before + ", len_now="
                + len_now);
    }

    @Override
    public void onPwdFinish(String pwd, int pwdLen, int status) {
        // only a status of 1 is handled
        if (status == 1) {
            Logger.debug("setOnPwdKeyboardListener", "onPwdFinish: len=" + pwdLen);
            int MIN_LEN = 6;
            // An entry shorter than six characters only shows a toast and leaves pwd and the field
            // unchanged. For example, pwdLen 4 is rejected, while pwdLen 6 is shown as six
            // asterisks.
            if (pwdLen >= MIN_LEN) {
                String pwdShow = "";
                for (int i = 0; i < pwdLen; i++) {
                    pwdShow += "*";
                }
                dialog.pwdEdit.setText(pwdShow);
                dialog.pwdEdit.setSelection(dialog.pwdEdit.length());
                dialog.pwd = pwd;
                dialog.updateConfirmState();

                Logger.debug("xxx", pwdShow);
            } else {
                ToastUtil.makeToastRes(dialog.activity, R.string.card_password_too_short, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
