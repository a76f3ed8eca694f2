/*
 * Click handler that starts payment on its MyBankCardPage by calling startPay, whichever view was
 * clicked.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    PayClickListener(MyBankCardPage page) {
        this.page = page;
    }
    
    @Override
    public void onClick(View v) {
        page.startPay();
    }
    
    final MyBankCardPage page;
}
