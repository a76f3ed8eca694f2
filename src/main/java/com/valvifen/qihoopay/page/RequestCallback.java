/*
 * When a location result arrives, creates a BankcardPay model with the page as its pay listener.
 * It starts an unbind with the stored params and the page's card number and verified card, then
 * re-enables the submit button.
 */
package com.valvifen.qihoopay.page;

import android.location.Location;

import com.valvifen.qihoopay.paymodel.BankcardPay;
import com.valvifen.qihoopay.risk.LocationCallback;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

import java.util.HashMap;

class RequestCallback implements LocationCallback {
    final BankcardPayPage page;
    private final HashMap params;

    RequestCallback(BankcardPayPage bankcardPayPage, HashMap hashMap) {
        page = bankcardPayPage;
        params = hashMap;
    }

    @Override
    public void onLocationResult(Location location,
            RiskInfoCollector riskInfoCollector) {
        BankcardPay model = new BankcardPay(page, location);
        model.setPayListener(page);
        model.startUnbind(params, page.bankcardNo, page.verifiedBankcard);
        page.submitButton.setEnabled(true);
    }
}
