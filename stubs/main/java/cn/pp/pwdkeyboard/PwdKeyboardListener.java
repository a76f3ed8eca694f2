/*
 * Stand-in for the password keyboard library's listener (the library cannot be had here).
 */
package cn.pp.pwdkeyboard;

public interface PwdKeyboardListener {
    void onShow();

    void onPwdChange(int lenBefore, int lenNow);

    void onPwdFinish(String pwd, int pwdLen, int status);
}
