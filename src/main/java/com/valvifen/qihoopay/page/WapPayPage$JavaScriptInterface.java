package com.valvifen.qihoopay.page;

import android.webkit.JavascriptInterface;

import com.common.util.Logger;

public class WapPayPage$JavaScriptInterface {
	
	final WapPayPage wapPayPage;
	public WapPayPage$JavaScriptInterface(WapPayPage wapPayPageTemp){
		wapPayPage = wapPayPageTemp;
	}
	
    @JavascriptInterface
    public void paySuccess() {
        Logger.debug("WapPayPage", "get method paySuccess()");
        wapPayPage.payPaid = true;
        wapPayPage.finishWithResult();
    }
}
