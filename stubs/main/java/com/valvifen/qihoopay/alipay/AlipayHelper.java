/*
 * Stand-in for the wallet app's helper that prepares a payment (the wallet app cannot be had here).
 * It answers as if the wallet were installed, with the sign type the wallet expects.
 */
package com.valvifen.qihoopay.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayHelper {
    public AlipayHelper(Activity activity) {
    }

    /**
     * The sign type for the order; an empty answer would mean the wallet is missing.
     */
    public String prepare(Handler handler) {
        return "RSA";
    }
}
