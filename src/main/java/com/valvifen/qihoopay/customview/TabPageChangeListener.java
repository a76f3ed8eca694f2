package com.valvifen.qihoopay.customview;

import com.common.util.Logger;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class TabPageChangeListener implements OnPageChangeListener {
    final TabViewPager pager;

    TabPageChangeListener(TabViewPager pager) {
        this.pager = pager;
    }

    /**
     * This method will be invoked when a new page becomes selected.
     * 
     * @param state
     */
    @Override
    public void onPageSelected(int state) {
        pager.onTabSelectListener.onTabSelected(
                pager.tabsContainer.getChildAt(state), pager.tabsContainer,
                state, (String) pager.tabTitles.get(state));
        Logger.verbose("DEBUG", state + "");
    }

    /**
     * This method will be invoked when the current page is scrolled, either as
     * part of a programmatically initiated smooth scroll or a user initiated
     * touch scroll.
     * 
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pager.scrolling = true;
        Logger.debug("my scroll", position + "   " + positionOffset + "    "
                + positionOffsetPixels);
        // Resting frames with zero offset are skipped. Indicator margin = baseMargin + (position +
        // offset) × tabWidth. For example, base 10, width 120, position 1 and offset 0.5 give 10 +
        // 120 + 60 = 190.
        if (Math.abs(positionOffset) > 0 && positionOffsetPixels != 0) {
            pager.currentMargin = pager.baseMargin + position * pager.tabWidth;
            int width = (int) (positionOffset * pager.tabWidth);
            pager.indicatorParams.leftMargin = pager.currentMargin + width;
            pager.indicator.setLayoutParams(pager.indicatorParams);
        }
    }

    /**
     * Called when the scroll state changes.
     * 
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.debug(TabViewPager.TAG, "statechange: " + state);
        // 0 is the idle state. The scroll is over, so the indicator snaps to the current page,
        // dropping any fractional margin left from dragging.
        if (state == 0) {
            pager.scrolling = false;
            Logger.debug("statechange page: ", pager.viewPager.getCurrentItem() + "   "
                    + pager.indicatorParams.leftMargin);
            pager.moveIndicator(pager.viewPager.getCurrentItem());
            Logger.debug("after change: ", pager.indicator.getWidth() + "   "
                    + pager.indicatorParams.leftMargin);
        } else {
            pager.scrolling = true;
        }
    }
}
