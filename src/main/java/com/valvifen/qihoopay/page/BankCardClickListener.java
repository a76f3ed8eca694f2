/*
 * Click handler for one card row of a MyBankCardPage. On click it logs the card, records the card
 * and its list position as the page's selection, then opens a BankCardView dialog for that page.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

import com.common.util.Logger;
import com.valvifen.qihoopay.customview.BankCardView;
import com.valvifen.qihoopay.json.model.BankCard;

class BankCardClickListener implements View.OnClickListener {
    BankCardClickListener(MyBankCardPage page, BankCard card, int position) {
        this.page = page;
        this.card = card;
        this.position = position;
    }

    public void onClick(View v) {
        Logger.info(MyBankCardPage.TAG, card.toString());
        // BankCardUnbindCallback later reads this selection to remove the row at selectedPosition
        // and record the card's bindId, so both fields must be set before the dialog opens.
        page.selectedCard = card;
        page.selectedPosition = position;
        page.showDialog(BankCardView.create(page));
    }

    final MyBankCardPage page;
    private final BankCard card;
    private final int position;
}
