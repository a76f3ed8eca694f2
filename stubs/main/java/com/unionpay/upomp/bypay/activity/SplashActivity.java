/*
 * Stand-in for the bank payment plug-in's screen (the plug-in cannot be had here). It answers the
 * order xml it was given with a respCode: as a billing stand-in unpaid (1001); only tests set paid
 * (0000).
 */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent().getStringExtra("xml");
        Intent answer = new Intent();
        answer.putExtra("xml", "<upomp><respCode>" + (paid ? "0000" : "1001") + "</respCode><order>"
                + order + "</order></upomp>");
        setResult(RESULT_OK, answer);
        finish();
    }
}
