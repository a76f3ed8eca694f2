/*
 * Drives a bank card payment for a RootActivity through a chain of signed POST requests: card
 * number check, prepay (also used for bind and unbind payments), confirm pay and transaction
 * status query. Each request reports to its own callback object, which calls back into this class.
 * Prepay replies go through handleSmsResponse, which confirms at once, opens the SMS/card-password
 * dialog or schedules a status query. While the dialog is in use a broadcast receiver fills in
 * codes from incoming SMS, and release must be called to unregister it.
 */
package com.valvifen.qihoopay.paymodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.network.http.CountdownTask;
import com.network.http.HttpMethod;
import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.customview.MessageConfirmDialog;
import com.valvifen.qihoopay.customview.SmsFilter;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BankcardPay {

	/**
	 * Field initializers run before this body, so statusListener and the callbacks already exist
	 * here. orderModel is taken from the activity's createModel at this moment and later supplies
	 * the token and key for signParams.
	 */
	public BankcardPay(RootActivity activity, Location location) {
		this.activity = activity;
		orderModel = this.activity.createModel;
		this.activity.addResultObserver(statusListener);
		this.location = location;
	}

	/**
	 * Posts message 100001 to the PayHandler after 2000 ms; retryQuery and handleSmsResponse use
	 * it to delay the next status query.
	 */
	void scheduleQuery() {
		handler.sendEmptyMessageDelayed(100001, 2000);
	}

	void startQuery() {
		buildTranQry().start();
	}

	/**
	 * Re-enables the send-code button and resets its label, but only while the dialog is shown, so
	 * a failed SMS request can be retried.
	 */
	void resetSendCode() {
		if (null != smsDialog && smsDialog.isShown()) {
			smsDialog.enableSendCode();
			smsDialog.resetSendCodeText();
		}
	}

	void release() {
		this.unregisterSmsReceiver();
	}
	
	/**
	 * 信用卡查询回调
	 */
	private JsonResultCallback checkAccCallback = new BankcardQueryCallback(this);

	private JsonResultCallback prepayCallback = new PrepayCallback(this);

	private JsonResultCallback sendSmsCallback = new SmsCodeCallback(this);

	private JsonResultCallback confirmCallback = new BankcardPayCallback(this);

	/**
	 * 充值结果回调
	 */
	private JsonResultCallback tranQryCallback = new BankcardStatusCallback(this);

	private Handler handler = new PayHandler(this);

	RootActivity activity;

	MessageConfirmDialog smsDialog;
	
	private PayStateObserver statusListener = new PayStateObserver(this);// 充值状态

	BankcardView payListener;

	private CreateOrderModel orderModel;
	
	private Location location;

	/**
	 * Counts delayed status queries made for "W" replies; see retryQuery.
	 */
	private int retryCount;

	private MessageReceivedManager receiver;

	/**
	 * Phone number of the card in use. startBind or startUnbind sets it, and it is shown in the
	 * SMS dialog and passed to the SMS code request.
	 */
	private String cardPhone;

	/**
	 * Hides the loading layer, makes sure the SMS receiver is registered, then resets and
	 * reconfigures the one reused dialog for this trade. The "Y" flags decide which code rows and
	 * password field show, codeLength limits the input, and the send-code button starts disabled.
	 */
	private void showSmsConfirmDialog(final String tradeCode, String needSendSms, String needCardPwd, int codeLength, String leftCnt) {
		activity.hideDialogLayer();
		
		final boolean showSmsCode = "Y".equals(needSendSms);
		final boolean showCardPwd = "Y".equals(needCardPwd);

		registerSmsReceiver(codeLength);
		
		if (smsDialog == null) {
			smsDialog = new MessageConfirmDialog(activity);
		}
		smsDialog.setCallBack(new SmsConfirmListener(this, showSmsCode, showCardPwd, tradeCode));

		smsDialog.resetState();
		smsDialog.setMsgLengthFilter(codeLength);
		smsDialog.setmobile(cardPhone);
		smsDialog.disableSendCode();
		smsDialog.updateConfirmState();
		smsDialog.setCodeVisible(showCardPwd);
		smsDialog.setCodeRowsVisible(showSmsCode);
		// The title changes only when a card password is needed without an SMS code.
		if (!showSmsCode && showCardPwd) {
			smsDialog.setTitle(activity.getString(R.string.pp_bankcard_confirm_title));
		}
		// The send-code task is built here and handed to the dialog so its retry button can run it
		// again.
		final CountdownTask task = buildSmsCodeRequest();
		smsDialog.setTask(task);
		smsDialog.setBtnChangeMobileVisibility(false);
		smsDialog.setRightBtn(activity.getString(R.string.pp_retry_text));
		activity.showDialog(smsDialog);
		Logger.warn("BankcardPay", "resetSMSConfirmDialog");
		// a code that was not sent yet is requested now, otherwise only the countdown runs
		if ("N".equals(leftCnt)) {
			task.start();
		} else {
			smsDialog.startCountdown();
		}
	}

	/**
	 * If either flag is "Y", the user must enter a code or password first; otherwise the trade
	 * code is confirmed directly.
	 */
	private void dispatchPayNext(String tradeCode, String needSendSms, String leftCnt, String needCardPwd, int codeLength) {
		if ("Y".equals(needSendSms) || "Y".equals(needCardPwd)) {
			showSmsConfirmDialog(tradeCode, needSendSms, needCardPwd, codeLength, leftCnt);
		} else {
			payWithTradeCode(tradeCode);
		}
	}
	
	private void registerSmsReceiver(int codeLength) {
		Logger.info("BankcardPay", "enter myRegitsterBroadcast()");
		// Registers at most once until released, so the codeLength of that registration stays in
		// force for the receiver.
		if (receiver == null) {
			try {
				receiver = new MessageReceivedManager(this, codeLength);
			} catch (Exception e) {
				Logger.warn("BankcardPay", "new MessageReceivedManager failed.");
			}
			if (receiver != null) {
				activity.registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
				Logger.warn("BankcardPay", "registerReceiver success.");
			} else {
				Logger.warn("BankcardPay", "registerReceiver failed.");
			}
		}
	}

	private CountdownTask buildSmsCodeRequest() {
		return new SmsCodeRequest(activity, sendSmsCallback).requestSmsCode(cardPhone, SmsMode.pay, activity.createModel.token, activity.createModel.secKey);
	}

	/**
	 * Appends token, timestamp and, if a location is known, "latitude|longitude" to the caller's
	 * fields. It then adds secure_url_paras encrypted from all of them, then a sign over the whole
	 * map. Callers must add their own fields first so they are encrypted and signed; an encryption
	 * failure is logged and the request goes out without secure_url_paras.
	 */
	private void signParams(HashMap params) {
		params.put("token", orderModel.token);
		params.put("ts", String.valueOf(System.currentTimeMillis()));
		if (location != null) {
			params.put("position", location.getLatitude() + "|" + location.getLongitude());
		}
		try {
			params.put("secure_url_paras", DisplayUtils.encryptParams(activity, params, orderModel.secKey));
		} catch (Exception e) {
			Logger.error("BankcardPay", "Exception", e);
		}
		params.put("sign", DisplayUtils.sign(params, orderModel.secKey));
	}

	private void payWithTradeCode(String tradeCode) {
		HashMap params = new HashMap();
		params.put("inner_trade_code", tradeCode);
		startRequest(params);
	}

	/**
	 * With retryCount starting at 0, three "W" replies schedule queries and raise it to 3; the
	 * fourth shows the not-confirmed error and resets it to 0.
	 */
	private void retryQuery() {
		if (retryCount < 3) {
			Logger.info("BankcardPay", "retryCreditQueryTime = " + retryCount);
			scheduleQuery();
			retryCount++;
		} else {
			retryCount = 0;
			activity.hideDialogLayer();
			showError(activity.getString(R.string.pp_tradenotconfirmed));
		}
	}
	
	/**
	 * Clearing receiver lets a later registerSmsReceiver register again with a new code length.
	 */
	private void unregisterSmsReceiver() {
		Logger.info("BankcardPay", "enter myUnRegisterBroadcast()");
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * The build methods return the request task; callers in this class run it with start().
	 */
	public CountdownTask buildTranQry() {
		HashMap params = new HashMap();
		signParams(params);
		return new HttpRequester().request(activity, HttpMethod.POST, "https://api.checkout.example/securePay/tranQry", params, null, tranQryCallback);
	}

	public CountdownTask buildCheckAccNo(String cardno) {
		HashMap params = new HashMap();
		params.put("cardno", cardno);
		signParams(params);
		return new HttpRequester().request(activity, HttpMethod.POST, "https://api.checkout.example/securePay/checkAccNo", params, null, checkAccCallback);
	}

	/**
	 * bankInfo entries are copied into a new map, so the caller's map gains no token or sign while
	 * its fields are still encrypted and signed.
	 */
	public CountdownTask buildPrepay(HashMap bankInfo) {
		HashMap params = new HashMap();
		params.putAll(bankInfo);
		signParams(params);
		return new HttpRequester().request(activity, HttpMethod.POST, "https://api.checkout.example/securePay/prepayOrder", params, null, prepayCallback);
	}

	public void showToastById(int id) {
		ToastUtil.makeToastRes(activity, id, Toast.LENGTH_SHORT).show();
	}

	public void startBind(BankCard card) {
		cardPhone = card.cardPhone;
		buildBindRequest(card).start();
	}

	public void setPayListener(BankcardView l) {
		payListener = l;
	}

	/**
	 * Parses paydata. codeLength stays 0 and the flags stay null when their keys are absent.
	 * has_send_sms goes into leftCnt, which showSmsConfirmDialog uses to choose between sending a
	 * code and only running the countdown. A non-numeric smscodelen or malformed paydata throws
	 * JSONException to the caller.
	 */
	protected void handleSmsResponse(String paydata, final String tradeCode) throws JSONException {
		int codeLength = 0;
		String needConfirmPay = null;
		String needSendSms = null;
		String leftCnt = null;
		String needCardPwd = null;
		JSONObject json = new JSONObject(paydata);
		for (Iterator it = json.keys(); it.hasNext();) {
			String key = (String) it.next();
			if ("smscodelen".equals(key)) {
				codeLength = json.getInt(key);
			} else if ("need_confirm_pay".equals(key)) {
				needConfirmPay = json.getString(key);
			} else if ("need_send_sms".equals(key)) {
				needSendSms = json.getString(key);
			} else if ("has_send_sms".equals(key)) {
				leftCnt = json.getString(key);
			} else if ("need_card_pwd".equals(key)) {
				needCardPwd = json.getString(key);
			}
		}
		// An empty need_confirm_pay is a failure, "Y" needs further confirmation, and any other
		// value skips confirmation and polls the status.
		if (TextUtils.isEmpty(needConfirmPay)) {
			showError(activity.getString(R.string.pp_failure));
		} else {
			if ("Y".equals(needConfirmPay)) {
				dispatchPayNext(tradeCode, needSendSms, leftCnt, needCardPwd, codeLength);
			} else {
				scheduleQuery();
			}
		}
	}

	/**
	 * The code and password are sent only when non-empty; the trade code is always sent.
	 */
	protected void submitSmsCode(String tradeCode, String smscode, String cardpwd) {
		HashMap params = new HashMap();
		params.put("inner_trade_code", tradeCode);
		if (!TextUtils.isEmpty(smscode)) {
			params.put("smscode", smscode);
		}
		if (!TextUtils.isEmpty(cardpwd)) {
			params.put("cardpwd", cardpwd);
		}
		startRequest(params);
	}

	/**
	 * bankInfo must hold the card phone under "cardphone" as a String, and cardModel must not be
	 * null because buildUnbindRequest reads its bank code and channel type.
	 */
	public void startUnbind(HashMap bankInfo, String cardno, VerifyBankcardNoModel cardModel) {
		cardPhone = (String) bankInfo.get("cardphone");
		buildUnbindRequest(bankInfo, cardno, cardModel).start();
	}

	/**
	 * Bind and unbind payments both go to the prepay endpoint, so their replies take the same
	 * PrepayCallback path as other prepay orders.
	 */
	public CountdownTask buildBindRequest(BankCard card) {
		HashMap params = new HashMap();
		params.put("bindid", card.bindId);
		params.put("pay_type", "bindpay");
		params.put("cardphone", card.cardPhone);
		params.put("bank_code", card.bankCode);
		return buildPrepay(params);
	}

	public CountdownTask buildConfirmPay(HashMap payParams) {
		HashMap params = new HashMap();
		params.putAll(payParams);
		signParams(params);
		return new HttpRequester().request(activity, HttpMethod.POST, "https://api.checkout.example/securePay/confirmPayOrder", params, null, confirmCallback);
	}

	public CountdownTask buildUnbindRequest(HashMap bankInfo, String cardno, VerifyBankcardNoModel cardModel) {
		HashMap params = new HashMap();
		params.putAll(bankInfo);
		params.put("cardno", cardno);
		params.put("pay_type", "unbindpay");
		params.put("bank_code", cardModel.getBankCode());
		params.put("channel_type", cardModel.getChannelType());
		return buildPrepay(params);
	}

	public void finishPay() {
		hideKeyboard();
		activity.hideOverlayLayer();
	}

	/**
	 * "W" retries the query, "F" shows the default error, and "S" passes the status to
	 * payListener; other values do nothing.
	 */
	protected void handleStatus(String tranStat) {
		if ("W".equals(tranStat)) {
			retryQuery();
		} else if ("F".equals(tranStat)) {
			showDefaultError();
		} else if ("S".equals(tranStat)) {
			payListener.showError(tranStat);
		}
	}

	/**
	 * Acts only when a view has focus, since the window token comes from that view.
	 */
	public void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showToast(String msg) {
		int duration = Toast.LENGTH_SHORT;
		if (TextUtils.isEmpty(msg)) {
			msg = activity.getString(R.string.pp_failure);
		}
		Toast toast = ToastUtil.makeToast(activity, msg, duration);
		toast.show();
	}

	public void startRequest(HashMap payParams) {
		buildConfirmPay(payParams).start();
	}

	public void showDefaultError() {
		showError(activity.getString(R.string.pp_failure));
	}

	/**
	 * Hides the loading layer before showing the dialog; an empty message becomes pp_failure.
	 */
	public void showError(String msg) {
		activity.hideDialogLayer();
		if (TextUtils.isEmpty(msg)) {
			msg = activity.getString(R.string.pp_failure);
		}
		activity.showMessageDialog(msg);
	}

	/**
	 * Checks the server's signature over a map of string values, using the key of the activity's
	 * current createModel.
	 */
	public boolean verifySign(HashMap map) {
		return DisplayUtils.verifySign(map, activity.createModel.secKey);
	}

	public void startCheckAccNo(String cardno) {
		buildCheckAccNo(cardno).start();
	}

	/**
	 * SMS broadcast receiver that copies a code of length codeLength into the payment's SMS
	 * dialog. It ignores messages when no dialog exists or the dialog's code row is disabled.
	 */
	public static class MessageReceivedManager extends BroadcastReceiver {
		public MessageReceivedManager(BankcardPay bp, int codeLength) {
			this.bp = bp;
			this.codeLength = codeLength;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("TAG", "MessageReceivedManager onReceive");
			if (bp.smsDialog == null || !bp.smsDialog.isCodeRowEnabled()) {
				return;
			}
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				if (null == pdus || pdus.length <= 0) {
					return;
				}
				Logger.debug("MyReceivedManagerPWP", "pdus.length is : " + pdus.length);

				// Each PDU is decoded separately, every message is tried, and each one yielding a
				// match is written to the dialog in turn.
				SmsMessage[] msg = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage currentMessage : msg) {
					String smsBody = currentMessage.getMessageBody();
					Logger.debug("MyReceivedManagerPWP", "get message.");
					String matchCodeStr = SmsFilter.extractCode(context, smsBody, codeLength);
					if (matchCodeStr != null) {
						if (bp.smsDialog != null && bp.smsDialog.isShown()) {
							Logger.debug("MyReceivedManagerPWP", "messageConfirmDialog.setContentMessage");
							bp.smsDialog.setContentMessage(matchCodeStr);
							bp.smsDialog.updateConfirmState();
						}
					}
				}
			}
		}

		final BankcardPay bp;
		private final int codeLength;
	}
}
