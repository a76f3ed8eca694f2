/*
 * Timer tick for SmsSender's countdown: each run decrements the owner's remainingSeconds. Once the
 * count reaches zero or below, it posts message 119 to the owner's handler, which turns it into
 * handleTimeout on the handler's looper thread.
 */
package com.valvifen.qihoopay.risk;

import android.os.Message;

import com.common.util.Logger;

import java.util.TimerTask;

/**
 * countdown and time out .
 */
class CountdownTask extends TimerTask {
  final SmsSender owner;

  CountdownTask(SmsSender smsSender) {
    owner = smsSender;
  }

  @Override
  public void run() {
    owner.remainingSeconds = owner.remainingSeconds - 1;
    if (owner.remainingSeconds <= 0) {
      Message message = owner.handler.obtainMessage();
      message.what = 119;
      owner.handler.sendMessage(message);
    } else {
      Logger.debug("SendSMSMessage", "time out remains : " + owner.remainingSeconds + " s.");
    }
  }
}
