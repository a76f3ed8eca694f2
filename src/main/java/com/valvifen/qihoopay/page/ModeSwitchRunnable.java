/*
 * Posted by PayModeTabListener; when run, it reaches the activity through the listener's
 * orderCallback and hides the soft input.
 */
package com.valvifen.qihoopay.page;

class ModeSwitchRunnable implements Runnable {
    final PayModeTabListener listener;

    ModeSwitchRunnable(PayModeTabListener payModeTabListener) {
        listener = payModeTabListener;
    }

    @Override
    public void run() {
        listener.orderCallback.activity.hideSoftInput();
    }
}
