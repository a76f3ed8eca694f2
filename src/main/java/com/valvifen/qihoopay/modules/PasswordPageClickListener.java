/*
 * Opens PassWordPage when the set-password text is tapped. It passes the user and Q coin models
 * under the keys "usermode" and "qcoinmode", along with the order model.
 */
package com.valvifen.qihoopay.modules;

import android.os.Bundle;
import android.view.View;

import com.valvifen.qihoopay.page.PassWordPage;

class PasswordPageClickListener implements View.OnClickListener {

    final QCoinModule owner;

    PasswordPageClickListener(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putParcelable("usermode", owner.payRequest.user);
        params.putParcelable("qcoinmode", owner.payRequest.qcoin);
        owner.activity.startPage(PassWordPage.class,
                         params, owner.orderModel);
    }
}
