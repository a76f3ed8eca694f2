/*
 * Click handler that hides the overlay layer before asking the activity to exit with the value
 * 200.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.hideOverlayLayer();
        activity.exitApp(200);
    }
}
