/*
 * Phone and SMS operations for one card slot. Most calls go through reflection to per-subscription
 * variants on the ITelephony proxy, TelephonyManager and SmsManager, with cardIndex appended as
 * the last int argument. The service handles are taken at construction from the
 * DoubleTelephonyManager's context and the "phone" service, then reused. Call-control methods turn
 * any reflection failure into a bare RemoteException. Getters go through ReflectUtil.invokeMethod,
 * and the SMS senders report failure as false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MsmPhoneCard extends PhoneCardInterface
{
  /**
   * Shared parameter-type list for lookups whose only argument is the card index.
   */
  private final Class[] intParamTypes = { Integer.TYPE };
  protected ITelephony telephony;
  protected TelephonyManager telephonyManager;
  protected SmsManager smsManager;
  DoubleTelephonyManager doubleTelephonyManager;

  public MsmPhoneCard(int cardIndex, DoubleTelephonyManager doubleTelephonyManager)
  {
    this.cardIndex = cardIndex;
    this.doubleTelephonyManager = doubleTelephonyManager;
    this.smsManager = SmsManager.getDefault();
    this.telephonyManager = ((TelephonyManager)doubleTelephonyManager.context.getSystemService("phone"));
    // This proxy is taken once and serves every call-control method; getTelephonyService instead
    // builds a fresh one on each call.
    this.telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
  }

  @Override
  public void answerRingingCall() throws RemoteException
  {
    // Any failure comes out as a RemoteException with no message or cause: an absent method, a
    // null proxy, or an exception thrown by the call.
    try
    {
      Method method = this.telephony.getClass().getDeclaredMethod("answerRingingCallOnSubscription", new Class[] { Integer.TYPE });
      method.setAccessible(true);
      method.invoke(this.telephony, this.cardIndex);
    }
    catch (Exception e)
    {
      throw new RemoteException();
    }
  }

  @Override
  public void dailPhone(Context context, String number)
  {
    // Dials through dialOnSubscription with the number and card index; no result reaches the
    // caller.
    ReflectUtil.invokeMethod(this.telephony, "dialOnSubscription", null, new Class[] { String.class, Integer.TYPE }, number, this.cardIndex);
  }

  /**
   * Performs the same lookup as hangUpCall, but the returned value is discarded.
   */
  @Override
  public void endCall() throws RemoteException {
    try {
      Method method = this.telephony.getClass().getDeclaredMethod("endCallOnSubscription", this.intParamTypes);
      method.setAccessible(true);
      method.invoke(this.telephony, this.cardIndex);
    } catch (Exception e) {
      throw new RemoteException();
    }
  }

  /**
   * Runs the per-card getter through ReflectUtil with the card index as its int argument and casts
   * the result back. getCardOperator, getCardState, getIMEI, getIMSI, getNetworkType and
   * getPhoneType follow the same pattern.
   */
  @Override
  public int getCallState() {
    return (Integer) ReflectUtil.invokeMethod(this.telephonyManager, "getCallState", 0, this.intParamTypes, this.cardIndex);
  }

  @Override
  public String getCardOperator() {
    return (String) ReflectUtil.invokeMethod(this.telephonyManager, "getSimOperator", "", this.intParamTypes, this.cardIndex);
  }

  @Override
  public int getCardState()
  {
    return (Integer) ReflectUtil.invokeMethod(this.telephonyManager, "getSimState", 0, this.intParamTypes, this.cardIndex);
  }

  /**
   * Data state is read from TelephonyManager without a card index, so the value does not depend on
   * cardIndex.
   */
  @Override
  public int getDataState()
  {
    return this.telephonyManager.getDataState();
  }

  @Override
  public String getIMEI() {
    return (String) ReflectUtil.invokeMethod(this.telephonyManager, "getDeviceId", "", this.intParamTypes, this.cardIndex);
  }

  @Override
  public String getIMSI() {
    return (String) ReflectUtil.invokeMethod(this.telephonyManager, "getSubscriberId", "", this.intParamTypes, this.cardIndex);
  }

  @Override
  public int getNetworkType() {
    return (Integer) ReflectUtil.invokeMethod(this.telephonyManager, "getNetworkType", 0, this.intParamTypes, this.cardIndex);
  }

  /**
   * getSmsMessage uses this value for its CDMA check, so the parser choice follows this card's
   * reflected phone type.
   */
  @Override
  public int getPhoneType() {
    return (Integer) ReflectUtil.invokeMethod(this.telephonyManager, "getPhoneTypeFromProperty", 0, this.intParamTypes, this.cardIndex);
  }

  /**
   * Each element of pdus must be a byte[]. The result holds one message per PDU in the same order,
   * and an empty array gives an empty result.
   */
  @Override
  public SmsMessageBase[] getSmsMessage(Object[] pdus) {
    SmsMessageBase[] messages = null;
    int i;
    // Anything but CDMA is parsed as GSM
    if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
      messages = new SmsMessage[pdus.length];
      for (i = 0; i < pdus.length; i++)
      {
        messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
      }
    }
    else
    {
      messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
      for (i = 0; i < pdus.length; i++)
      {
        messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[i]);
      }
    }
    return messages;
  }

  @Override
  public ITelephony getTelephonyService()
  {
    return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
  }

  /**
   * A null reply counts as false. Any failure, including a reply that is not a Boolean, becomes
   * the RemoteException thrown after the catch.
   */
  @Override
  public boolean hangUpCall() throws RemoteException {
    try {
      Method method = this.telephony.getClass().getDeclaredMethod("endCallOnSubscription", this.intParamTypes);
      method.setAccessible(true);
      Object result = method.invoke(this.telephony, this.cardIndex);
      return result == null ? false : (Boolean) result; } catch (Exception e) {
    }
    throw new RemoteException();
  }

  @Override
  public boolean hasIccCard()
  {
    return (Boolean) ReflectUtil.invokeMethod(this.telephonyManager, "hasIccCard", false, this.intParamTypes, this.cardIndex);
  }

  @Override
  public boolean isAvailable() {
    // Only READY counts; every other state, or the 0 default, counts as unavailable.
    return (Integer) ReflectUtil.invokeMethod(this.telephonyManager, "getSimState", 0, this.intParamTypes, this.cardIndex) == TelephonyManager.SIM_STATE_READY;
  }

  @Override
  public boolean isRinging() throws RemoteException {
    try {
      Method method = this.telephony.getClass().getDeclaredMethod("isRingingOnSubscription", this.intParamTypes);
      method.setAccessible(true);
      Object result = method.invoke(this.telephony, this.cardIndex);
      return result == null ? false : (Boolean) result; } catch (Exception e) {
    }
    throw new RemoteException();
  }

  /**
   * Looks up listen(PhoneStateListener, int) with no card index, so the registration is not tied
   * to cardIndex.
   */
  @Override
  public void listen(PhoneStateListener listener, int events)
  {
    ReflectUtil.invokeMethod(this.telephonyManager, "listen", null, new Class[] { PhoneStateListener.class, Integer.TYPE }, listener, events);
  }

  /**
   * Two listed models call callOnSubscription directly on the proxy. All other models start an
   * ACTION_CALL activity whose "Subscription" extra carries the card index; this is the same key
   * that SubIdSelector.getSubExtraName returns. False means the call or the activity start threw.
   */
  @Override
  public boolean phoneCall(Context context, String number) {
    boolean result = true;
    if (DeviceModelUtil.isModel("HUAWEI Y210-0010", "Coolpad 7019"))
      try {
        Method method = this.telephony.getClass().getDeclaredMethod("callOnSubscription", new Class[] { String.class, Integer.TYPE });
        method.setAccessible(true);
        method.invoke(this.telephony, number, this.cardIndex);
      } catch (Exception e) {
        result = false;
      }
    else {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.CALL");
      intent.putExtra("Subscription", this.cardIndex);
      intent.setData(Uri.fromParts("tel", number, null));
      // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        context.startActivity(intent); } catch (Exception e) {
        e.printStackTrace();
        result = false;
      }
    }

    return result;
  }

  /**
   * The six-argument overload takes the card index last. True means the ReflectUtil call returned
   * without throwing.
   */
  @Override
  public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntents) {
    boolean result = true;
    try {
      Class[] paramTypes = { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE };

      Object[] args = { destinationAddress, scAddress, parts, sentIntents, deliveryIntents, this.cardIndex };
      ReflectUtil.invokeMethod(this.smsManager, "sendMultipartTextMessage", null, paramTypes, args);
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  @Override
  public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
    boolean result = true;
    try {
      Class[] paramTypes = { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE };

      // getDeclaredMethod finds only methods declared on smsManager's runtime class itself, not
      // inherited ones. A missing overload lands in the catch and yields false.
      Method method = this.smsManager.getClass().getDeclaredMethod("sendTextMessage", paramTypes);
      method.invoke(this.smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, this.cardIndex);
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  @Override
  public void silenceRinger() throws RemoteException
  {
    // Unlike the other call-control methods, this one goes through ReflectUtil.invokeRemote and
    // passes no card index.
    ReflectUtil.invokeRemote(this.telephony, "silenceRinger", null);
  }
}
