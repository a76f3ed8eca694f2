/*
 * Click handler for the SMS dialog's title close button; like the cancel handler, it hides the
 * host activity's overlay layer.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SmsWapPayView host;

    CloseClickListener(SmsWapPayView smsWapPayView) {
        host = smsWapPayView;
    }

    @Override
    public void onClick(View v) {
        host.activity.hideOverlayLayer();

    }

}
