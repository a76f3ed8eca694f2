/*
 * Stand-in for the wallet app's payment starter (the wallet app cannot be had here). As a billing
 * stand-in it answers every order unpaid (resultStatus 4000); only tests set paid.
 */
package com.valvifen.qihoopay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

public class AlipayStarter {
    public static boolean paid;

    /**
     * Hands the order to the wallet; its answer arrives later as message what on the handler.
     */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity, String signType) {
        if (TextUtils.isEmpty(orderInfo)) {
            return false;
        }
        String status = paid ? "9000" : "4000";
        handler.obtainMessage(what, "resultStatus={" + status + "};memo={};result={" + orderInfo + "}")
                .sendToTarget();
        return true;
    }
}
