package com.valvifen.qihoopay.page;

import android.view.View;

/**
 * Click handler that only calls the page's goBackOrExit.
 */
class WapPayLeftClickListener implements View.OnClickListener {
    final WapPayPage page;

    WapPayLeftClickListener(WapPayPage wapPayPage) {
        page = wapPayPage;
    }

    @Override
    public void onClick(View v) {
        page.goBackOrExit();
    }
}
