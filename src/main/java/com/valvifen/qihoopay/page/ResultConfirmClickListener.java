package com.valvifen.qihoopay.page;

import android.view.View;

/**
 * The confirm click only notifies the page's result observers.
 */
class ResultConfirmClickListener implements View.OnClickListener {
    final ResultPage page;

    ResultConfirmClickListener(ResultPage resultPage) {
        page = resultPage;
    }

    @Override
    public void onClick(View v) {
        page.notifyResultObservers();
    }
}
