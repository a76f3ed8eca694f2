package com.valvifen.qihoopay.page;

import com.valvifen.qihoopay.customview.BankCardDialogListener;

/**
 * Connects the update dialog's buttons to the activity's updater.
 */
class BankCardDialogCallback implements BankCardDialogListener {
    final MainActivity activity;

    BankCardDialogCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onBack() {
        activity.updateDialog.close();
    }

    @Override
    public void onConfirm() {
        // The download starts before the dialog closes.
        activity.updater.startDownload();
        activity.updateDialog.close();
    }

    @Override
    public void onRetry() {
        // Retry installs the already downloaded apk again. Resend downloads it anew.
        activity.updater.installApk();
    }

    @Override
    public void onResend() {
        activity.updateDialog.showDownloading(activity.updater.getLatestVersion());
        activity.updater.startDownload();
    }
}
