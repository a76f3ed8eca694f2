/*
 * Click handler whose only effect, for any clicked view, is hiding the activity's overlay layer.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
    final MainActivity activity;

    HideOverlayClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.hideOverlayLayer();
    }
}
