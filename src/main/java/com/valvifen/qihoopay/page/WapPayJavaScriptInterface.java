/*
 * Exposed to the payment page's JavaScript: paySuccess marks the WapPayPage as paid and then lets
 * it finish with its result.
 */
package com.valvifen.qihoopay.page;

import android.webkit.JavascriptInterface;

import com.common.util.Logger;

public class WapPayJavaScriptInterface {
	
	final WapPayPage wapPayPage;
	public WapPayJavaScriptInterface(WapPayPage page){
		wapPayPage = page;
	}
	
    @JavascriptInterface
    public void paySuccess() {
        Logger.debug("WapPayPage", "get method paySuccess()");
        wapPayPage.payPaid = true;
        wapPayPage.finishWithResult();
    }
}
