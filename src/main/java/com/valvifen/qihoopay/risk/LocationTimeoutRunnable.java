/*
 * Posted when polling ends with no fix; it reports null to the callback along with the collector.
 */
package com.valvifen.qihoopay.risk;

class LocationTimeoutRunnable implements Runnable {
  final LocationPollThread owner;
  private final LocationCallback callback;

  LocationTimeoutRunnable(LocationPollThread owner, LocationCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onLocationResult(null, owner.owner);
  }
}
