package com.valvifen.qihoopay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.payment.PaymentServer;

/**
 * Runs the main looper until a condition holds, while requests to the stand-in server run on
 * their own threads.
 */
public class Await {
    public static final String TOKEN = "TK20240601FULL0001";
    public static final String KEY = "RdZso0zNarXwqcKq8CQ8kd6igQ6Bk3oy";

    public static void server() {
        PaymentServer.start();
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
