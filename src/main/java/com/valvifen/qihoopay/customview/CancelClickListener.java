package com.valvifen.qihoopay.customview;

import android.view.View;

/**
 * Cancel button listener.
 * 
 */
class CancelClickListener implements View.OnClickListener {
    /**
     * Top level instance.
     */
    final MessageConfirmDialog dialog;

    /**
     * Constructor.
     * 
     * @param dialog_
     *            Top level instance.
     */
    CancelClickListener(MessageConfirmDialog dialog_) {
        dialog = dialog_;
    }

    @Override
    public void onClick(View view) {
        // The countdown is stopped before the callback is notified. The callback must have been
        // set with setCallBack.
        dialog.cancelCountdown();
        dialog.callback.onCancel();
    }

}
