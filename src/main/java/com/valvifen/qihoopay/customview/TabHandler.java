/*
 * For TabViewPager, message -1111 reapplies the indicator's layout params and logs the indicator's
 * width; other messages are ignored.
 */
package com.valvifen.qihoopay.customview;

import android.os.Handler;
import android.os.Message;

import com.common.util.Logger;

class TabHandler extends Handler {
    final TabViewPager pager;

    TabHandler(TabViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1111:
                pager.indicator.setLayoutParams(pager.indicatorParams);
                Logger.debug("img width: ", pager.indicator.getWidth() + "");
                break;
        }
    }
}
