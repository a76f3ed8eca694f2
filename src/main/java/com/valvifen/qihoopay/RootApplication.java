/*
 * Application that, at start, stores its version code as a string in Constants.defaultValue and
 * its version name in Constants.fallbackValue, and keeps the application context for static
 * access.
 */
package com.valvifen.qihoopay;

import android.app.Application;
import android.content.Context;

import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class RootApplication extends Application {
    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private void initPaymentConfig() {
        Constants.defaultValue = DisplayUtils.getVersionCode(this) + "";
        Constants.fallbackValue = DisplayUtils.getVersionName(this);
    }

    @Override
    public void onCreate() {
        initPaymentConfig();
        // getAppContext returns null until this runs.
        appContext = getApplicationContext();
        super.onCreate();
    }
}
