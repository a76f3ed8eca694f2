package com.valvifen.qihoopay.page;

import android.view.View;

/**
 * Click handler that only calls the activity's showExitDialog.
 */
class InitLayersClickListener implements View.OnClickListener {
    final MainActivity activity;

    InitLayersClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
