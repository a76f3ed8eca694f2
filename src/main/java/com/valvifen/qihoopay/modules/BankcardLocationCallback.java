/*
 * Runs once a location has been fetched for a bound card payment. It starts binding the card
 * selected in the bank card module through BankcardPay, which reports back to that module, and
 * turns the pay button back on after CardSubmitClickListener disabled it.
 */
package com.valvifen.qihoopay.modules;

import android.location.Location;

import com.valvifen.qihoopay.paymodel.BankcardPay;
import com.valvifen.qihoopay.risk.LocationCallback;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

class BankcardLocationCallback implements LocationCallback {

    final CardSubmitClickListener owner;

    BankcardLocationCallback(CardSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationResult(Location location, RiskInfoCollector collector) {
        BankcardPay bank = new BankcardPay(owner.owner.activity, location);
        bank.setPayListener(owner.owner);
        bank.startBind(owner.owner.selectedCard);
        owner.owner.payButton.setEnabled(true);
    }
}
