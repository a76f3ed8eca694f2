/*
 * Polls the collector's lastLocation on a background thread up to maxCount times, sleeping
 * intervalMs between checks, and posts the outcome through the collector's handler so the callback
 * runs on that handler's thread.
 */
package com.valvifen.qihoopay.risk;

import android.location.LocationListener;

import com.common.util.Logger;

class LocationPollThread extends Thread {
  final RiskInfoCollector owner;
  private final int maxCount;
  private final int intervalMs;
  private final LocationListener listener;
  private final LocationCallback callback;

  LocationPollThread(RiskInfoCollector owner, int maxCount, int intervalMs,
      LocationListener listener, LocationCallback callback) {
    this.owner = owner;
    this.maxCount = maxCount;
    this.intervalMs = intervalMs;
    this.listener = listener;
    this.callback = callback;
  }

  @Override
  public void run() {
    for (int i = 0; i < maxCount; i++) {
      Logger.debug("RiskInfoUtil", "count=" + i);
      // Returns early without removeUpdates, relying on LocationUpdateListener having unregistered
      // when it stored the fix; with 10 checks 1000 ms apart a fix is seen within about 10 s.
      if (owner.lastLocation != null) {
        owner.handler.post(new LocationDeliverRunnable(this, callback));
        return;
      }
      try {
        Thread.sleep(intervalMs);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // 移除监听位置服务器
    owner.locationManager.removeUpdates(listener);
    // Timeout path: updates are stopped first, then a fix from the last interval or null is
    // reported.
    owner.handler.post(owner.lastLocation != null ? new LocationDeliverRunnable(this, callback)
        : new LocationTimeoutRunnable(this, callback));
  }
}
