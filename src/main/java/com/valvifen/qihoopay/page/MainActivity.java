/*
 * Runs the payment cashier screen. onCreate builds a CreateOrderModel from the launching intent's
 * token, key and package, then sends a signed order request whose answer goes to orderListener.
 * Tab pages for each pay mode are built through createTabView and createContentView; each page
 * object is made once and cached in its own field. Server answers reach handleOrderResponse or
 * handleCardResponse, which check the record's signature before passing pay data to startWapPay or
 * dispatchPay. Outside payment screens report back through onActivityResult, and broadcasts and
 * the back key act on the cached pages and the exit dialog.
 */
package com.valvifen.qihoopay.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.HttpRequester;
import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.network.http.HttpMethod;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.valvifen.qihoopay.ChannelNames;
import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.CrashHandler;
import com.valvifen.qihoopay.PayModeNames;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.customview.BankCardDialog;
import com.valvifen.qihoopay.customview.BankCardSelectDialog;
import com.valvifen.qihoopay.customview.CustomDialogContainer;
import com.valvifen.qihoopay.customview.CustomTitlebar;
import com.valvifen.qihoopay.customview.TabViewPager;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.modules.AlipayModule;
import com.valvifen.qihoopay.modules.BankcardModule;
import com.valvifen.qihoopay.modules.MobileCardBigModule;
import com.valvifen.qihoopay.modules.MobileCardModule;
import com.valvifen.qihoopay.modules.MoreModule;
import com.valvifen.qihoopay.modules.QCoinModule;
import com.valvifen.qihoopay.modules.SmsPayModule;
import com.valvifen.qihoopay.modules.SmsWapPayView;
import com.valvifen.qihoopay.paymodel.AlipayPayRequest;
import com.valvifen.qihoopay.paymodel.BankWapPay;
import com.valvifen.qihoopay.paymodel.BankcardPayRequest;
import com.valvifen.qihoopay.paymodel.BankcardView;
import com.valvifen.qihoopay.paymodel.PalmPayRequest;
import com.valvifen.qihoopay.alipay.AlipayHelper;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.valvifen.qihoopay.risk.RiskInfoCollector;
import com.valvifen.qihoopay.risk.UpdateListener;
import com.valvifen.qihoopay.risk.UpdateManager;
import com.unionpay.upomp.bypay.util.UPOMP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the BankcardView for card flows: showError always ends at the result page, and
 * onVerified does nothing here.
 */
public class MainActivity extends RootActivity implements BankcardView {

	/**
	 * Given to the UpdateManager built in onCreate, so update-check results come back to this
	 * activity.
	 */
	private UpdateListener payListener = new MainUpdateListener(this);

	/**
	 * Routes signed pay data to the flow for the channel. The third argument goes to
	 * startCardPayment, and handleCardResponse passes its cardCode here. callbackUrl is not read.
	 */
	protected void dispatchPay(String mode, String data, String url,
			String callbackUrl) {
		// A mode that matches none of the three channels is ignored without any message.
		if (mode.equals(ChannelNames.channelAlrovan)) {
			startCardPayment(data, url);
		} else if (mode.equals(ChannelNames.channelUpbypay)) {
			startSplashPlugin(data);
		} else if (mode.equals(ChannelNames.channelZfbMobile)) {
			// The ChannelNames.channelZfbMobile branch runs only after setPendingPayMode has
			// stored a mode. Otherwise the pay data is dropped.
			if (this.pendingPayMode != null) {
				MainActivityHandler handler = new MainActivityHandler(this);
				startAlipayPayment(data, handler, this.pendingPayMode);
			}
		}
	}

