/*
 * Tests for UpdateManager's update check and download, started from the cashier or called
 * directly. AsyncTask work is not run on its own: setUp makes the executor add each download to
 * the downloads list, and a test runs it on its own thread when it chooses. Progress and results
 * are posted to the paused main looper and appear only once the test idles it. The static
 * UpdateManager.currentTask lets a second cashier join a download that is already running, and the
 * dialog text and the notification with id 2171729 are read after each step.
 */
package com.valvifen.qihoopay.risk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.customview.BankCardDialog;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import stubs.payment.PaymentServer;

/**
 * The update check from the cashier's start: the stand-in offers order UPDT0003 an optional update
 * and order FORC0004 a forced one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The update description that the forced-update dialog shows while downloading.
     */
    private static final String DESC = "1.1版：修复已知问题，提升支付速度";
    private final Context app = RuntimeEnvironment.getApplication();
    /** Download tasks held until the test runs them. */
    private final List<Runnable> downloads = new ArrayList<Runnable>();

    @Before
    public void setUp() {
        // currentTask is static and would otherwise carry a download state from one test into the
        // next.
        UpdateManager.currentTask = null;
        // Any free-space query on the data directory then sees 1000 total, 1000 free and 1000
        // available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // Each download task is queued in the list instead of running, until download() or a
        // thread started by the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
    }

    @After
    public void tearDown() {
        // noApk is static, so a failed-download setting must not leak into later tests.
        PaymentServer.noApk = false;
    }

    @Test
    public void optionalUpdateDeclined() throws Exception {
        Dialog dialog = open("TK20240601UPDT0003", "m7L9zu8GcFvyGeqoEZCxCqpmQ3t0WCAH");
        // The check sends the cashier's version, which here is "1".
        assertEquals("1", PaymentServer.lastRequest("/app/apkCheck").get("version"));
        assertEquals(asList("New version", "A new version of the cashier is available.", "Update", "Later"), texts(dialog));
        assertTrue(shadowOf(dialog).isCancelable());

        // Declining closes the dialog without queuing a download or posting a notification.
        click(dialog, "Later");
        assertFalse(dialog.isShowing());
        assertTrue(downloads.isEmpty());
        assertNull(notification());

        // Offered again, the same view moves to a new dialog.
        ((BankCardDialog) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).show(true);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(asList("New version", "A new version of the cashier is available.", "Update", "Later"),
                texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void answerForACashierThatIsGoneIsDropped() throws Exception {
        Await.server();
        // With null in place of the cashier, the check still sets currentTask, but its answer
        // shows no dialog.
        new UpdateManager(app, null).checkUpdate(
                new CreateOrderModel("TK20240601UPDT0003", "m7L9zu8GcFvyGeqoEZCxCqpmQ3t0WCAH", "com.example.host"));
        Await.until(() -> UpdateManager.currentTask != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionalUpdateDownloadedAndInstallOffered() throws Exception {
        Dialog dialog = open("TK20240601UPDT0003", "m7L9zu8GcFvyGeqoEZCxCqpmQ3t0WCAH");
        click(dialog, "Update");
        assertFalse(dialog.isShowing());
        download();
        // The download posted its result to the main looper, and idling it starts the install
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The package is saved in the cache directory as qihoopay.apk.
        assertEquals(new File(app.getCacheDir(), "qihoopay.apk"), apk);
        // isNewerApk is true for the downloaded package and false for the app's own package, so it
        // compares against the running version.
        assertTrue(UpdateManager.isNewerApk(app, apk.getPath()));
        assertFalse(UpdateManager.isNewerApk(app, app.getPackageResourcePath()));

        assertEquals("Update downloaded, tap to install", notificationText(R.id.download_message));
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this shows that tapping the notification opens the same install screen.
        assertTrue(install.filterEquals(shadowOf(notification().contentIntent).getSavedIntent()));
    }

    @Test
    public void forcedUpdateFailsThenDownloadsAgainAndInstalls() throws Exception {
        Dialog dialog = open("TK20240601FORC0004", "nX0LJtkuIfGhA69CO1f4QS8OE5CGBW0G");
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced update cannot be cancelled and starts downloading at once, showing the label
        // with no percent yet.
        assertEquals(asList("New version", DESC, "Downloading "), texts(dialog));

        PaymentServer.noApk = true;
        // With noApk set, the download fails; the dialog offers to try again and the notification
        // reports the failure.
        download();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("New version", "The download failed.", "Download again"), texts(dialog));
        assertEquals("Update download failed", notificationText(R.id.download_message));

        PaymentServer.noApk = false;
        click(dialog, "Download again");
        assertEquals(asList("New version", DESC, "Downloading "), texts(dialog));
        download();
        // The first progress report reaches the dialog and the notification before the result.
        while (texts(dialog).contains("Downloading ")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        String percent = texts(dialog).get(2).substring("Downloading ".length());
        assertTrue(percent, percent.matches("\\d+%"));
        assertEquals(percent, notificationText(R.id.down_metttage));
        View progress = notificationView().findViewById(R.id.pro_download);
        // The dialog, the notification text and the notification's ProgressBar all show the same
        // percent.
        assertEquals(percent, ((ProgressBar) progress).getProgress() + "%");

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("New version", "The new version has been downloaded.", "Install"), texts(dialog));
        // The install screen opened by itself once the download finished, and Install opens it
        // again with the same intent.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        click(dialog, "Install");
        assertTrue(shown.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void cashierOpenedDuringForcedDownloadWaitsForIt() throws Exception {
        Dialog first = open("TK20240601FORC0004", "nX0LJtkuIfGhA69CO1f4QS8OE5CGBW0G");
        Dialog second;
        // Holding this lock keeps the download blocked mid-way, so the second cashier starts while
        // currentTask is still downloading.
        synchronized (PaymentServer.class) { // the stand-in holds the package back
            Thread download = new Thread(downloads.remove(0));
            download.start();
            Await.until(() -> UpdateManager.currentTask.downloading);
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                    .putExtra("token", "TK20240601FORC0004").putExtra("seckey", "nX0LJtkuIfGhA69CO1f4QS8OE5CGBW0G")
                    .putExtra("pkg", "com.example.host")).setup();
            second = ShadowDialog.getLatestDialog();
            assertNotSame(first, second);
            assertFalse(shadowOf(second).isCancelable());
            // The second cashier shows its own non-cancelable dialog, already at the downloading
            // state.
            assertEquals(asList("New version", DESC, "Downloading "), texts(second));
        }
        Await.until(() -> texts(second).contains("Install"));
        assertEquals(asList("New version", "The new version has been downloaded.", "Install"), texts(first));
        // After the lock is released, both dialogs reach Install, and no second download was
        // queued, so the second cashier joined the running one.
        assertTrue(downloads.isEmpty());
    }

    private Dialog open(String token, String key) throws Exception {
        Screen.open(token, key, "com.example.host");
        // Waits until the update dialog is both created and showing.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the held download on its own thread; its progress and result wait on the main looper. */
    private void download() throws Exception {
        Thread thread = new Thread(downloads.remove(0));
        thread.start();
        // join waits only for the background part; the progress and result it posted stay on the
        // main looper until the test idles it.
        thread.join();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(2171729);
    }

    private View notificationView() {
        return notification().contentView.apply(app, null);
    }

    private String notificationText(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    /**
     * Gathers the visible, non-empty texts in tree order; button labels are included, which is how
     * the tests check which buttons are offered.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), texts, null);
        return texts;
    }

    private static void click(Dialog dialog, String text) {
        List<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), views);
        for (View view : views) {
            if (text.equals(((TextView) view).getText().toString())) {
                // A matching button must be enabled, and idling after the click lets the dialog's
                // new state appear.
                assertTrue(view.isEnabled());
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        // An invisible or gone view is skipped with its whole subtree, so hidden labels neither
        // show up in texts nor can be clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
