/*
 * Outcomes SmsSender reports: timeout, send error, send failure, delivery.
 */
package com.valvifen.qihoopay.risk;

public interface SmsCallback {
  void onTimeout();

  void onSendError();

  void onSendFailed();

  void onDelivered();
}
