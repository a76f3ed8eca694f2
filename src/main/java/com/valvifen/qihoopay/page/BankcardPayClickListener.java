/*
 * Sends a click on whatever view it is attached to straight to the bank card pay page's submit
 * step.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class BankcardPayClickListener implements View.OnClickListener {
    final BankcardPayPage page;

    BankcardPayClickListener(BankcardPayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        this.page.submit();
    }
}
