/*
 * A pager adapter that shows TabViewPager's prebuilt tab views as pages; the count is the number
 * of tab views and each view serves as its own page key.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

class TabPagerAdapter extends PagerAdapter {
    final TabViewPager pager;

    TabPagerAdapter(TabViewPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return pager.tabViews.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = (View) pager.tabViews.get(position);
        // An exception from addView, such as the view already having a parent, is swallowed and
        // the view is still returned.
        try {
            container.addView(pageView);
        } catch (Exception e) {
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup v, int position, Object obj) {
        // Removing only detaches the view; it stays in tabViews for reuse.
        v.removeView((View) obj);
    }
}
