/*
 * On click, splits the current order's bound cards by type and bundles them with the user's login
 * name. It then opens MyBankCardPage with the activity's createModel and hides the popup layer.
 */
package com.valvifen.qihoopay.page;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.valvifen.qihoopay.json.model.BankCard;

import java.util.ArrayList;
import java.util.List;

class BankCardListClickListener implements View.OnClickListener {
    final MainActivity activity;

    BankCardListClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Reads the activity's orderInfo. orderInfo, its cardList and cards must all be non-null,
        // or this throws a NullPointerException.
        List<BankCard> allCardList = activity.orderInfo.cardList.cards;
        List<BankCard> depositCardList = new ArrayList<BankCard>();
        List<BankCard> creditCardList = new ArrayList<BankCard>();

        BankCard tempcard;
        for (int i = 0; i < allCardList.size(); i++) {
            tempcard = allCardList.get(i);

            // Card type "1" goes to the credit list and "2" to the deposit list; any other type,
            // such as "3", is left out of both. A null cardType throws.
            if (tempcard.cardType.equals("1")) {
                creditCardList.add(tempcard);
            }
            else if (tempcard.cardType.equals("2")) {
                depositCardList.add(tempcard);
            }
        }

        final Bundle args = new Bundle();
        args.putString("log_name", activity.orderInfo.user.loginName);
        // The cast holds because both lists were created as ArrayList above.
        args.putParcelableArrayList("bind_deposit_cards_list",
                (ArrayList<? extends Parcelable>) depositCardList);
        args.putParcelableArrayList("bind_credit_cards_list",
                (ArrayList<? extends Parcelable>) creditCardList);
        activity.startPage(MyBankCardPage.class, args, activity.createModel);

        activity.hidePopupLayer();
    }
}