	/**
	 * Checks three extras in a fixed order, and the first one present decides the action. The
	 * invalid_qcoin_setpwd and unbind_card_id cases return at once.
	 */
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		// An invalid_qcoin_setpwd flag only makes the QCOIN page disable its set-password link, and
		// only if that page has been built.
		if ((b != null) && (b.getBoolean("invalid_qcoin_setpwd"))) {
			if (qcoinPage != null)
				qcoinPage.disableSetPasswordLink();
			return;
		}
		if ((b != null) && (b.getString("unbind_card_id") != null)) {
			String cardIds = b.getString("unbind_card_id");
			// The separator is escaped because split takes a regex, and a bare "|" would match
			// between every character. For example, "a1|b2" gives ["a1", "b2"].
			String[] arrCardIds = cardIds.split("\\|");

			// Drop every bound card whose id was reported as unbound
			for (Iterator<BankCard> iter = orderInfo.cardList.cards.iterator(); iter
					.hasNext();) {
				BankCard item = iter.next();
				// Each card is compared with every reported id. A card stays in orderInfo.cardList
				// when none of the ids equals its bindId.
				for (int i = 0; i < arrCardIds.length; i++) {
					Logger.debug("matchBindId", item.bindId + " : "
							+ arrCardIds[i]);
					if (arrCardIds[i].equals(item.bindId)) {
						Logger.debug("MainActivity", "card = " + item.bankName
								+ item.bankCode);
						iter.remove();
					}
				}
			}
			// The card page is told to redraw only if it has been built. Pages made later read the
			// already trimmed list.
			if ((bankCardPage != null) && (arrCardIds != null)
					&& (arrCardIds.length > 0))
				bankCardPage.onCardsChanged();
			return;
		}

