/*
 * Click handler that ends payment by calling exitApp(200) on its activity, which broadcasts that
 * state.
 */
package com.valvifen.qihoopay;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final RootActivity activity;

    ExitClickListener(RootActivity rootActivity) {
        activity = rootActivity;
    }

    @Override
    public void onClick(View currentView) {
        activity.exitApp(200);
    }
}
