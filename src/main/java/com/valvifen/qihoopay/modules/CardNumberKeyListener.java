/*
 * Lets the Enter key on the card number field act as submit. A valid number triggers a click on
 * the pay button, and an invalid one shows a short toast and runs the field's alarm.
 */
package com.valvifen.qihoopay.modules;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class CardNumberKeyListener implements View.OnKeyListener {

    final BankcardModule owner;

    CardNumberKeyListener(BankcardModule owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == owner.cardNumberInput && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.isCardNumberValid()) {
                owner.payButton.performClick();
            } else {
                ToastUtil.makeToast(owner.activity, owner.activity.getString(R.string.page_card_num_invalid), Toast.LENGTH_SHORT).show();
                owner.cardNumberInput.alarmBack();
            }
            // Only the key-up of Enter on that field is consumed, while key-down and all other
            // keys return false and keep their default handling.
            return true;
        }
        return false;
    }
}
