/*
 * Stand-in for the card payment plug-in's screen (the plug-in cannot be had here). As a billing
 * stand-in it takes no payment: it shows the plug-in's dialog, whose cancel comes back here and
 * answers -2; only tests set paid, and it then answers 1 at once.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.alrovan.pppayment.global.Tools;

public class InitialAct extends Activity {
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            setResult(1);
            finish();
        } else {
            new Tools(this).showPayDialog(getIntent().getStringExtra("cardCode"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("intent.action.result.cancel".equals(intent.getAction())) {
            setResult(-2, intent);
            finish();
        }
    }
}
