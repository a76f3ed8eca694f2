/*
 * Runs once a location has been fetched for a typed card number. It asks BankcardPay to check the
 * number and turns the pay button back on after it was disabled on submit.
 */
package com.valvifen.qihoopay.modules;

import android.location.Location;

import com.valvifen.qihoopay.paymodel.BankcardPay;
import com.valvifen.qihoopay.risk.LocationCallback;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

class BankcardNumberLocationCallback implements LocationCallback {

    final CardSubmitClickListener owner;

    BankcardNumberLocationCallback(CardSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationResult(Location location, RiskInfoCollector collector) {
        BankcardPay bank = new BankcardPay(owner.owner.activity, location);
        bank.setPayListener(owner.owner);
        // The spaces added by the number formatting are stripped first, so "6222 0000 1111" is
        // sent as "622200001111".
        bank.startCheckAccNo(owner.owner.getCardNumber().replaceAll(" ", ""));
        owner.owner.payButton.setEnabled(true);
    }
}
