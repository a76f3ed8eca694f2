/*
 * Stand-in for the card payment plug-in's entry point (the plug-in cannot be had here): starts the
 * plug-in's screen, InitialAct, which answers the caller's request code.
 */
package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.content.Intent;

import cn.alrovan.pppayment.InitialAct;

public class PPInterface {
    public static void startPPPayment(Activity activity, String token, String userName,
            String mobileNo, String orderDesc, String cardCode, int requestCode) {
        Intent intent = new Intent(activity, InitialAct.class);
        intent.putExtra("token", token);
        intent.putExtra("cardCode", cardCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
