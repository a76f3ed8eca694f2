/*
 * Click handler that finishes the WAP pay page with its result, but only while the page's back
 * icon is shown.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class WapPayRightClickListener implements View.OnClickListener {
    final WapPayPage page;

    WapPayRightClickListener(WapPayPage wapPayPage) {
        page = wapPayPage;
    }

    @Override
    public void onClick(View v) {
        if (page.backIcon.isShown()) {
            page.finishWithResult();
        }
    }
}
