/*
 * SMS payment page. createContentView builds the layout once, shows up to two supported operators
 * with a price label, and wires the confirm button and the help link. On confirm, a dual-SIM
 * device picks its SIM either by matching supportImsi or through a chooser dialog. requestSmsPay
 * then asks the server for the SMS number and content, and SmsStartCallback stores them and calls
 * sendSms. The sent and delivered receivers, SmsStatusListener and SmsReloadCallback follow the
 * message through the package-private fields below.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.CustomDialogContainer;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.page.OperatorInfo;
import com.valvifen.qihoopay.paymodel.MsgPayRequest;
import com.valvifen.qihoopay.risk.RiskInfoCollector;
import com.valvifen.qihoopay.risk.SimCardUtil;
import com.valvifen.qihoopay.risk.SmsSender;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class SmsPayModule extends SmsPayModuleBase implements
		View.OnClickListener {

	String logTag = "ModuleSMSPayBig";
	/**
	 * Set to 3 by sendSms. Each onDelivered subtracts 1, and SmsReloadCallback retries only while
	 * the count is above 0: 3, then 2, then 1, then 0 stops the retries.
	 */
	int lastCount = -1; // 延时查询是否成功的最后次数
	/**
	 * Set true by SmsSentReceiver on RESULT_OK; SmsStatusListener.onTimeout reads it to choose
	 * between the result page and the error dialog.
	 */
	boolean mSMSSendok = false;
	// 支持卡的个数
	private int supportedOperCount = 0;

	Button sendButton;

	/**
	 * Created on the first sendSms and reused afterwards; the receivers and callbacks call it, so
	 * they depend on sendSms having run.
	 */
	SmsSender msgSender;

	MsgPayRequest payRequest;
	
	/**
	 * The five strings from here on are filled by SmsStartCallback from the server reply;
	 * onDelivered sends innerTradeCode and bankTradeCode in the return query.
	 */
	String sendNumber;
	String sendContent;
	String innerTradeCode;
	String bankTradeCode;
	String merTradeCode;
	private SmsWapPayView smsWapPayView;
	/**
	 * Field initializers run after the super constructor, so activity must already be set by the
	 * parent constructor when this line runs.
	 */
	private int textLinkColor = activity.getResources().getColor(R.color.price_text);
	private TextView helpLinkView;
	private LinearLayout firstRowLayout;
	private LinearLayout secondRowLayout;
	private LinearLayout thirdRowLayout;
	/**
	 * Set true by onClick on dual-SIM devices; while true, sending and the IMSI lookup use
	 * selectedSimIndex instead of the default path.
	 */
	private boolean useSelectedSim;
	/**
	 * Defaults to 0; it changes only through onClick's supportImsi match or the SIM chooser rows.
	 */
	int selectedSimIndex;

	public SmsPayModule(MainActivity parent, CashierInfoModel oc,
			CreateOrderModel om) {
		super(parent, oc, om);
	}

	/**
	 * A count of 1 shows the first row and 2 shows the first two; any other value hides all three.
	 * The third row is never made visible here.
	 */
	private void showRows(int rowCount) {
		switch (rowCount) {
		case 1:
			firstRowLayout.setVisibility(View.VISIBLE);
			secondRowLayout.setVisibility(View.GONE);
			thirdRowLayout.setVisibility(View.GONE);
			break;

		case 2:
			firstRowLayout.setVisibility(View.VISIBLE);
			secondRowLayout.setVisibility(View.VISIBLE);
			thirdRowLayout.setVisibility(View.GONE);
			break;

		default:
			firstRowLayout.setVisibility(View.GONE);
			secondRowLayout.setVisibility(View.GONE);
			thirdRowLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void setFirstOperatorView(OperatorInfo operInfo,
			SpannableString spanString) {
		ImageView iconView = (ImageView) pageView.findViewById(R.id.operator_icon1);
		iconView.setImageResource(operInfo.id);
		TextView nameView = (TextView) pageView.findViewById(R.id.operator_name1);
		nameView.setText(spanString);
	}

	private void setSecondOperatorView(OperatorInfo operInfo,
			SpannableString spanString) {
		ImageView iconView = (ImageView) pageView.findViewById(R.id.operator_icon2);
		iconView.setImageResource(operInfo.id);
		TextView nameView = (TextView) pageView.findViewById(R.id.operator_name2);
		nameView.setText(spanString);
	}

	/**
	 * Empty supportOper still fills row one with createOperatorInfo of the empty value. Otherwise
	 * the value is split on "|". "A" gives one row, "A|B" gives two rows, "A|A" collapses to one
	 * row, and three or more entries hide every row. Each shown row gets the same price label.
	 */
	private void showOperators(String supportOper, SpannableString spanString) {
		if (TextUtils.isEmpty(supportOper)) {
			OperatorInfo operInfo = activity.createOperatorInfo(supportOper);
			showRows(1);
			Logger.debug(logTag, "支持的0个运营商：" + operInfo.name);
			setFirstOperatorView(operInfo, spanString);
		} else {
			// The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
			// so "A|" yields one entry.
			String[] operArray = supportOper.split("\\|");
			// This count picks onClick's dual-SIM branch. It stays 0 when supportOper is empty,
			// which sends that branch to default.
			supportedOperCount = operArray.length;
			if (supportedOperCount <= 1) {
				OperatorInfo operInfo = activity.createOperatorInfo(operArray[0]);
				Logger.debug(logTag, "支持的1个运营商：" + operInfo.name);
				showRows(1);
				setFirstOperatorView(operInfo, spanString);
			} else if (supportedOperCount <= 2) {
				if (operArray[0].equals(operArray[1])) {
					OperatorInfo operInfo = activity.createOperatorInfo(operArray[0]);
					showRows(1);
					setFirstOperatorView(operInfo, spanString);
				} else {
					showRows(2);

					OperatorInfo operInfo1 = activity
							.createOperatorInfo(operArray[0]);
					setFirstOperatorView(operInfo1, spanString);

					OperatorInfo operInfo2 = activity
							.createOperatorInfo(operArray[1]);
					setSecondOperatorView(operInfo2, spanString);
				}
			} else {
				showRows(0);

			}
		}
	}

	/**
	 * True only when both the SMS number and the content are non-empty.
	 */
	final boolean canSend() {
		return !TextUtils.isEmpty(sendNumber) && !TextUtils.isEmpty(sendContent);
	}

	/**
	 * Builds the SmsSender once, then resets the retry count and registers new sent and delivered
	 * receivers before sending, so both receivers are in place when the send reports back.
	 */
	final void sendSms() {
		if (msgSender == null) {
			msgSender = new SmsSender(activity, new SmsStatusListener(this));
		}
		resetLastCount();
		// A fresh pair of receivers is registered on every call.
		msgSender.registerReceivers(new SmsSentReceiver(this),new SmsDeliveredReceiver(this));
		if (useSelectedSim) {
			msgSender.sendSms(sendNumber, sendContent, selectedSimIndex);
		} else {
			msgSender.sendMessage(sendNumber, sendContent);
		}
	}

	private void resetLastCount() {
		lastCount = 3;
	}

	@Override
	protected View createContentView(float displayRatio) {

		// The content view is built on the first call only; later calls return the cached
		// contentLayout.
		if (contentLayout == null) {
			contentLayout = new LinearLayout(activity);
			LayoutInflater inflater = (LayoutInflater) RootApplication.getAppContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			pageView = inflater.inflate(R.layout.payment_sms_big, null);

			String price = orderChannel.channelSupport.busAmount;

			// A missing or empty busAmount shows as "0" in the pay label.
			if (TextUtils.isEmpty(price)) {
				price = "0";
			}
			final String strLabel = activity.getString(R.string.pay_label, price);
			SpannableString spanString = DisplayUtils.highlightText(strLabel, textLinkColor);
			
			firstRowLayout = (LinearLayout) pageView.findViewById(R.id.first_row_operator);
			secondRowLayout = (LinearLayout) pageView.findViewById(R.id.second_row_operator);
			thirdRowLayout = (LinearLayout) pageView.findViewById(R.id.third_row_operator);
			Logger.debug(logTag, "运营商：" + orderChannel.channelSupport.supportOper);
			// 设置运营商信息
			showOperators(orderChannel.channelSupport.supportOper, spanString);

			helpLinkView = (TextView) pageView.findViewById(R.id.help_link);
			helpLinkView.getPaint().setUnderlineText(true);
			helpLinkView.setOnClickListener(this);

			// The help link is shown only when channelOper is set.
			if (orderChannel.channelOper != null) {
				helpLinkView.setVisibility(View.VISIBLE);
			} else {
				helpLinkView.setVisibility(View.GONE);
			}

			contentLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			Button confirmButton = (Button) pageView.findViewById(R.id.confirm_tv);
			// Kept in a field so requestSmsPay and SmsStartCallback can disable and re-enable it.
			sendButton = confirmButton;

			confirmButton.setOnClickListener(this);

		}

		return contentLayout;
	}

	/**
	 * Acts only when supportOper splits into exactly two entries; any other count returns without
	 * showing a dialog. The check icons start as the layout defines them, not from
	 * selectedSimIndex.
	 */
	protected void showSimChooser(String supportOper) {
		String[] operArray = supportOper.split("\\|");
		if (operArray.length == 2) {
			Logger.debug(logTag, "进入LTMS SIM card choose dialog");

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View dialogContent = inflater.inflate(R.layout.payment_sms_simselect, null);
			final LinearLayout sim_button1 = (LinearLayout) dialogContent.findViewById(R.id.sim_button1);
			final ImageView sim_icon1 = (ImageView) dialogContent.findViewById(R.id.sim_icon1);
			final TextView sim_name1 = (TextView) dialogContent.findViewById(R.id.sim_name1);
			final ImageView sim_checkbox1 = (ImageView) dialogContent.findViewById(R.id.sim_checkbox1);
			final LinearLayout sim_button2 = (LinearLayout) dialogContent.findViewById(R.id.sim_button2);
			final ImageView sim_icon2 = (ImageView) dialogContent.findViewById(R.id.sim_icon2);
			final TextView sim_name2 = (TextView) dialogContent.findViewById(R.id.sim_name2);
			final ImageView sim_checkbox2 = (ImageView) dialogContent.findViewById(R.id.sim_checkbox2);
			final Button sim_begin = (Button) dialogContent.findViewById(R.id.confirm_tv);

			OperatorInfo operInfo1 = activity.createOperatorInfo(operArray[0]);
			sim_icon1.setImageResource(operInfo1.id);
			sim_name1.setText(operInfo1.name);

			OperatorInfo operInfo2 = activity.createOperatorInfo(operArray[1]);
			sim_icon2.setImageResource(operInfo2.id);
			sim_name2.setText(operInfo2.name);

			sim_begin.setOnClickListener(new SimDialogConfirmListener(this));

			sim_button1.setOnClickListener(new SimOneSelectListener(this,
							sim_checkbox1, sim_button1, sim_checkbox2,
							sim_button2));

			sim_button2.setOnClickListener(new SimTwoSelectListener(this,
							sim_checkbox1, sim_button1, sim_checkbox2,
							sim_button2));

			CustomDialogContainer container = new CustomDialogContainer(
					activity);
			container.setTitleName(activity.getString(R.string.choose_sim));
			container.setBody(dialogContent);
			container.setOnTitleCancelClick(new SimDialogCloseListener(this));
			activity.showDialog(container);
		}
	}
	
	protected void requestSmsPay() {
		// Stays disabled until SmsStartCallback re-enables it, which happens on every result it
		// receives.
		sendButton.setEnabled(false);
		// Stored on the activity and later passed to startResultPage by the receivers and
		// callbacks.
		activity.currentPayMode = "LCSMS";
		payRequest = new MsgPayRequest(activity, new SmsStartCallback(this),
				new SmsReloadCallback(this));
		activity.showDialogLayer();

		// On the dual-SIM path the IMSI comes from the chosen slot; otherwise RiskInfoCollector
		// supplies it.
		String imsi = null;
		RiskInfoCollector rInfoCollector = new RiskInfoCollector(activity);
		if (useSelectedSim) {
			imsi = SimCardUtil.getInstance(activity).getImsi(selectedSimIndex);
		} else {
			imsi = rInfoCollector.getImsi();
		}
		// SmsStartCallback handles this first response; SmsReloadCallback handles the return
		// queries made later by onDelivered.
		payRequest.requestPay(rInfoCollector, orderModel.token,
				orderModel.secKey, imsi, orderChannel.channelSupport).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			if (SimCardUtil.getInstance(activity).isDualSim()) {
				Logger.debug(logTag, "it has two cards");
				Logger.debug(logTag, "it supports " + supportedOperCount + " cards!");
				// Set before the switch, so it is already true even when the default branch makes
				// no request.
				useSelectedSim = true;
				String imsi0 = SimCardUtil.getInstance(activity).getImsi(0);
				String imsi1 = SimCardUtil.getInstance(activity).getImsi(1);
				// With one supported operator, the SIM whose IMSI matches supportImsi is used. If
				// neither matches, selectedSimIndex keeps its current value, 0 unless changed.
				switch (supportedOperCount) {
				case 1:
					if (imsi0.equals(orderChannel.channelSupport.supportImsi)) {
						Logger.debug(logTag, "send msg by phone 0");
						selectedSimIndex = 0;
					} else if (imsi1.equals(orderChannel.channelSupport.supportImsi)) {
						Logger.debug(logTag, "send msg by phone 1");
						selectedSimIndex = 1;
					}
					requestSmsPay();
					break;
				// With two operators the request starts only from the chooser dialog's confirm
				// button.
				case 2:
					showSimChooser(orderChannel.channelSupport.supportOper);
					break;
				// Reached when supportedOperCount is 0 (empty supportOper) or above 2; no request
				// is made.
				default:
					Logger.debug(logTag, "the number of supported cards is wrong!");
					break;
				}
			} else {
				Logger.debug(logTag, "it has one card");
				// A single-SIM device leaves useSelectedSim as it is and pays straight away.
				requestSmsPay();
			}
			break;
		case R.id.help_link:
			// The help view is created once and reused; it receives sendButton on each call.
			if (smsWapPayView == null) {
				smsWapPayView = new SmsWapPayView(activity,
						orderChannel, orderModel);
			}
			smsWapPayView.showSmsDialog(sendButton);
			break;
		}

	}

}
