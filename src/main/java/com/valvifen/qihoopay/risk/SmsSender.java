/*
 * Sends text messages and waits for a result, reporting the outcome to an SmsCallback. sendMessage
 * uses the default SmsManager and sendSms uses a chosen SIM through OperatorInterface. Both attach
 * SENT_SMS_ACTION and DELIVERED_SMS_ACTION PendingIntents to each part and, once the send call
 * returns, start a 10-second countdown driven by a Timer and CountdownTask, whose expiry reaches
 * handleTimeout through SmsHandler. The caller registers receivers for those actions through
 * registerReceivers. Each handle method cancels the timer, unregisters both receivers and then
 * invokes one callback method.
 */
package com.valvifen.qihoopay.risk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.common.util.Logger;
import com.valvifen.qihoopay.b.Constants;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SmsSender {
  private Timer timer;
  private TimerTask timeoutTask;
  /**
   * Seconds left before timeout: -1 before any countdown starts, set by scheduleTimer and
   * decremented by CountdownTask on the Timer thread.
   */
  int remainingSeconds = -1;
  private SmsCallback callback;
  private Context context;
  /**
   * Created in the constructor, so it binds to the looper of the thread that builds this sender;
   * building it on a thread without a Looper throws.
   */
  SmsHandler handler;
  private BroadcastReceiver sentReceiver;
  private BroadcastReceiver deliveredReceiver;

  public SmsSender(Context context, SmsCallback callback) {
    this.context = context;
    this.callback = callback;
    handler = new SmsHandler(this);
  }

  /**
   * init one timer.
   */
  private void scheduleTimer(int seconds) {
    // A cancelled Timer cannot be reused, so any existing one is cancelled and replaced, and a
    // fresh CountdownTask is made each time because a TimerTask can be scheduled only once.
    try {
      if (timer != null) {
        timer.cancel();
        Logger.verbose("SendSMSMessage", "initTimerTask, mTimer != null, cancel and renew one.");
      } else {
        Logger.verbose("SendSMSMessage", "initTimerTask, mTimer == null, new one.");
      }
      timer = new Timer();
      remainingSeconds = seconds; // 更新全局变量信息.
    } catch (Exception e) {
      e.printStackTrace();
    }
    timeoutTask = new CountdownTask(this);
  }

  /**
   * Starts the countdown, ticking once per second.
   */
  private void startCountdown(int seconds) {
    scheduleTimer(seconds);
    // Delay 0 and period 1000 ms: with 10 seconds the first tick runs at once and sets 9, and the
    // tick nine seconds later reaches 0 and posts the timeout.
    timer.schedule(timeoutTask, 0, 1000);
  }

  /**
   * Stops further ticks; the field keeps the cancelled Timer, which scheduleTimer replaces on the
   * next start.
   */
  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * Each field is cleared after unregistering, so a second teardown call skips it.
   */
  private void unregisterReceivers() {
    Logger.debug("SendSMSMessage", "enter unregister()");
    if (sentReceiver != null) {
      context.unregisterReceiver(sentReceiver);
      sentReceiver = null;
    }
    if (deliveredReceiver != null) {
      context.unregisterReceiver(deliveredReceiver);
      deliveredReceiver = null;
    }
  }

  /**
   * Starts a 5-second countdown without sending anything, so by the tick arithmetic handleTimeout
   * follows about 4 seconds later unless another outcome cancels it.
   */
  public void startTimeout() {
    cancelTimer();
    startCountdown(5);
  }

  /**
   * Stores both receivers so teardown can unregister them; a null receiver is skipped, and the
   * broadcast permission limits which senders can reach them. Register before sending so the sent
   * and delivered broadcasts are caught.
   */
  public void registerReceivers(BroadcastReceiver sentRecv, BroadcastReceiver deliveredRecv) {
    Logger.debug("SendSMSMessage", "enter register()");
    sentReceiver = sentRecv;
    deliveredReceiver = deliveredRecv;
    try {
      if (sentReceiver != null) context.registerReceiver(sentReceiver, new IntentFilter(
          "SENT_SMS_ACTION"), Constants.BROADCAST_PERMISSION, null);

      if (deliveredReceiver != null) {
        context.registerReceiver(deliveredReceiver, new IntentFilter(
            "DELIVERED_SMS_ACTION"), Constants.BROADCAST_PERMISSION, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports onSendError after the same teardown as the other outcomes; sendMessage and sendSms
   * call it when the send call throws or the card is unavailable.
   */
  public void handleSendError(String where) {
    cancelTimer();
    unregisterReceivers();
    Logger.error("SendSMSMessage", "processSendError, " + where);
    if (callback != null) {
      callback.onSendError();
    } else {
      Logger.error("SendSMSMessage", "processTimeOut, mUserSMS == null!");
    }
  }

  public void sendMessage(String mobileNumber, String content) {
    SmsManager smsManager = SmsManager.getDefault();
    // divideMessage splits the text into parts that each fit one SMS; one sent and one delivered
    // PendingIntent are built per part, in the same order.
    ArrayList<String> messages = smsManager.divideMessage(content);
    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
    ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
    PendingIntent sentPI;
    PendingIntent deliverPI;
    int textCount = messages.size();
    Logger.info("SendSMSMessage", "sendMessage, textCount is : " + textCount);
    Intent sentIntent;
    Intent deliverIntent;

    for (int i = 0; i < textCount; i++) {
      sentIntent = new Intent("SENT_SMS_ACTION");
      sentIntent.putExtra("sent_requestcode", 100);
      sentIntent.putExtra("sent_content", messages.get(i));
      sentIntent.putExtra("mobile_number", mobileNumber);

      deliverIntent = new Intent("DELIVERED_SMS_ACTION");
      deliverIntent.putExtra("deliver_requestcode", 101);

      // Each part gets its own request code, so FLAG_UPDATE_CURRENT doesn't merge parts into one
      // PendingIntent carrying the last part's extras; sent and delivered intents carry different
      // actions, so overlapping codes such as sent part 1 and delivered part 0 (both 101) stay
      // distinct.
      sentPI =
          PendingIntent.getBroadcast(context, 100 + i, sentIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      deliverPI =
          PendingIntent.getBroadcast(context, 101 + i, deliverIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);

      sentIntents.add(sentPI);
      deliveryIntents.add(deliverPI);
    }
    try {
      // Any exception here, such as the SecurityException for a missing send permission, ends in
      // handleSendError, and no countdown starts.
      smsManager.sendMultipartTextMessage(mobileNumber, null, messages, sentIntents, deliveryIntents);
    } catch (Exception e) {
      Logger.info("SendSMSMessage", "Exception", e);
      handleSendError("no send permission!");
      return;
    }
    // The countdown starts only after the send call returned, covering the wait for the sent and
    // delivered broadcasts.
    startCountdown(10);
    Logger.debug("SendSMSMessage", "sendTextMessage once.");
    String sendText = "to : " + mobileNumber + " -- " + content;
    Logger.debug("SendSMSMessage", "sendContent is : " + sendText);
  }

  /**
   * Same flow as sendMessage, but it sends through the phone card at simIndex and lets
   * OperatorInterface split the text; null or single-fragment results go out through
   * sendTextMessage with request codes 100 and 101.
   */
  public void sendSms(String dstAddress, String text, int simIndex) {

    try {
      /**
       * Build a PhoneCards object
       */
      PhoneCardInterface card = OperatorInterface.getPhoneCard(context, simIndex);
      /**
       * Split the message into fragments
       */
      ArrayList smsList =
          (ArrayList) OperatorInterface.getDefault(context).getSmsFragmentText(
              text);
      ArrayList sentPendingIntents = new ArrayList();
      ArrayList deliveryPendingIntents = new ArrayList();

      PendingIntent sentPending;
      PendingIntent deliveryPending;
      Intent sentIntent;
      Intent deliveryIntent;
      /**
       * If the message has more than one fragment, it is sent as a
       * MultipartTextMessage, otherwise as a single sms.
       */
      if (smsList != null && smsList.size() > 1) {
        /**
         * Send multi-part message
         */
        for (int i = 0; i < smsList.size(); i++) {
          sentIntent = new Intent("SENT_SMS_ACTION");
          sentIntent.putExtra("sent_requestcode", 100);
          sentIntent.putExtra("sent_content", (String) smsList.get(i));
          sentIntent.putExtra("mobile_number", dstAddress);
          deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
          deliveryIntent.putExtra("deliver_requestcode", 101);

          sentPending =
              PendingIntent.getBroadcast(context, 100 + i, sentIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);
          deliveryPending =
              PendingIntent.getBroadcast(context, 101 + i,
                  deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          // Null PendingIntents are skipped, so these lists can be shorter than smsList.
          if (sentPending != null) {
            sentPendingIntents.add(sentPending);
          }
          if (deliveryPending != null) {
            deliveryPendingIntents.add(deliveryPending);
          }
        }
        // When the card is unavailable, the attempt ends through handleSendError before any
        // countdown starts.
        if (card.isAvailable()) {
          Logger.debug("SendSMSMessage", "send some messages");
          card.sendMultipartTextMessage(dstAddress, null, smsList,
              sentPendingIntents, deliveryPendingIntents);
        } else {
          handleSendError("no send permission!");
          return;
        }
      } else {
        /**
         * Send single message
         */
        sentIntent = new Intent("SENT_SMS_ACTION");
        sentIntent.putExtra("sent_requestcode", 100);
        sentIntent.putExtra("sent_content", text);
        sentIntent.putExtra("mobile_number", dstAddress);
        deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
        deliveryIntent.putExtra("deliver_requestcode", 101);

        sentPending =
            PendingIntent.getBroadcast(context, 100, sentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        deliveryPending =
            PendingIntent.getBroadcast(context, 101,
                deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (card.isAvailable()) {
          Logger.debug("SendSMSMessage", "send some messages");
          card.sendTextMessage(dstAddress, null, text, sentPending,
              deliveryPending);
        } else {
          handleSendError("no send permission!");
          return;
        }
      }
    } catch (Exception e) {
      // Failures in the card lookup, the fragmenting or the send all end here and are reported as
      // a send error.
      Logger.verbose("SendSMSMessage", "Exception", e);
      handleSendError("no send permission!");
      return;
    }
    startCountdown(10);
    Logger.debug("SendSMSMessage", "sendTextMessage once.");
    String sendContent = "to : " + dstAddress + " -- " + text;
    Logger.debug("SendSMSMessage", "sendContent is : " + sendContent);
    // The send time is formatted only for the debug log.
    Date sendDate = new Date(System.currentTimeMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    String mStrDate = sdf.format(sendDate);
    Logger.debug("SendSMSMessage", "sendTime is : " + mStrDate);

  }

  /**
   * Reached from SmsHandler when the countdown ends; tears down like the other outcomes and
   * reports onTimeout.
   */
  public void handleTimeout() {
    cancelTimer();
    unregisterReceivers();
    Logger.error("SendSMSMessage", "processTimeOut, time out!");
    if (callback != null) {
      callback.onTimeout();
    } else {
      Logger.error("SendSMSMessage", "processTimeOut, mUserSMS == null!");
    }
  }

  /**
   * Differs from handleSendError only in the callback it invokes, onSendFailed.
   */
  public void handleSendFailure(String where) {
    cancelTimer();
    unregisterReceivers();
    Logger.error("SendSMSMessage", "processSendError, " + where);
    if (callback != null) {
      callback.onSendFailed();
    } else {
      Logger.error("SendSMSMessage", "processTimeOut, mUserSMS == null!");
    }
  }

  /**
   * Stops the countdown before reporting onDelivered, so no further ticks run once delivery is
   * reported.
   */
  public void handleDelivered() {
    cancelTimer();
    unregisterReceivers();
    Logger.debug("SendSMSMessage", "deliverOK.");
    if (callback != null) {
      callback.onDelivered();
    } else {
      Logger.error("SendSMSMessage", "processTimeOut, mUserSMS == null!");
    }
  }
}
