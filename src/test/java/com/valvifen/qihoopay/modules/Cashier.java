package com.valvifen.qihoopay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.page.ResultPage;
import com.valvifen.qihoopay.page.WapPayPage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the cashier the way a user does: opens it, taps what is shown, types into fields and
 * follows the screens it starts.
 */
class Cashier {
    static final String SMSW = "TK20240601SMSW0004";
    static final String SMSW_KEY = "YK0fFWqcajQLE9WVxuXbrFZmU3A6IIRg";
    static final String SMALL = "TK20240601SMALL002";
    static final String SMALL_KEY = "kMvaScXibDXR1JPNtBtTEiszEozuY7NO";

    /** Opens the cashier on the order and closes the bound-card offer if it comes up. */
    static MainActivity open(String token, String key) throws Exception {
        MainActivity cashier = Screen.open(token, key, "com.example.host");
        if (cashier.isOverlayShowing()) {
            back(cashier);
        }
        return cashier;
    }

    static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void tap(Activity activity, String text) {
        Screen.click(activity, text);
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Taps and waits for the loading layer to go once the stand-in has answered. */
    static void send(MainActivity cashier, String button) throws Exception {
        tap(cashier, button);
        Await.until(() -> !cashier.isDialogShowing());
    }

    static boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return Screen.texts(activity).contains(text);
    }

    static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Follows the cashier to the wap page of the stand-in and back. Its page reports a payment
     * through the page's script interface, window.Android.paySuccess(); otherwise the user goes
     * back.
     */
    static void wapPay(MainActivity cashier, String mode, boolean paid) throws Exception {
        WapPayPage page = follow(cashier, WapPayPage.class);
        assertEquals(mode, page.getIntent().getStringExtra("paymode"));
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.payment.example/wap/pay?trade="));
        if (paid) {
            Object script = shadowOf(web).getJavascriptInterface("Android");
            script.getClass().getMethod("paySuccess").invoke(script);
        } else {
            back(page);
        }
        assertTrue(page.isFinishing());
        ShadowActivity result = shadowOf(page);
        shadowOf(cashier).receiveResult(page.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** The result page the cashier ended on, as its texts. */
    static java.util.List<String> result(MainActivity cashier) {
        return Screen.texts(follow(cashier, ResultPage.class));
    }
}
