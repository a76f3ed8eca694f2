/*
 * When the send-code button is tapped, makes the button unclickable and then starts a new task
 * from the dialog's countdownTask.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

import com.common.util.Logger;

/**
 * SendCodeClickListener.
 */
class SendCodeClickListener implements View.OnClickListener {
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
    SendCodeClickListener(MessageConfirmDialog dialog_) {
        dialog = dialog_;
    }

    @Override
    public void onClick(View view) {
        try {
            view.setClickable(false);
            // If countdownTask was never set through setTask, the exception is caught and logged,
            // and the button stays unclickable.
            dialog.countdownTask.newTask().start();
        } catch (Exception e) {
            Logger.error(dialog.logTag, "Exception", e);
        }
    }

}
