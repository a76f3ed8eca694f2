/*
 * Receiver for the rootact broadcast that either finishes its activity or passes the intent to the
 * activity's handleBroadcast hook.
 */
package com.valvifen.qihoopay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.util.Logger;

class RootReceiver extends BroadcastReceiver {

    final RootActivity activity;

    RootReceiver(RootActivity rootActivity) {
        activity = rootActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("RootActivity", "onReceive---");
        // A nonzero pay_state finishes the activity; a missing key reads as 0, so such intents and
        // intents without extras go to handleBroadcast.
        if (intent.getExtras() != null && intent.getExtras().getInt("pay_state") != 0) {
            Logger.debug("RootActivity", "intent.getExtras().getInt(BundleFlag.PAY_STATE) = " + intent.getExtras().getInt("pay_state"));
            activity.finish();
        } else {
            activity.handleBroadcast(context, intent);
        }
    }
    
}
