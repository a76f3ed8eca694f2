/*
 * Recharge-card payment page built on JunCardModule. createView inflates the layout once, then
 * wires the submit button to onClick and the password field to MobileCardKeyListener. A submit
 * click runs submitCardPay, which checks both inputs, disables the button, shows the dialog layer
 * and starts a JCardPayRequest. MobileCardPayCallback receives the result, hides the layer and
 * re-enables the button.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.paymodel.JCardPayRequest;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class MobileCardModule extends JunCardModule implements View.OnClickListener {

	/**
	 * Package-private so MobileCardPayCallback can log under the same tag through owner.logTag.
	 */
	String logTag = "ModuleMobileCardBig";

	public MobileCardModule(MainActivity parent, CashierInfoModel oc,
			CreateOrderModel om) {
		super(parent, oc, om);
	}

	/**
	 * 校验卡号和密码后提交充值卡支付
	 */
	private void submitCardPay() {

		// Both values are trimmed, so input made only of spaces counts as empty and fails the
		// first check.
		String card = cardNumberInput.getText().toString().trim();
		String password = cardPasswordInput.getText().toString().trim();

		// 不能为空
		if (TextUtils.isEmpty(card)) {
			// Checks run in the order card empty, card format, password empty, password format.
			// The first failure shows a toast, marks its own field with alarmBack, resets the
			// other field and returns before any request is made.
			ToastUtil.makeToastRes(activity, R.string.error_text_mobilecard_empty, Toast.LENGTH_SHORT).show();
			cardPasswordInput.resetBack();
			cardNumberInput.alarmBack();
			return;
		}
		// 格式不对
		else if (DisplayUtils.isValidCardText(card) == false) {
			// A non-empty card number that isValidCardText rejects ends here with the password
			// field reset.
			ToastUtil.makeToastRes(activity,R.string.error_text_mobilecard_error, Toast.LENGTH_SHORT).show();
			cardNumberInput.alarmBack();
			cardPasswordInput.resetBack();
			return;
		}

		// The password is only checked once the card number has passed both of its checks.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.makeToastRes(activity,R.string.error_text_mobilecard_pass_empty, Toast.LENGTH_SHORT).show();
			cardNumberInput.resetBack();
			cardPasswordInput.alarmBack();
			return;
		} else if (DisplayUtils.isValidCardText(password) == false) {
			ToastUtil.makeToastRes(activity,R.string.error_text_mobilecard_pass_error, Toast.LENGTH_SHORT).show();
			cardNumberInput.resetBack();
			cardPasswordInput.alarmBack();
			return;
		}
		
		Logger.debug(logTag, "账号：" + card);

		// Stays disabled while the request runs so a second click cannot start another payment;
		// MobileCardPayCallback.onResult re-enables it.
		submitButton.setEnabled(false);
		
		JCardPayRequest request = new JCardPayRequest(activity,new MobileCardPayCallback(this));
		activity.showDialogLayer();
		// The trimmed card and password go out with the order token, secKey and
		// payInfo.bankChannel, and start() begins the request.
		request.requestJCardPay(card,password,orderModel.token, orderModel.secKey, payInfo.bankChannel).start();
	}

	@Override
	protected LinearLayout createView(float displayRatio) {

		// The views are built on the first call only; later calls return the cached rootLayout, so
		// each listener is attached a single time.
		if (rootLayout == null) {
			rootLayout = new LinearLayout(activity);
			LayoutInflater inflater = (LayoutInflater) RootApplication.getAppContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			pageView = inflater.inflate(R.layout.payment_mobilecard_big,
					null);

			rootLayout.addView(pageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			cardNumberInput = (CustomEditText) pageView
					.findViewById(R.id.card_number_input);
			cardPasswordInput = (CustomEditText) pageView
					.findViewById(R.id.card_password_input);
			cardPasswordInput.setOnKeyListener(new MobileCardKeyListener(this));

			this.submitButton = (Button) pageView
					.findViewById(R.id.quick_pay);
			submitButton.setOnClickListener(this);
		}
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		// Only the quick_pay button starts a payment; clicks from any other id fall to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.quick_pay:
			submitCardPay();
			break;
		default:
			break;
		}

	}
}
