/*
 * On each tap this listener calls onConfirm on the dialog's callback, reading the callback field
 * at the moment of the click.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final MessageConfirmDialog host;

    ConfirmClickListener(MessageConfirmDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.callback.onConfirm();
    }
}
