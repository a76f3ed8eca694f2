/*
 * Click handler for the SMS dialog's cancel button; it hides the host activity's overlay layer.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SmsWapPayView host;

    BackClickListener(SmsWapPayView smsWapPayView) {
        host = smsWapPayView;
    }

    @Override
    public void onClick(View v) {
        host.activity.hideOverlayLayer();
    }

}
