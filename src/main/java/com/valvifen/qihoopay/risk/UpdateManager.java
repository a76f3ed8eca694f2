/*
 * Checks a server for a newer build of the app, downloads it through a shared ApkDownloadTask and
 * drives the install and its notifications. Unless a download is already running, checkUpdate
 * posts device and version data with checkListener, an UpdateCallback bound to this manager, as
 * the result handler. startDownload runs the static currentTask. The three notification methods
 * reuse one notification id, so the progress, ready and error notices replace each other. The
 * listener is held through a WeakReference, so this manager doesn't keep it alive.
 */
package com.valvifen.qihoopay.risk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.network.http.HttpRequester;
import com.network.http.HttpMethod;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.json.model.CreateOrderModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class UpdateManager {

  Context context;
  WeakReference<UpdateListener> activityRef;
  private JsonResultCallback checkListener = new UpdateCallback(this);

  /**
   * Keeps only the application context, so the manager holds no reference to the Activity that
   * created it.
   */
  public UpdateManager(Context context, UpdateListener listener) {
    this.context = context.getApplicationContext();
    activityRef = new WeakReference<UpdateListener>(listener);

  }

  /**
   * Accepts an archive only when its package name equals this app's and its versionCode is
   * strictly greater than the installed one: installed 12 and file 13 pass, 13 and 13 fail, and an
   * unreadable file gives null info and false.
   */
  public static boolean isNewerApk(Context context, String apkfilepath) {
    // 检查apk包的包名和版本是不是正确
    boolean valid = false;
    PackageInfo info =
        context.getPackageManager().getPackageArchiveInfo(apkfilepath,
            PackageManager.GET_ACTIVITIES);
    if (info != null) {
      ApplicationInfo appInfo = info.applicationInfo;
      int filecode = info.versionCode;
      if (TextUtils.equals(appInfo.packageName, context.getPackageName())) {
        Logger.debug("ClientUpdateUtil", "identifyApkVersion same packageName "
            + appInfo.packageName);
        int currentVersionCode = DisplayUtils.getVersionCode(context);
        if (currentVersionCode < filecode) {
          Logger.debug("ClientUpdateUtil", "identifyApkVersion correct versioncode "
              + filecode);
          valid = true;
        } else {
          Logger.debug("ClientUpdateUtil", "identifyApkVersion versioncode compare failed "
              + "corrent versioncode is " + currentVersionCode
              + " ; apk versioncode is " + filecode);
        }
      }
    }
    return valid;
  }

  /**
   * Static, so every UpdateManager instance sees the same task, and a download started from one
   * screen is found again by checkUpdate on another.
   */
  static ApkDownloadTask currentTask = null;
  static Object infoLock = new Object();
  static Object progressLock = new Object();

  /**
   * Returns null when there is no task or file path, or when building the file Uri throws;
   * otherwise returns an ACTION_VIEW intent for the APK MIME type, flagged NEW_TASK because it is
   * started from an application context.
   */
  private Intent buildInstallIntent() {
    Intent intent = null;
    if (currentTask != null && currentTask.filePath != null) {
      try {
        Uri uri = Uri.fromFile(new File(currentTask.filePath));
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
      } catch (Exception e) {
        Logger.verbose("ClientUpdateUtil", e);
        intent = null;
      }

    }
    return intent;
  }

  /**
   * you must check if you want to update
   */
  public void startDownload() {
    // Does nothing without a task or while one is downloading; the listener is added to the
    // existing task before a finished task is replaced by its copy and executed.
    if (currentTask != null && !currentTask.downloading) {
      currentTask.addListener(activityRef.get());
      if (currentTask.finished) {
        currentTask = currentTask.copy();
      }
      currentTask.execute();
    }
  }

  public void showDownloadProgress(int percent) {
    NotificationManager mgr =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // A fresh notification is built on every call, with a 0-100 bar and percent text; its content
    // intent wraps an empty Intent.
    Notification nf = new Notification();

    nf.icon = R.drawable.down_load_logo;
    nf.tickerText = context.getString(R.string.download_message);

    RemoteViews remoteview =
        new RemoteViews(context.getPackageName(), R.layout.download_pregress2);

    remoteview.setTextViewText(R.id.down_metttage, percent + "%");

    remoteview.setProgressBar(R.id.pro_download, 100, percent, false);

    nf.contentView = remoteview;

    PendingIntent intent =
        PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    nf.contentIntent = intent;
    // showReadyNotification and showErrorNotification use the same id, so each call replaces
    // whatever download notification is showing.
    mgr.notify(2171729, nf);
  }

  public void checkUpdate(CreateOrderModel model) {

    // While a download is running, no new check is sent: the listener is attached and told at once
    // whether the update is forced (onForceUpdate) or not (onUpdateSkipped).
    if (currentTask != null) {
      currentTask.addListener(activityRef.get());
      if (currentTask.downloading) {
        if (currentTask.mustUpdate) {
          activityRef.get().onForceUpdate();
        } else {
          activityRef.get().onUpdateSkipped();
        }
        return;
      }
    }

    // The request body, in insertion order, holds the platform, the installed versionCode, the
    // order's token, the SDK level and the device model; the reply goes to checkListener.
    LinkedHashMap args = new LinkedHashMap();
    args.put("platform", "android");
    args.put("version", DisplayUtils.getVersionCode(context) + "");
    args.put("token", model.token);
    args.put("os_version", Build.VERSION.SDK_INT + "");
    args.put("phone_type", Build.MODEL);

    new HttpRequester().request(context, HttpMethod.POST, "https://api.pay.example/app/apkCheck", args, null,
        checkListener).start();
  }

  /**
   * Both read the shared task and fall back to null or false when there is none.
   */
  public String getLatestVersion() {
    return (currentTask != null) ? currentTask.description : null;
  }

  public boolean isForceUpdate() {
    return (currentTask != null) ? currentTask.mustUpdate : false;
  }

  /**
   * Runs only when a downloaded file path exists; a failure to start the installer is logged and
   * otherwise ignored.
   */
  public void installApk() {
    if (currentTask != null && currentTask.filePath != null) {
      try {
        context.startActivity(buildInstallIntent());
      } catch (Exception e) {
        Logger.verbose("ClientUpdateUtil", e);
      }

    }
  }

  /**
   * FLAG_AUTO_CANCEL removes the notification when tapped, and FLAG_ONE_SHOT lets its install
   * PendingIntent fire only once.
   */
  public void showReadyNotification() {

    NotificationManager mgr =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification nf = new Notification();

    nf.icon = R.drawable.down_load_logo;

    nf.flags = Notification.FLAG_AUTO_CANCEL;

    nf.tickerText = context.getString(R.string.download_success);

    nf.defaults = Notification.DEFAULT_SOUND;
    nf.audioStreamType = -1;// 默认音频流
    nf.contentIntent =
        PendingIntent.getActivity(context, 0, buildInstallIntent(), PendingIntent.FLAG_ONE_SHOT);

    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.download_pregress);

    rv.setTextViewText(R.id.download_message, context.getString(R.string.download_success));

    nf.contentView = rv;
    mgr.notify(2171729, nf);

  }

  /**
   * Uses the same id as the other notifications, so a failure replaces the progress display; it
   * auto-cancels on tap and its content intent is empty.
   */
  public void showErrorNotification() {
    NotificationManager mgr =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification nf = new Notification();

    nf.icon = R.drawable.down_load_logo;

    nf.flags = Notification.FLAG_AUTO_CANCEL;

    nf.tickerText = context.getString(R.string.download_failed);

    PendingIntent contentIntent =
        PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
    nf.contentIntent = contentIntent;

    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.download_pregress);
    rv.setTextViewText(R.id.download_message, context.getString(R.string.download_failed));

    nf.contentView = rv;
    mgr.notify(2171729, nf);
  }
}
