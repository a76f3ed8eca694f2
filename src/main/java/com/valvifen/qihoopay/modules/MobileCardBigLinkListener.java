/*
 * When the rules link is tapped, opens the module's rules dialog with the amount list's descMore
 * text. Empty text falls back to the default rules.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class MobileCardBigLinkListener implements View.OnClickListener {
    final MobileCardBigModule owner;

    MobileCardBigLinkListener(MobileCardBigModule v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.showRulesDialog(owner.payRequest.amountList.descMore);
    }
}
