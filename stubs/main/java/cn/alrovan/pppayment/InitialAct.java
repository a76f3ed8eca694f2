/*
 * Stand-in for the card payment plug-in's screen (the plug-in cannot be had here). As a billing
 * stand-in it answers unpaid (-2); only tests set paid (1). A cancel sent back to it ends it the
 * same way.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InitialAct extends Activity {
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? 1 : -2);
        finish();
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
