package com.valvifen.qihoopay.page;

import android.view.View;

/**
 * The confirm click only reports the result to the host app and closes the page.
 */
class ResultConfirmClickListener implements View.OnClickListener {
    final ResultPage page;

    ResultConfirmClickListener(ResultPage resultPage) {
        page = resultPage;
    }

    @Override
    public void onClick(View v) {
        page.confirmAndExit();
    }
}
