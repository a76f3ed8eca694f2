/*
 * Reports the collector's current lastLocation to a callback once posted to the collector's
 * handler.
 */
package com.valvifen.qihoopay.risk;

class LocationDeliverRunnable implements Runnable {
  final LocationPollThread owner;
  private final LocationCallback callback;

  LocationDeliverRunnable(LocationPollThread owner, LocationCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Reads lastLocation when it runs, not when it was posted.
    callback.onLocationResult(owner.owner.lastLocation, owner.owner);
  }
}
