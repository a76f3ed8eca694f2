/*
 * Handles a tap on the bank card pay button. It disables the button, then either pays with a bound
 * card or checks the typed number; in both payment cases it shows the dialog layer and fetches a
 * location whose callback carries on with the payment.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

class CardSubmitClickListener implements View.OnClickListener {

    final BankcardModule owner;

    CardSubmitClickListener(BankcardModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.payButton) {
            // Disabling first blocks repeat taps, and the location callbacks or the invalid branch
            // below turn the button back on.
            owner.payButton.setEnabled(false);
            // A bound card is used when one exists and the number field is hidden. Otherwise the
            // typed number must first pass isCardNumberValid.
            if (owner.hasBoundCards() && owner.cardNumberInput.getVisibility() != View.VISIBLE) {
                owner.activity.showDialogLayer();
                RiskInfoCollector collector = new RiskInfoCollector(owner.activity);
                collector.fetchLocation(new BankcardLocationCallback(this));
            } else {
                // An invalid number shows a toast, runs the field's alarm and turns the button
                // back on, with no request made.
                if (owner.isCardNumberValid()) {
                    owner.activity.showDialogLayer();
                    RiskInfoCollector collector = new RiskInfoCollector(owner.activity);
                    collector.fetchLocation(new BankcardNumberLocationCallback(this));
                } else {
                    ToastUtil.makeToast(owner.activity, owner.activity.getString(R.string.page_card_num_invalid), Toast.LENGTH_SHORT).show();
                    owner.cardNumberInput.alarmBack();
                    owner.payButton.setEnabled(true);
                }
            }
        }
    }
}
