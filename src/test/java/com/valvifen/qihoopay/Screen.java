/*
 * Test helpers that start MainActivity with the host's extras and then read and drive its window.
 * open starts the payment server, runs the activity through setup, and waits until an order has
 * loaded or an overlay shows. texts, click and toast idle the main looper first, so pending UI
 * work lands before the view tree is read. texts walks children first to last, while click
 * searches last to first, so the topmost match wins.
 */
package com.valvifen.qihoopay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvifen.qihoopay.page.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cashier the way its host app does and reads what its window shows.
 */
public class Screen {

    public static MainActivity open(String token, String seckey, String pkg) throws Exception {
        Await.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("token", token).putExtra("seckey", seckey).putExtra("pkg", pkg);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns once either an order has arrived or an overlay is up, so callers must check
        // which one happened.
        Await.until(() -> activity.orderInfo != null || activity.isOverlayShowing());
        return activity;
    }

    /**
     * The texts the user can see, in drawing order.
     */
    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A shown view clipped wholly off screen has no global visible rect, so it is skipped
        // along with its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the topmost shown view (scrolled into view or not) that shows the text, or the nearest parent that takes taps.
     */
    public static void click(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + texts(activity));
        }
        // Climb to the nearest ancestor with a click listener. If none has one, the walk stops at
        // the root, whose parent is not a View, and clicks the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Unlike collect, this does not test the visible rect, so text scrolled out of view can
        // still be tapped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Children are searched last to first, so of overlapping matches the one drawn on top is
        // returned. The -1 start skips the loop for views that are not groups.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The text of the last toast; the app's toasts are views of their own.
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view has a null view, and first then returns null.
        return toast == null ? null : first(toast.getView());
    }

    private static String first(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Depth-first, so the first TextView in child order wins, even if its text is empty.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = first(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    public static void png(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
