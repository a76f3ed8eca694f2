/*
 * Stand-in for the password keyboard library's exception (the library cannot be had here).
 */
package cn.pp.exception;

public class PwdKeyboardException extends Exception {
    public PwdKeyboardException(Throwable cause) {
        super(cause);
    }
}
