/*
 * Checks the card number and PIN of the large mobile card form and, if both pass, sends the
 * payment request. The checks run in a fixed order: number empty, number format, PIN empty, PIN
 * format. The first failure shows a toast, marks the failing field with alarmBack and resets the
 * other field with resetBack. On success the button is disabled and a loading layer is shown until
 * MobileCardBigPayCallback hides the layer and re-enables the button.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.Toast;

import com.common.util.Logger;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.paymodel.CardPayRequest;
import com.valvifen.qihoopay.risk.DisplayUtils;

class MobileCardBigSubmitListener implements View.OnClickListener {
    final MobileCardBigModule owner;

    MobileCardBigSubmitListener(MobileCardBigModule v) {
        owner = v;
    }

    @Override
    public void onClick(View view) {
        String number = owner.cardNumberInput.getText().toString().trim();

        if ("".equals(number)) {
            ToastUtil.makeToastRes(owner.activity, com.valvifen.qihoopay.R.string.phone_number_is_empty, Toast.LENGTH_SHORT).show();
            owner.cardNumberInput.alarmBack();
            owner.pinInput.resetBack();
        } else if (!DisplayUtils.isValidPhone(owner.cardNumberInput.getText().toString().trim())) {
            ToastUtil.makeToastRes(owner.activity, com.valvifen.qihoopay.R.string.number_format_error, Toast.LENGTH_SHORT).show();
            owner.cardNumberInput.alarmBack();
            owner.pinInput.resetBack();
        } else if ("".equals(owner.pinInput.getText().toString().trim())) {
            ToastUtil.makeToastRes(owner.activity, com.valvifen.qihoopay.R.string.sms_verification_code_is_empty, Toast.LENGTH_SHORT).show();
            owner.cardNumberInput.resetBack();
            owner.pinInput.alarmBack();
        } else if (!DisplayUtils.isValidPin(owner.pinInput.getText().toString().trim())) {
            ToastUtil.makeToastRes(owner.activity, com.valvifen.qihoopay.R.string.sms_verification_code_error, Toast.LENGTH_SHORT).show();
            owner.cardNumberInput.resetBack();
            owner.pinInput.alarmBack();
        } else {
            // Disabling the button first stops a second tap from sending a duplicate request
            // before the callback runs.
            owner.submitButton.setEnabled(false);
            String amount = owner.amountView.getSelectedAmount();
            Logger.debug(owner.bigCardTag, "amount is : " + amount);
            String cardNumber = owner.cardNumberInput.getText().toString().trim();
            String cardPIN = owner.pinInput.getText().toString().trim();

            CardPayRequest request = new CardPayRequest(owner.activity, new MobileCardBigPayCallback(this));
            // The loading layer is shown before the request starts so that the callback's
            // hideDialogLayer always has a layer to hide.
            owner.activity.showDialogLayer();
            // Sends the selected amount, the trimmed number and PIN, the order's token and secKey,
            // and the amount list.
            request.requestCardPay(amount, cardNumber, cardPIN, owner.orderModel.token,
                    owner.orderModel.secKey, owner.payRequest.amountList).start();
        }
    }
}
