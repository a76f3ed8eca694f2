/*
 * A deferred tab switch: it selects the page, smoothly or not, and moves the indicator, but only
 * when the position is within the tab views.
 */
package com.valvifen.qihoopay.customview;

class ScrollToTabRunnable implements Runnable {
    private final int position;
    final TabViewPager pager;
    private final boolean smooth;

    ScrollToTabRunnable(TabViewPager pager, int position, boolean smooth) {
        this.pager = pager;
        this.position = position;
        this.smooth = smooth;
    }

    @Override
    public void run() {
        if (position >= 0 && position < pager.tabViews.size()) {
            pager.viewPager.setCurrentItem(position, smooth);
            pager.moveIndicator(position);
        }
    }
}
