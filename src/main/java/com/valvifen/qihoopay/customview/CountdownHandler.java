package com.valvifen.qihoopay.customview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Applies CountdownTimerTask messages on this handler's thread. The dialog is held weakly so queued
 * messages do not keep it alive. Messages that arrive after it is collected are dropped.
 */
class CountdownHandler extends Handler {
    WeakReference ref;

    CountdownHandler(MessageConfirmDialog host) {
        ref = new WeakReference(host);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageConfirmDialog host = (MessageConfirmDialog) ref.get();
        if (host != null) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        host.cancelCountdown();
                    } else if (msg.arg1 == 2) {
                        host.showCountdown(msg.arg2);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
