/*
 * Runs ExpandableList's delayed scrolls: a what=1 message scrolls to the row at arg1. The list is
 * held weakly, so messages that arrive after it is collected are dropped.
 */
package com.valvifen.qihoopay.customview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ScrollHandler extends Handler {
    private final WeakReference ref;

    public ScrollHandler(ExpandableList host) {
        ref = new WeakReference(host);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ExpandableList host = (ExpandableList) ref.get();
        if (host != null) {
            if (msg.what == 1) {
                host.scrollToPosition(msg.arg1);
            }
        }
    }
}
