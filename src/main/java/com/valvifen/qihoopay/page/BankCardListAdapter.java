/*
 * Adapts a list of bank cards into rows. The first call with a parent sizes the cards on fields
 * shared with the page, then each row view is reused or inflated and filled by the page's binding
 * method.
 */
package com.valvifen.qihoopay.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.common.util.Logger;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.List;

class BankCardListAdapter extends ArrayAdapter<BankCard> {
    final MyBankCardPage page;
    private int layoutId;


    public BankCardListAdapter(MyBankCardPage myBankCardPage, Context context, int i, List<BankCard> list) {
        super(context, i, list);
        page = myBankCardPage;
        layoutId = i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Scale the card height to the list width once, keeping a 360x104 ratio
        if (parent != null && page.cardWidth == 0) {

            page.listWidth = parent.getWidth();
            final int DESIRE_WIDTH = DisplayUtils.dipToPx(getContext(), 360);
            // If the parent has not been laid out yet, its width of 0 keeps cardWidth at 0, so the
            // sizing runs again on a later call. Example at density 3 with a 1080 px list: 1080 *
            // 312 / 1080 = 312 px high.
            page.cardWidth = page.listWidth;
            final int DESIRE_HEIGHT = DisplayUtils.dipToPx(getContext(), 104);
            page.cardHeight = page.cardWidth * DESIRE_HEIGHT / DESIRE_WIDTH;
            Logger.debug("getView", "desireWidth: " + DESIRE_WIDTH + "   desireHeight: " + DESIRE_HEIGHT
                    + "   width: " + page.cardWidth + "   height: " + page.cardHeight);
        }

        View view = convertView;
        if (convertView == null) {
            // The row is not attached here; the list attaches the returned view itself.
            view = LayoutInflater.from(RootApplication.getAppContext()).inflate(layoutId,
                    parent, false);
        }

        return MyBankCardPage.bindCardRow(page, view, getItem(position), position);
    }
}