		// qcoin_setok_payfail makes the QCOIN page reload its balance.
		if ((b != null) && (b.getBoolean("qcoin_setok_payfail")))
			if (qcoinPage != null)
				qcoinPage.reloadBalance();
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first back event is handled, and it opens the exit dialog instead of closing
		// the screen. Repeats from a held key return false and go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getRepeatCount() == 0)) {
			showExitDialog();
			return true;
		}
		return false;
	}

	@Override
	public void showError(String msg) {
		// The message is not shown. The result page is opened with the current mode and order, and
		// then the loading layer is hidden.
		startResultPage(this.currentPayMode, orderInfo.user, createModel, false);
		hideDialogLayer();
	}

	@Override
	public void onVerified(VerifyBankcardNoModel model) {
	}

	private CustomDialogContainer exitDialog;
	public BankcardModule bankCardPage;
	private QCoinModule qcoinPage;
	private AlipayModule zfbPage;
	private MobileCardBigModule mpCardPage;
	private SmsPayModule lcSmsPage;
	private SmsWapPayView otSmsPage;
	private MobileCardModule jnCardPage;
	private MoreModule morePage;
	TabViewPager tabPager = null;
	Handler handler;
	/**
	 * Tab tag to content, in tab order. selectTab turns a tag into a page index by counting
	 * entries in this order.
	 */
	LinkedHashMap tabContents;
	/**
	 * Modes for the MORE page. They are read only when that page is first built, so later changes
	 * are not picked up.
	 */
	LinkedHashMap morePayModes;

	/**
	 * Must be called before a ChannelNames.channelZfbMobile dispatch, or dispatchPay does nothing
	 * for that channel.
	 */
	public void setPendingPayMode(String pendingPayMode) {
		this.pendingPayMode = pendingPayMode;
	}

	private JsonResultCallback orderListener = new OrderCallback(this);

	/**
	 * Order and user data, including the bound card list that handleBroadcast trims. The pages
	 * read it once, when they are built.
	 */
	public CashierInfoModel orderInfo;

	/**
	 * Passed to startResultPage and startWapPay. It is read here but never assigned in this class.
	 */
	public String currentPayMode;

	BankCardDialog payDialog;

	private String pendingPayMode;

	/**
	 * Created in onCreate, which starts its update check at once with the order's model.
	 */
	UpdateManager payController;

	/**
	 * Builds the shared card pay dialog and attaches its listener. onCreate calls it, so payDialog
	 * is set before any user action.
	 */
	private void createUpdateDialog() {
		payDialog = new BankCardDialog(this);
		payDialog.setDialogListener(new BankCardDialogCallback(this));
	}

	/**
	 * Builds a clickable box pinned to the parent's top-right corner, labelled with what it opens,
	 * and hands it to showPopup with the same layout params.
	 */
	final void createRightButton() {
		LinearLayout loginButton = new LinearLayout(this);
		loginButton.setOrientation(LinearLayout.VERTICAL);
		loginButton.setBackgroundResource(R.drawable.account_popup_bg);
		loginButton.setOnClickListener(new BankCardListClickListener(this));
		// The label is My bank cards' title.
		TextView label = new TextView(this);
		label.setText(getString(R.string.my_card_account, orderInfo.user.loginName));
		label.setTextColor(getResources().getColor(R.color.black_text));
		label.setGravity(Gravity.CENTER);
		loginButton.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.overlay_mycard_bg_width),
				(int) getResources().getDimension(R.dimen.overlay_mycard_bg_height));
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Margins are applied only to the top and right edges, so the box sits inset from that
		// corner.
		param.setMargins(0,
				(int) getResources().getDimension(R.dimen.titlebar_height),
				(int) getResources().getDimension(R.dimen.overlay_mycard_magin_right), 0);
		loginButton.setLayoutParams(param);

		showPopup(loginButton, param);
	}

	/**
	 * Fills both title bar slots with the same structure: a container of a fixed width filling the
	 * bar's height, holding one image centered at a fixed size. Each slot gets its own click
	 * handler.
	 */
	final void setupTitlebar() {
		RelativeLayout rLog = new RelativeLayout(this);
		rLog.setBackgroundResource(R.drawable.title_button_bg);
		rLog.setId(DisplayUtils.generateViewId());
		// The slot is as tall as the bar.
		rLog.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.title_btn_bg_width),
				RelativeLayout.LayoutParams.MATCH_PARENT));
		ImageView imgLogo = new ImageView(this);
		imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLogo.setImageResource(R.drawable.title_logo_icon);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.title_btn_img_width),
				(int) getResources().getDimension(R.dimen.title_btn_img_height));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rLog.addView(imgLogo, rlp);

		RelativeLayout rlQid = new RelativeLayout(this);
		rlQid.setBackgroundResource(R.drawable.title_button_bg);
		rlQid.setId(DisplayUtils.generateViewId());
		rlQid.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.title_btn_bg_width),
				RelativeLayout.LayoutParams.MATCH_PARENT));
		ImageView imgQid = new ImageView(this);
		imgQid.setScaleType(ImageView.ScaleType.FIT_XY);
		imgQid.setImageResource(R.drawable.title_account_icon);
		RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.title_btn_img_width),
				(int) getResources().getDimension(R.dimen.title_btn_img_height));
		rparam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rlQid.addView(imgQid, rparam);
		// Expects the layout from setContentView in onCreate to contain this title bar.
		CustomTitlebar bar = (CustomTitlebar) findViewById(R.id.titleBar);
		bar.setLeftBtn(rLog);
		bar.setRightBtn(rlQid);
		bar.setLeftClickListener(new InitLayersClickListener(this));
		bar.setRightClickListener(new ActionClickListener(this));
	}

	/**
	 * Turns the comma-separated mode list into a name map in display order, keeping only modes
	 * known to PayModeNames. For example, "ZFB,LCSMS,OTSMS,QCOIN" with a saved last mode QCOIN,
	 * and all four names known, gives QCOIN, ZFB, LCSMS.
	 */
	final LinkedHashMap buildPayModes(String payMode) {
		LinkedHashMap result = new LinkedHashMap();
		boolean isDefaultFound = false;
		boolean isOtsmsEnabled = false;
		boolean isLcsmsEnabled = false;

		String[] contents = payMode.split(",");
		SharedPreferences s = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The saved last mode is stored per calling package. When nothing is saved, "-1" is used
		// as the key.
		String lastpaymode = s.getString(
				createModel.pkg + "lastpaymode", "-1");
		// The last used pay mode goes first and is kept only if still offered
		result.put(lastpaymode, (String) PayModeNames.getPayModeNames().get(
				lastpaymode));
		// Unknown or empty entries are skipped. A known mode listed twice is put twice, but the
		// map keeps a single entry in its first position.
		for (String content : contents) {
			if (isValidPayMode(content)) {
				if ("LCSMS".equals(content)) {
					isLcsmsEnabled = true;
				}
				if ("OTSMS".equals(content)) {
					isOtsmsEnabled = true;
				}
				// A listed mode equal to the saved one is not put again, because it already holds
				// the first slot.
				if (content.equals(lastpaymode)) {
					isDefaultFound = true;
				} else if (!TextUtils.isEmpty(content)) {
					result.put(content, (String) PayModeNames.getPayModeNames()
							.get(content));
				}

			}
		}

		// A saved mode that is no longer offered is dropped, so the first key becomes the first
		// mode in the list.
		if (!isDefaultFound) {
			result.remove(lastpaymode);
		}
		// When both SMS modes are offered, only LCSMS is kept.
		if ((isLcsmsEnabled) && (isOtsmsEnabled)) {
			result.remove("OTSMS");
		}
		return result;
	}

	private boolean isValidPayMode(String payMode) {
		return PayModeNames.getPayModeNames().containsKey(payMode);
	}

	/**
	 * Switches to the BANKCARD tab, if it exists, before opening the card choice dialog on top.
	 */
	final void showBankCardPage() {
		selectTab("BANKCARD");
		showDialog(new BankCardSelectDialog(this));
	}

	/**
	 * Returns null for a mode that createContentView does not know. Every page except MORE is
	 * wrapped in a ScrollView that fills the viewport, so short pages still fill the tab.
	 */
	final View createTabView(String paymode) {
		View view = createContentView(paymode);
		if (view == null) {
			return null;
		}
		if (!paymode.equals("MORE")) {
			ScrollView sv = new ScrollView(this);
			sv.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			sv.setFillViewport(true);
			view = sv;
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Three request codes are handled here, and results for any other code are ignored.
		if (1048577 == requestCode)
			switch (resultCode) {
			case 1:
				Logger.info("MainActivity", "RESULT_PPAPPCODE_OK...");
				startResultPage(this.currentPayMode, orderInfo.user, createModel, false);
				break;
			case -2:
				Logger.info("MainActivity", "RESULT_PPAPPCODE_FAILED...");
				showMessageDialog(getResources().getString(R.string.plugin_pay_failed));
				break;
			case -4:
				Logger.info("MainActivity", "RESULT_PAYCODE_UNKNOWN...");
				showMessageDialog(getResources().getString(R.string.plugin_pay_failed));
				break;
			default:
				Logger.info("MainActivity", "default...");
				showMessageDialog(getResources().getString(R.string.pay_failed_unknown));
			}
		else if (1048579 == requestCode) {
			// Reads the extras without a null check, so this branch expects the returning screen
			// to always set data with an "xml" extra.
			String result = data.getExtras().getString("xml");
			Logger.debug("MainActivity", "result = " + result);
			if (TextUtils.isEmpty(result))
				showMessageDialog(getResources().getString(R.string.plugin_pay_failed));
			else
				try {
					// The plugin answers with XML; "0000" in respCode means success
					int pos1 = result.indexOf("<respCode>");
					// Takes the text between the first respCode tags. If the tag is missing,
					// substring throws; that is caught and only logged, and no dialog is shown.
					if ("0000".equals(result.substring(pos1 + "<respCode>".length(),
							result.indexOf("</respCode>"))))
						startResultPage(this.currentPayMode, orderInfo.user, createModel, false);
					else
						showMessageDialog(getResources().getString(R.string.plugin_pay_failed));
				} catch (Exception e) {
					Logger.error("MainActivity", "Exception", e);
				}
			// Runs after every result for this request code, whether it succeeded, failed or
			// threw.
			UPOMP.init();
		} else if (1048578 == requestCode)
			switch (resultCode) {
			// Code 200 shows the failure message. Codes other than 200 and 100 do nothing.
			case 200:
				showMessageDialog(getResources().getString(R.string.plugin_pay_failed));
				break;
			case 100:
				Bundle b = data.getExtras();
				String paymode = b.getString("paymode");
				Logger.debug("MainActivity", "paymode = " + paymode);
				// Opens the result page only when the returned paymode extra is not empty. An
				// empty or missing value gives no feedback.
				if (!TextUtils.isEmpty(paymode))
					startResultPage(this.currentPayMode, orderInfo.user, createModel, false);

				break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys already end in "=". The token and key are given to Logger.init before anything
		// else runs.
		Map statInfo = new HashMap();
		statInfo.put("token=", getIntent().getStringExtra("token"));
		statInfo.put("seckey=", getIntent().getStringExtra("seckey"));
		statInfo.put("version=", Constants.defaultValue);
		Logger.init(getApplicationContext(), statInfo);
		// Operator lookup errors are only logged, so the screen still opens without operator data.
		// onDestroy resets this.
		try {
			OperatorInterface.init(this);
		} catch (Exception e) {
			Logger.error("MainActivity", "Exception", e);
		}

		RiskInfoCollector riskInfoCollector = new RiskInfoCollector(this);
		riskInfoCollector.getLocationDefault();

		setContentView(R.layout.qihoopay_main);
		Intent i = getIntent();
		String token = i.getStringExtra("token");
		String seckey = i.getStringExtra("seckey");
		String pkgName = i.getStringExtra("pkg");
		CrashHandler.getInstance().init(getApplicationContext());

		// Every later request, signature check and stored preference key reads this model. It must
		// exist before requestOrder and the update check below.
		this.createModel = new CreateOrderModel(token, seckey, pkgName);

		// The loading layer stays up until one of the order callbacks takes it down.
		showDialogLayer();

		// Asynchronous: the order and the tab pages come later through orderListener. Until then
		// orderInfo is null, and anything that reads it would fail.
		requestOrder(this, this.createModel, this.orderListener);

		createUpdateDialog();

		this.payController = new UpdateManager(this, this.payListener);
		this.payController.checkUpdate(this.createModel);
		this.handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Errors from the reset are only logged, so the activity always finishes being destroyed.
		try {
			OperatorInterface.reset();
		} catch (Exception e) {
			Logger.error("MainActivity", "Exception", e);
		}
	}

	/**
	 * Handles an order-level pay response. Only result_code "0000" leads to reading the record,
	 * and every record field is collected so the signature can be checked over all of them.
	 */
	public void handleOrderResponse(int code, JSONObject response) {
		String merCode = "";
		String resultMsg = null;
		String resultCode = null;
		String payData = null;

		Map recordValues = new HashMap();

		if (response != null) {
			try {
				resultCode = response.getString("result_code");
				resultMsg = response.getString("result_msg");
			} catch (JSONException e) {
				Logger.error("MainActivity", "JSONException", e);
				resultMsg = null;
			}

			// Any other code leaves payData null, so the server's result_msg is shown, or the
			// default message if it is empty.
			if ((resultCode != null) && (resultCode.equals("0000"))) {
				try {
					JSONObject record = response.getJSONObject("record");
					Iterator iterator = record.keys();

					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = record.getString(key);
						recordValues.put(key, value);

						// Keys other than paydata and mer_trade_code are kept only for the
						// signature check.
						if ("paydata".equals(key))
							payData = value;
						else if ("mer_trade_code".equals(key))
							merCode = value;
					}
				} catch (JSONException e) {
					Logger.error("MainActivity", "JSONException", e);
					resultMsg = null;
					payData = null;
				}
			}
		}

		// Three outcomes in order: there is no pay data, the signature check over the record with
		// secKey fails, or pay goes ahead with the merchant code stored first.
		if (payData == null) {
			String defaultMsg = getString(R.string.pay_request_failed);
			showMessageDialog(resultMsg == null || resultMsg.equals("") ? defaultMsg : resultMsg);
		} else if (!DisplayUtils.verifySign(recordValues, this.createModel.secKey)) {
			showMessageDialog(getString(R.string.sign_invalid));
		} else {
			this.payMode = merCode;
			startWapPay(this.currentPayMode, payData);
		}
	}

	/**
	 * Does the same as handleOrderResponse, and also reads wap_return_url. It then sends the
	 * result to dispatchPay for the given channel instead of startWapPay.
	 */
	public void handleCardResponse(int code, JSONObject response,
			String paymode, String cardCode) {
		String merCode = "";
		String resultMsg = null;
		String resultCode = null;
		String payData = null;
		String wapReturnUrl = null;

		Map recordValues = new HashMap();

		if (response != null) {
			try {
				resultCode = response.getString("result_code");
				resultMsg = response.getString("result_msg");
			} catch (JSONException e) {
				Logger.error("MainActivity", "JSONException", e);
			}

			// A JSON error while reading the record clears payData, so the user sees the error
			// message and no half-read data is used.
			if ((resultCode != null) && (resultCode.equals("0000"))) {
				try {
					JSONObject record = response.getJSONObject("record");
					Iterator iterator = record.keys();

					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = record.getString(key);
						recordValues.put(key, value);

						if ("paydata".equals(key))
							payData = value;
						else if ("mer_trade_code".equals(key))
							merCode = value;
						else if ("wap_return_url".equals(key))
							wapReturnUrl = value;
					}
				} catch (JSONException e) {
					Logger.error("MainActivity", "JSONException", e);
					resultMsg = null;
					payData = null;
				}
			}
		}

		if (payData == null) {
			String defaultMsg = getString(R.string.pay_request_failed);
			showMessageDialog(resultMsg == null || resultMsg.equals("") ? defaultMsg : resultMsg);
		} else if (!DisplayUtils.verifySign(recordValues, this.createModel.secKey)) {
			showMessageDialog(getString(R.string.sign_invalid));
		} else {
			this.payMode = merCode;
			// The signature has been checked before this point, so dispatchPay only ever gets pay
			// data that passed verification.
			dispatchPay(paymode, payData, cardCode, wapReturnUrl);
		}
	}

	/**
	 * Builds the request parameters in a fixed order and signs them, and the HTTP answer goes to
	 * callback. The order matters because sign is computed over the entries in the map at that
	 * moment.
	 */
	public void requestOrder(Activity activity, CreateOrderModel createModel,
			JsonResultCallback callback) {
		LinkedHashMap data = new LinkedHashMap();
		// The timestamp in milliseconds is one of the signed fields.
		String t = System.currentTimeMillis() + "";

		Logger.debug("MainActivity", "this is request order info.");
		data.put("token", createModel.token);
		data.put("ts", t);
		data.put("version", Constants.defaultValue);
		try {
			// If encryption fails, the error is only logged and secure_url_paras is left out, so
			// the request is signed and sent with three fields.
			String pString = DisplayUtils.encryptParams(this, data, createModel.secKey);
			data.put("secure_url_paras", pString);
		} catch (Exception e) {
			Logger.error("MainActivity", "Exception", e);
		}
		// Signed after secure_url_paras is added, so the signature covers it. The sign entry
		// itself is added afterwards and is not part of the signed content.
		String sign = DisplayUtils.sign(data, createModel.secKey);
		data.put("sign", sign);

		new HttpRequester().request(activity, HttpMethod.POST,
				"https://api.payment.example/securePay/getOrder/v/2", data, null,
				callback).start();
	}

	/**
	 * Picks the request type from the card model's channel. Each branch shows the loading layer
	 * before its request starts.
	 */
	public void payWithModel(VerifyBankcardNoModel bankCardModel,
			String verifyNo) {
		String payMode = bankCardModel.getChannelType();

		if (ChannelNames.channelAlrovan.equals(payMode)) {
			PalmPayRequest pay = new PalmPayRequest(this, new AlrovanCallback(this, verifyNo));
			showDialogLayer();
			pay.requestPalmPay(this.createModel.token,
					this.createModel.secKey, bankCardModel).start();
		} else if (ChannelNames.channelUpbypay.equals(payMode)) {
			BankcardPayRequest pay = new BankcardPayRequest(this,
					new UpbypayCallback(
							this));
			showDialogLayer();
			pay.requestPayByBankcard(this.createModel.token,
					this.createModel.secKey, bankCardModel, verifyNo).start();
		} else if (ChannelNames.channelZfbMobile.equals(payMode)) {
			// For this channel, the pay info must be fetched first. If it comes back empty,
			// nothing is sent and no message is shown.
			String payInfo = new AlipayHelper(this).prepare(new Handler());
			if (!TextUtils.isEmpty(payInfo)) {
				AlipayPayRequest pay = new AlipayPayRequest(this, new ZfbMobileCallback(this,
						payInfo));
				showDialogLayer();
				pay.requestAlipayPay(this,
						this.createModel.token, this.createModel.secKey,
						bankCardModel).start();
			}
		} else {
			ToastUtil.makeToast(this,
					getResources().getString(R.string.pay_channel_unknown), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Starts the card-number check. The answer goes to VerifyCardCallback while the loading layer
	 * is shown.
	 */
	public void startVerify(VerifyBankcardNoModel bankCardModel) {
		BankWapPay pay = new BankWapPay(this, new DefaultCallback(this));
		showDialogLayer();
		pay.buildPayRequest(this, this.createModel.token,
				this.createModel.secKey, bankCardModel).start();
	}

	/**
	 * Returns the content view of the page cached for the mode, or null for an unknown mode. The
	 * pages take orderInfo and createModel when built, so the order must have arrived first.
	 */
	public View createContentView(String payMode) {
		ContentModule module = null;
		Logger.debug("showTargetContent", payMode);
		// Pages are created lazily and reused on later visits
		if (payMode.equals("ZFB")) {
			// ZFB, ZFBTOTAL and ZFBWAP share zfbPage. Whichever of the three is built first sets
			// the variant string that every later call gets.
			if (this.zfbPage == null) {
				this.zfbPage = new AlipayModule(this, this.orderInfo,
						this.createModel, "ZFB");
				this.zfbPage.show();
			}
			module = this.zfbPage;
		} else if (payMode.equals("ZFBTOTAL")) {
			if (this.zfbPage == null) {
				this.zfbPage = new AlipayModule(this, this.orderInfo,
						this.createModel, "ZFBTOTAL");
				this.zfbPage.show();
			}
			module = this.zfbPage;
		} else if (payMode.equals("MPCARD")) {
			if (this.mpCardPage == null) {
				this.mpCardPage = new MobileCardBigModule(this,
						this.orderInfo, this.createModel);
				this.mpCardPage.show();
			}
			module = this.mpCardPage;
		} else if (payMode.equals("LCSMS")) {
			if (this.lcSmsPage == null) {
				this.lcSmsPage = new SmsPayModule(this,
						this.orderInfo, this.createModel);
				this.lcSmsPage.show();
			}
			module = this.lcSmsPage;
		} else if (payMode.equals("OTSMS")) {
			if (this.otSmsPage == null) {
				this.otSmsPage = new SmsWapPayView(this,
						this.orderInfo, this.createModel);
				this.otSmsPage.show();
			}
			module = this.otSmsPage;
		} else if (payMode.equals("JNCARD")) {
			if (this.jnCardPage == null) {
				this.jnCardPage = new MobileCardModule(this,
						this.orderInfo, this.createModel);
				this.jnCardPage.show();
			}
			module = this.jnCardPage;
		} else if (payMode.equals("QCOIN")) {
			if (this.qcoinPage == null) {
				this.qcoinPage = new QCoinModule(this, this.orderInfo,
						this.createModel);
				this.qcoinPage.show();
			}
			module = this.qcoinPage;
		} else if (payMode.equals("ZFBWAP")) {
			if (this.zfbPage == null) {
				this.zfbPage = new AlipayModule(this, this.orderInfo,
						this.createModel, "ZFBWAP");
				this.zfbPage.show();
			}
			module = this.zfbPage;
		} else if (payMode.equals("MORE")) {
			if (this.morePage == null) {
				this.morePage = new MoreModule(this);
				// MORE reads morePayModes only here, on its first build.
				this.morePage.setPayModes(this.morePayModes);
				this.morePage.show();
			}
			module = this.morePage;
		} else if (payMode.equals("BANKCARD")) {
			if (this.bankCardPage == null) {
				this.bankCardPage = new BankcardModule(this,
						this.orderInfo);
				this.bankCardPage.show();
			}
			module = this.bankCardPage;
		}
		if (module != null) {
			return module.getContentView();
		}
		return null;
	}

	/**
	 * Maps an operator code to a display name and icon. Empty or null gives the default entry, and
	 * an unknown non-empty code returns an OperatorInfo with neither field set.
	 */
	public OperatorInfo createOperatorInfo(String operatorCode) {
		OperatorInfo operatorInfo = new OperatorInfo(this);
		if (TextUtils.isEmpty(operatorCode)) {
			operatorInfo.name = getString(R.string.operator_name_default);
			operatorInfo.id = R.drawable.operator_icon_default;
		} else if (operatorCode.equals("YD")) {
			operatorInfo.name = getString(R.string.operator_name_yd);
			operatorInfo.id = R.drawable.operator_icon_yd;
		} else if (operatorCode.equals("DX")) {
			operatorInfo.name = getString(R.string.operator_name_dx);
			operatorInfo.id = R.drawable.operator_icon_dx;
		} else if (operatorCode.equals("LT")) {
			operatorInfo.name = getString(R.string.operator_name_lt);
			operatorInfo.id = R.drawable.operator_icon_lt;
		}
		return operatorInfo;
	}

	/**
	 * The index is the tag's position in tabContents. For keys ZFB, BANKCARD, MORE, "BANKCARD"
	 * selects page 1. An unknown tag selects nothing.
	 */
	public void selectTab(String payStyle) {
		int index = 0;
		Iterator iterator = tabContents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String tag = (String) entry.getKey();
			if (tag.equals(payStyle)) {
				this.tabPager.selectPage(index, false);
				break;
			}

			// Counting only non-matching entries keeps index equal to the position of the matching
			// tag.
			index = index + 1;
		}
	}

	/**
	 * Shows the exit confirmation dialog. It is built on the first call and then reused, so its
	 * text and listeners are fixed once created.
	 */
	public void showExitDialog() {
		if (this.exitDialog == null) {
			this.exitDialog = new CustomDialogContainer(this);
			exitDialog.setTitleName(getResources().getString(R.string.exit_title));
			exitDialog.setOnTitleCancelClick(new HideOverlayClickListener(this));

			// The side padding and the top padding, three times offset, both come to 15dp.
			int padding = DisplayUtils.dipToPx(this, 15.0F);
			int offset = DisplayUtils.dipToPx(this, 5.0F);
			LinearLayout body = new LinearLayout(this);
			body.setOrientation(LinearLayout.VERTICAL);
			body.setPadding(padding, offset * 3, padding, padding);

			RelativeLayout row = new RelativeLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			body.addView(row, param);

			ImageView img = new ImageView(this);
			img.setId(DisplayUtils.generateViewId());
			img.setBackgroundResource(R.drawable.exit_warning_icon);

			RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.pay_btn_height),
					getResources().getDimensionPixelSize(R.dimen.pay_btn_height));
			imgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			imgParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			row.addView(img, imgParam);

			TextView name = new TextView(this);
			name.setTextSize(this.titleTextSize);
			name.setTextColor(getResources().getColor(R.color.black_text));
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setPadding(DisplayUtils.dipToPx(this, 5.0F), 0, 0, 0);
			name.setText(getResources().getString(R.string.exit_question));
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The text starts after the icon; this is why the icon needs a generated id.
			nameParams.addRule(RelativeLayout.RIGHT_OF, img.getId());
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			row.addView(name, nameParams);

			Button btn = new Button(this);
			btn.setText(getResources().getString(R.string.exit_confirm));
			btn.setTextSize(this.titleTextSize);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.exit_button_bg));
			btn.setOnClickListener(new ExitClickListener(this));

			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.pay_btn_height));
			btnParams.topMargin = DisplayUtils.dipToPx(this, 15.0F);
			body.addView(btn, btnParams);

			this.exitDialog.setBody(body);
		}
		// Runs on every call, including after the dialog is cached.
		showDialog(this.exitDialog);
	}
}
