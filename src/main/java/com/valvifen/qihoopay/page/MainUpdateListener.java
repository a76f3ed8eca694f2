/*
 * Connects update events to the activity's payDialog and payController. An available update opens
 * the dialog as optional. A forced update instead shows the latest version, shows the dialog with
 * false and starts the download at once. Download state changes drive the payController
 * notifications, and completion goes straight to installApk. A finished download shows retry on a
 * true result, or resend only during a forced update. APK checks are delegated to
 * UpdateManager.isNewerApk.
 */
package com.valvifen.qihoopay.page;

import com.valvifen.qihoopay.risk.DownloadState;
import com.valvifen.qihoopay.risk.UpdateListener;
import com.valvifen.qihoopay.risk.UpdateManager;

class MainUpdateListener implements UpdateListener {
    final MainActivity activity;

    MainUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onUpdateSkipped() {
    }

    @Override
    public void onDownloadProgress(float percent) {
        activity.payDialog.updateProgress(percent);
    }

    @Override
    public void onDownloadStateChanged(DownloadState state, float pos) {
        if (state == DownloadState.DOWNLOADING) {
            // pos is truncated to an int, so 42.9 is shown as 42.
            activity.payController.showDownloadProgress((int) pos);
        }
        else if (state == DownloadState.COMPLETED) {
            activity.payController.showReadyNotification();
            activity.payController.installApk();
        }
        else if (state == DownloadState.FAILED) {
            activity.payController.showErrorNotification();
        }
    }

    @Override
    public void onUpdateAvailable(String latestVsn, boolean isForceUpgrade) {
        if (!isForceUpgrade) {
            activity.payDialog.initViews();
            activity.payDialog.show(true);
        }
        else {
            activity.payDialog.showError(activity.payController.getLatestVersion());
            activity.payDialog.show(false);

            activity.payController.startDownload();
        }
    }

    @Override
    public void onDownloadFinished(boolean result) {
        if (result) {
            activity.payDialog.showRetry();
        }
        else if (activity.payController.isForceUpdate()) {
            activity.payDialog.showResend();
        }
    }

    @Override
    public boolean verifyApk(String version) {
        return UpdateManager.isNewerApk(activity.getApplication(), version);
    }

    @Override
    public void onForceUpdate() {
        activity.payDialog.showError(activity.payController.getLatestVersion());
        activity.payDialog.show(false);
    }
}
