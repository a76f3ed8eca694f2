/*
 * Maps a tab title to the view shown for that tab on MyBankCardPage by comparing it with the
 * page's string resources: the supported-bank title gives firstTab, the supported-pay title gives
 * secondTab, and anything else gives null.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ViewFinder;

class TabViewProvider implements ViewFinder {
    TabViewProvider(MyBankCardPage page) {
        this.page = page;
    }

    public View findView(String tabName) {
        // Titles are matched against resource text as loaded for the current locale, so callers
        // must pass those same resource strings.
        if (page.getResources().getString(R.string.pp_supportbank).equals(tabName)) {
            return page.firstTab;
        } else if (page.getResources().getString(R.string.pp_tab_supportpay_title_text).equals(tabName)) {
            return page.secondTab;
        } else {
            return null;
        }
    }

    final MyBankCardPage page;
}
