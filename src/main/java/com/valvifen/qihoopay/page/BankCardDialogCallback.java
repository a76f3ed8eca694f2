/*
 * Routes the activity's bank card dialog buttons to its payDialog and payController. Back only
 * dismisses the dialog, and confirm starts the download before dismissing. Retry calls installApk.
 * Resend shows the latest version as an error and then downloads again.
 */
package com.valvifen.qihoopay.page;

import com.valvifen.qihoopay.customview.BankCardDialogListener;

class BankCardDialogCallback implements BankCardDialogListener {
    final MainActivity activity;

    BankCardDialogCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onBack() {
        activity.payDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        activity.payController.startDownload();
        activity.payDialog.dismiss();
    }

    @Override
    public void onRetry() {
        activity.payController.installApk();
    }

    @Override
    public void onResend() {
        activity.payDialog.showError(activity.payController.getLatestVersion());
        activity.payController.startDownload();
    }
}
