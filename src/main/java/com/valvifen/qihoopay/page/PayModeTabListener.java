/*
 * Tab selection listener for the pay-mode pager built by OrderCallback. It keeps the base
 * highlight behavior and records the chosen mode on the activity. It then posts a
 * ModeSwitchRunnable on the activity's handler to hide the soft input 500 ms later.
 */
package com.valvifen.qihoopay.page;

import android.view.View;
import android.view.ViewGroup;

import com.common.util.Logger;
import com.valvifen.qihoopay.customview.TabHighlightListener;
import com.valvifen.qihoopay.customview.TabViewPager;

class PayModeTabListener extends TabHighlightListener {
    final OrderCallback orderCallback;

    PayModeTabListener(OrderCallback callback, TabViewPager Viewpager) {
        super(Viewpager);
        orderCallback = callback;
    }

    @Override
    public void onTabSelected(View tab, ViewGroup group, int position,
            String paymode) {
        super.onTabSelected(tab, group, position, paymode);
        Logger.debug("MainActivity", "curpaymode = " + paymode);
        // MORE holds the overflow modes rather than being one itself, so selecting it keeps the
        // previous currentPayMode.
        if (!paymode.equals("MORE")) {
            orderCallback.activity.currentPayMode = paymode;
        }

        // 切换支付方式之后隐藏键盘
        orderCallback.activity.handler.postDelayed(
                new ModeSwitchRunnable(this), 500);
    }
}
