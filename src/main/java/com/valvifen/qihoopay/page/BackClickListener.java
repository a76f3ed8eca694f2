/*
 * Click handler that finishes the bankcard pay page it was built with, whichever view was clicked.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BankcardPayPage page;

    BackClickListener(BankcardPayPage bankcardPayPage) {
        page = bankcardPayPage;
    }

    @Override
    public void onClick(View v) {
        page.finish();
    }
}
