/*
 * Click handler for a dialog title's cancel control; like the exit button, it calls exitApp(200).
 */
package com.valvifen.qihoopay;

import android.view.View;

class TitleCancelListener implements View.OnClickListener {

    final RootActivity activity;

    TitleCancelListener(RootActivity rootActivity) {
        activity = rootActivity;
    }

    @Override
    public void onClick(View currentView) {
        activity.exitApp(200);
    }
}
