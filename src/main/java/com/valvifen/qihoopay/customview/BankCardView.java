/*
 * Builds the bank card list view for a MyBankCardPage. It inflates the card list layout with no
 * parent, then attaches three listeners, one each to the refresh icon, the retry button and the
 * unbind button, and each listener holds the page. The caller must add the returned view to a
 * parent itself.
 */
package com.valvifen.qihoopay.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.page.MyBankCardPage;

public class BankCardView {
    public static View create(MyBankCardPage layer) {
        LayoutInflater inflater = LayoutInflater
                .from(RootApplication.getAppContext());
        // With a null root the layout's own root LayoutParams are not applied; the view takes
        // whatever params it gets when the caller adds it.
        View rootview = inflater.inflate(R.layout.qihoo_pay_card_bank_list,
                null);
        Button retryBtn = (Button) rootview
                .findViewById(R.id.qihoo_pay_bank_btn_retry);
        Button unbindBtn = (Button) rootview
                .findViewById(R.id.qihoo_pay_bank_btn_unband);
        ImageView refreshBtn = (ImageView) rootview
                .findViewById(R.id.qihoo_pay_btn_bank_tail_refresh);
        refreshBtn.setOnClickListener(new CardPageRefreshListener(layer));
        retryBtn.setOnClickListener(new CardPageRetryListener(layer));
        unbindBtn.setOnClickListener(new UnbindCardClickListener(layer));
        return rootview;
    }
}
