/*
 * Tab selection handler for MyBankCardPage that recolors the tab row: every child of the top
 * layout is set to the normal tab color, then the chosen tab gets the highlight color.
 */
package com.valvifen.qihoopay.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.OnTabSelectedListener;

class TabSelectListener implements OnTabSelectedListener {
    TabSelectListener(MyBankCardPage page) {
        this.page = page;
    }    
    @Override
    public void onTabSelected(View tabView, ViewGroup topLayout, int position, String content) {
        Logger.warn("DEBUG", "" + tabView + "\n" + topLayout + "\n" + position);
        // Every child of topLayout, and tabView itself, must be a TextView or the casts throw.
        // Resetting all tabs before highlighting leaves exactly one highlighted when tabView is
        // one of those children.
        int count = topLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) topLayout.getChildAt(i);
            tab.setTextColor(page.getResources().getColor(R.color.pp_tab_normal));
        }
        TextView tab = (TextView) tabView;
        tab.setTextColor(page.getResources().getColor(R.color.pp_blue_normal));
    }

    final MyBankCardPage page;
}
