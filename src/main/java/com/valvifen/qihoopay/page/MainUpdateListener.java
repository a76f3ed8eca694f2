package com.valvifen.qihoopay.page;

import com.valvifen.qihoopay.risk.DownloadState;
import com.valvifen.qihoopay.risk.UpdateListener;
import com.valvifen.qihoopay.risk.UpdateManager;

/**
 * Routes update events to the activity's update dialog and updater.
 */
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
        activity.updateDialog.setProgress(percent);
    }

    @Override
    public void onDownloadStateChanged(DownloadState state, float pos) {
        // States other than these three are ignored. pos is truncated for the notification, so
        // 42.7 shows as 42.
        if (state == DownloadState.DOWNLOADING) {
            activity.updater.showDownloadProgress((int) pos);
        }
        else if (state == DownloadState.COMPLETED) {
            activity.updater.showReadyNotification();
            activity.updater.installApk();
        }
        else if (state == DownloadState.FAILED) {
            activity.updater.showErrorNotification();
        }
    }

    @Override
    public void onUpdateAvailable(String latestVsn, boolean isForceUpgrade) {
        // An optional update lets the user skip. A forced one disables skipping and starts the
        // download at once.
        if (!isForceUpgrade) {
            activity.updateDialog.showUpdatePrompt();
            activity.updateDialog.setSkippable(true);
        }
        else {
            activity.updateDialog.showDownloading(activity.updater.getLatestVersion());
            activity.updateDialog.setSkippable(false);

            activity.updater.startDownload();
        }
    }

    @Override
    public void onDownloadFinished(boolean result) {
        if (result) {
            activity.updateDialog.showInstallPrompt();
        }
        else if (activity.updater.isForceUpdate()) {
            activity.updateDialog.showRetryPrompt();
        }
    }

    @Override
    public boolean verifyApk(String version) {
        // An apk is accepted only if UpdateManager judges it newer than the installed application.
        return UpdateManager.isNewerApk(activity.getApplication(), version);
    }

    @Override
    public void onForceUpdate() {
        activity.updateDialog.showDownloading(activity.updater.getLatestVersion());
        activity.updateDialog.setSkippable(false);
    }
}
