/*
 * Checks the Q coin password and then sends the pay request. The trimmed password must be
 * non-empty and 6 to 18 characters long, so 5 characters fail and 18 pass, and each failure shows
 * a toast and runs the field's alarm.
 */
package com.valvifen.qihoopay.modules;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.paymodel.QcoinPayRequest;

class PayClickListener implements View.OnClickListener {

    final QCoinModule owner;

    PayClickListener(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String password = owner.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_pay_qcoin_pwd_empty, Toast.LENGTH_SHORT).show();
            owner.passwordInput.alarmBack();
            return;
        }
        if (password.length() < 6 || password.length() > 18) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_password_format_error, Toast.LENGTH_SHORT).show();
            owner.passwordInput.alarmBack();
            return;
        }
        // The pay button stays disabled until QCoinPayCallback turns it back on at the end of its
        // handling.
        owner.jumpButton.setEnabled(false);
        QcoinPayRequest pr = new QcoinPayRequest(owner.activity, owner.payCallback);
        owner.activity.showDialogLayer();
        pr.requestQcoinPay(password, owner.orderModel.token, owner.orderModel.secKey,
                           owner.payRequest.qcoin).start();
    }
}
