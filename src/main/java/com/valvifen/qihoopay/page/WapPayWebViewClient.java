/*
 * Web view client for the WAP pay page. It shows the loading indicator when a page starts, hides
 * it when the page finishes, and logs each URL.
 */
package com.valvifen.qihoopay.page;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

class WapPayWebViewClient extends WebViewClient {
    final WapPayPage page;

    WapPayWebViewClient(WapPayPage wapPayPage) {
        page = wapPayPage;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("WapPayPage", "Finish -- url = " + url);

        page.showLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug("WapPayPage", "Start -- url = " + url);

        page.showLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // On a load error the indicator is hidden and the title bar switches to the load-failure
        // string.
        page.showLoading(false);

        page.titleBar.setTitle(page.getResources().getString(
                R.string.wappay_loading_fail));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("WapPayPage", "loading -- url = " + url);

        // Every navigation loads in this same web view and is reported as handled, so no link is
        // passed to another app.
        view.loadUrl(url);

        return true;
    }

}
