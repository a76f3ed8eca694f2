package com.valvifen.qihoopay.page;

import com.valvifen.qihoopay.customview.OnCompletionListener;

/**
 * When the custom view reports completion, the page submits its form.
 */
class CompletionListener implements OnCompletionListener {
    final BankcardPayPage page;

    CompletionListener(BankcardPayPage bankcardPayPage) {
        page = bankcardPayPage;
    }

    @Override
    public void onComplete() {
        page.submit();
    }
}
