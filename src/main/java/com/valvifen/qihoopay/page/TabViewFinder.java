/*
 * Supplies the tab pager's page views by passing each key to the activity's createTabView through
 * the owning OrderCallback.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

import com.valvifen.qihoopay.customview.ViewFinder;

class TabViewFinder implements ViewFinder {
    final OrderCallback orderCallback;

    TabViewFinder(OrderCallback callback) {
        orderCallback = callback;
    }

    @Override
    public View findView(String key) {
        return orderCallback.activity.createTabView(key);
    }
}
