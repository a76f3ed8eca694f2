/*
 * Holds the activity reference given at construction and ignores the clicked view, so one instance
 * can serve several views.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

/**
 * Forwards any click to the activity's createRightButton.
 */
class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.createRightButton();
    }
}
