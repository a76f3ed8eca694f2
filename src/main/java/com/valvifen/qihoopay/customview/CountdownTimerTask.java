/*
 * A timer tick that lowers the dialog's countdown by one and sends the result to the dialog's
 * handler as a what=1 message.
 */
package com.valvifen.qihoopay.customview;

import android.os.Message;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final MessageConfirmDialog host;

    CountdownTimerTask(MessageConfirmDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.countdownSeconds--;
        Message msg = host.countdownHandler.obtainMessage();
        msg.what = 1;
        // At zero or below it sends arg1=1, which cancels the countdown; otherwise arg1=2 carries
        // the seconds left in arg2, e.g. 3 becomes 2.
        if (host.countdownSeconds <= 0) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
            msg.arg2 = host.countdownSeconds;
        }
        host.countdownHandler.sendMessage(msg);
    }
}
