/*
 * Click handler for the rules dialog's title cancel button; it hides the overlay layer of the
 * module's activity.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class MobileCardBigCancelListener implements View.OnClickListener {
    final MobileCardBigModule owner;

    MobileCardBigCancelListener(MobileCardBigModule v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.activity.hideOverlayLayer();
    }
}
