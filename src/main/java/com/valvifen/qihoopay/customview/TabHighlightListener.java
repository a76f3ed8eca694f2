/*
 * Recolours tab titles on selection: every title in the container is set dark first, then the
 * selected one takes the light colour.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

public class TabHighlightListener implements OnTabSelectedListener {
    final TabViewPager pager;

    public TabHighlightListener(TabViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onTabSelected(View selectedView, ViewGroup tabs, int position,
            String key) {
        Logger.debug("start change", "");
        int childCount = tabs.getChildCount();
        // With zero or one tab nothing is recoloured. Every child of tabs, and the selected view,
        // must be a TextView, or the cast throws.
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                ((TextView) tabs.getChildAt(i)).setTextColor(pager
                        .getResources().getColor(R.color.qihoo_pay_dark));
            }
            ((TextView) selectedView).setTextColor(pager.getResources()
                    .getColor(R.color.qihoo_pay_gray_opaque_light));
            Logger.debug("after change", "");
        }
    }
}
