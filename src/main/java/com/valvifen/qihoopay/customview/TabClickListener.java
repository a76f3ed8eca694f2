/*
 * Handles a tab title click: it reads the position from the view's Integer tag, jumps to that page
 * without animation and moves the indicator.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabViewPager pager;

    TabClickListener(TabViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        final int position = (Integer) v.getTag();
        pager.viewPager.setCurrentItem(position, false);
        pager.moveIndicator(position);
    }
}
