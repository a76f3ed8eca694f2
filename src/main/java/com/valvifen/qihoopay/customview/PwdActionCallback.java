package com.valvifen.qihoopay.customview;

/**
 * Host callback for the dialog's two outcomes. ConfirmClickListener calls onConfirm.
 */
public interface PwdActionCallback {

    public void onCancel();

    public void onConfirm();

}
