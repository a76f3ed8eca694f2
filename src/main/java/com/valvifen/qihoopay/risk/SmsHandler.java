/*
 * Runs on the looper thread of the thread that built the SmsSender, turning message 119, which
 * CountdownTask posts when the countdown ends, into owner.handleTimeout; other codes are ignored.
 */
package com.valvifen.qihoopay.risk;

import android.os.Handler;
import android.os.Message;

class SmsHandler extends Handler {

  public SmsHandler(SmsSender sender) {
    owner = sender;
  }

  // 通过复写handleMessage方法来处理接收到的信息
  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 119: // 超时
        owner.handleTimeout();
        break;
      default:
        break;
    }
    super.handleMessage(message);
  }

  SmsSender owner;
}
