package com.valvifen.qihoopay.customview;

import android.app.Activity;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.http.CountdownTask;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;
import cn.pp.pwdkeyboard.PwdKeyboard;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Message confirm dialog.
 * 
 */
public class MessageConfirmDialog extends LinearLayout {

	private TextView mobileText;
	private TextView sendCodeButton;
	private EditText contentEdit;
	private RelativeLayout codeRow;

	/**
	 * Confirm button.
	 */
	private TextView confirmButton;

	private CustomDialogContainer dialogContainer;
	private Resources resources;

	/**
	 * Current top level activity instance.
	 */
	Activity activity;

	/**
	 * used to display pwd password.
	 */
	EditText pwdEdit;

	/**
	 * countdown task instance.
	 */
	CountdownTask countdownTask;

	/**
	 * Callback via clicking next button.
	 */
	PwdActionCallback callback;

	/**
	 * Count Down Seconds Left. <br>
	 * init to -1 for default.
	 */
	int countdownSeconds = -1;

	/**
	 * Countdown timer.
	 */
	private Timer timer;

	/**
	 * Countdown handler.
	 */
	CountdownHandler countdownHandler;

	/**
	 * Countdown timer task.
	 */
	private TimerTask timerTask;

	/**
	 * Timer status.<br>
	 * Default value is false.<br>
	 * True : The timer has been cancelled.<br>
	 * False : A new timer has been created.<br>
	 */
	private boolean timerCancelled = false;

	/**
	 * Required message length in GBK bytes.<br>
	 * -1 means no limitation.
	 */
	private int maxLength = -1;

	/**
	 * Log tag.
	 */
	String logTag = "CustomMessageConfirmDialog";

	/**
	 * Password value.
	 */
	String pwd = "";

	/**
	 * Indicating whether the verify code row is shown.
	 */
	private boolean codeRowEnabled = true;

	/**
	 * Constructor.
	 * 
	 * @param activity_
	 *            Current top level activity instance.
	 */
	public MessageConfirmDialog(Activity activity_) {
		super(activity_);

		activity = activity_;
		countdownHandler = new CountdownHandler(this);

		resources = activity.getResources();
		// Dimensions are in pixels, but setTextSize takes sp, so both sizes are converted first.
		int titleSize = DisplayUtils.pxToSp(
				activity,
				resources.getDimension(R.dimen.textSizeLarge));
		int textSize = DisplayUtils.pxToSp(activity, resources
				.getDimension(R.dimen.textSizeMiddle));

		setOrientation(LinearLayout.VERTICAL);

		// title
		dialogContainer = new CustomDialogContainer(activity);
		dialogContainer
				.setTitleName(resources
						.getString(R.string.sms_verify_title));
		dialogContainer.setOnTitleCancelClick(new CancelClickListener(this));
		addView(dialogContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// body
		int padding = DisplayUtils.dipToPx(activity, 15);
		int topPadding = DisplayUtils.dipToPx(activity, 5);
		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(padding, topPadding, padding, padding);
		dialogContainer.setBody(body);

		// tips
		// verify code sent to mobile's tips text.
		mobileText = new TextView(activity);
		mobileText.setTextColor(resources
				.getColor(R.color.black_text));
		mobileText.setGravity(Gravity.CENTER_VERTICAL);
		mobileText.setSingleLine();
		mobileText.setTextSize(titleSize);
		LayoutParams textLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(0, 0, 0,
				DisplayUtils.dipToPx(activity, 5));
		body.addView(mobileText, textLayoutParams);

		// EditText number
		// width of button
		int buttonWidth = (int) resources
				.getDimension(R.dimen.message_confirm_width);

		// layout for EditText
		codeRow = new RelativeLayout(activity);
		codeRow.setBackgroundDrawable(resources.getDrawable(R.drawable.input_frame));
		// EditText content
		contentEdit = new EditText(activity);
		// The row's background frames the field and the button together.
		contentEdit.setBackgroundDrawable(null);
		contentEdit.setPadding(DisplayUtils.dipToPx(activity, 5),
				0, 0, 0);
		contentEdit.setTextColor(resources.getColor(R.color.gray_text));
		contentEdit.setTextSize(textSize);
		contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		contentEdit.setHint(resources.getString(R.string.sms_code_hint));
		contentEdit.setGravity(Gravity.CENTER_VERTICAL);
		contentEdit.setClickable(true);
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));

		int height = (int) resources
				.getDimension(R.dimen.edit_height);
		RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		fill.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The right margin equals the button width, so typed text never runs under the send
		// button.
		fill.rightMargin = buttonWidth;
		codeRow.addView(contentEdit, fill);

		// send code button
		sendCodeButton = new TextView(activity);
		sendCodeButton.setTextColor(resources
				.getColor(R.color.white));
		sendCodeButton.setTextSize(textSize);
		sendCodeButton.setText(resources
				.getString(R.string.get_sms_code));
		sendCodeButton.setGravity(Gravity.CENTER);
		sendCodeButton
				.setBackgroundDrawable(resources
						.getDrawable(R.drawable.send_code_button_bg));
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				buttonWidth, height);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		codeRow.addView(sendCodeButton, rightParams);

		textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(0, 0, 0,
				DisplayUtils
						.dipToPx(activity, 20));
		body.addView(codeRow, textLayoutParams);

		// pwd edit text
		pwdEdit = new EditText(activity);
		pwdEdit.setBackgroundDrawable(resources
				.getDrawable(R.drawable.input_frame));
		pwdEdit.setPadding(DisplayUtils.dipToPx(activity, 5),
				0, 0, 0);
		pwdEdit.setTextColor(resources.getColor(R.color.gray_text));
		pwdEdit.setTextSize(textSize);
		// TYPE_NULL suppresses the system keyboard; input arrives only through PwdKeyboard.
		pwdEdit.setInputType(InputType.TYPE_NULL);
		pwdEdit.setGravity(Gravity.CENTER_VERTICAL);
		pwdEdit.setClickable(true);

		PwdKeyboard keyboard = new PwdKeyboard(activity);
		keyboard.setOnPwdKeyboardListener(new PwdKeyboardCallback(this));
		// pwd edit text's input filter
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		pwdEdit.setOnFocusChangeListener(new KeyboardFocusListener(this,
				keyboard));
		pwdEdit.setOnTouchListener(new KeyboardTouchListener(this, keyboard));

		textLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) resources
						.getDimension(R.dimen.edit_height));
		textLayoutParams.setMargins(0, 0, 0,
				DisplayUtils.dipToPx(activity, 20));
		body.addView(pwdEdit, textLayoutParams);
		// Hidden until setCodeVisible(true).
		pwdEdit.setVisibility(View.GONE);

		// confirm button
		confirmButton = new TextView(activity);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(resources
				.getColor(R.color.white));
		confirmButton.setTextSize(titleSize);
		confirmButton.setText(resources.getString(R.string.confirm_pay));
		confirmButton
				.setBackgroundDrawable(resources
						.getDrawable(R.drawable.confirm_button_bg));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		body.addView(confirmButton,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) resources
								.getDimension(R.dimen.pay_btn_height)));
	}

	/**
	 * Show countdown seconds for left.<br>
	 * Appends the time unit to the seconds.
	 * 
	 * @param seconds
	 *            Left seconds.
	 */
	void showCountdown(int seconds) {
		// For 45 seconds the text is "45" followed by the unit string.
		String countdownSec = new StringBuilder().append(seconds)
				.append(resources.getString(R.string.seconds_suffix)).toString();
		sendCodeButton.setText(countdownSec);
	}

	/**
	 * Creates a fresh timer and countdown task.<br>
	 * The left seconds default value is 60.
	 */
	private void startTimer() {
		// A cancelled Timer cannot be reused, so any old one is cancelled and a new one is
		// created, with the countdown reset to 60.
		try {
			if (timer != null) {
				timer.cancel();
				timerCancelled = true;
				Logger.info(logTag,
						"initTimerTask, mTimer != null, cancel and renew one.");
			} else {
				Logger.info(logTag, "initTimerTask, mTimer == null, new one.");
			}
			timer = new Timer();
			countdownSeconds = 60;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always false after a new timer is created; true means the last timer was cancelled.
		timerCancelled = false;
		timerTask = new CountdownTimerTask(this);
	}

	/**
	 * Clear message length limitation.
	 */
	private void resetCodeLength() {
		maxLength = -1;
	}

	/**
	 * Disables the send code button and starts the countdown.
	 */
	public void startCountdown() {
		disableSendCode();
		startTimer();
		// The first tick comes after 1 s, then one tick every 1 s.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Shows or hides the password field.
	 * 
	 * @param visibility
	 *            true for show.
	 */
	public void setCodeVisible(boolean visibility) {
		// When the code row is shown, its bottom margin shrinks from 20dp to 10dp.
		if (codeRowEnabled) {
			LayoutParams marginParams = (LayoutParams) codeRow
					.getLayoutParams();
			marginParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(activity,
							10));
		}
		pwdEdit.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * cancel count down timer.
	 */
	public void cancelCountdown() {
		if (timer != null) {
			timer.cancel();
			timerCancelled = true;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		// The button text is restored before the button is re-enabled.
		resetSendCodeText();
		enableSendCode();
	}

	/**
	 * whether hide EditText.
	 * 
	 * @param visible
	 *            true for show.<br>
	 *            false for hide.
	 */
	public void setCodeRowsVisible(boolean visible) {
		codeRowEnabled = visible;
		int visibility = visible ? View.VISIBLE : View.GONE;
		codeRow.setVisibility(visibility);
		mobileText.setVisibility(visibility);
	}

	/**
	 * Setter for the state of sendCodeButton, set enable.
	 */
	public void enableSendCode() {
		sendCodeButton.setClickable(true);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setTextColor(resources
				.getColor(R.color.white));
	}

	/**
	 * Setter for the state of sendCodeButton, set disable.
	 */
	public void disableSendCode() {
		sendCodeButton.setClickable(false);
		sendCodeButton.setEnabled(false);
		sendCodeButton
				.setTextColor(resources.getColor(R.color.gray_text));
	}

	/**
	 * Setter for the state of confirmButton, set enable.
	 */
	public void enableConfirm() {
		confirmButton.setClickable(true);
		confirmButton.setEnabled(true);
		confirmButton.setTextColor(resources
				.getColor(R.color.white));
	}

	/**
	 * Setter for the state of confirmButton, set disable.
	 */
	public void disableConfirm() {
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);
		confirmButton
				.setTextColor(resources.getColor(R.color.gray_text));
	}

	/**
	 * Resets the send code button text.
	 */
	public void resetSendCodeText() {
		sendCodeButton.setText(resources
				.getString(R.string.resend_sms_code));
	}

	/**
	 * get user input code.
	 */
	public String getCode() {
		Logger.info(logTag,
				"getCode, content_message length is : " + contentEdit.getText().toString().trim().length());
		return contentEdit.getText().toString().trim();
	}

	/**
	 * Accessor method for <code>contentEdit</code>, gets
	 * maxLength, which stands for message limitation in bytes.
	 * 
	 * @return maxLength
	 */
	public int getContentMessageLenth() {
		return maxLength;
	}

	/**
	 * Accessor method for <code>pwd</code>, gets pwd.
	 * 
	 * @return pwd
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * True means the last timer was cancelled; false means a new one was started.
	 */
	public boolean getTimerStatus() {
		return timerCancelled;
	}

	/**
	 * Clear all data input.
	 */
	public void resetState() {
		resetCodeLength();
		sendCodeButton.setText(resources
				.getString(R.string.get_sms_code));
		contentEdit.setText("");
		contentEdit.setHint(resources
				.getString(R.string.sms_code_hint));
		pwdEdit.setText("");
		pwdEdit.setHint("取款密码");
	}

	/**
	 * Check whether message limitation valid.
	 */
	public boolean checkCodeLength() {
		// A maxLength of 0 or less skips the check. Otherwise the trimmed code must be exactly
		// maxLength GBK bytes, and an unavailable encoding passes.
		if (maxLength > 0) {
			try {
				if (contentEdit.getText().toString().trim()
						.getBytes("GBK").length != maxLength) {
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				// just ignore.
			}
		}
		return true;
	}

	/**
	 * Whether the password field is visible.
	 */
	public boolean isPwdKeyboardShown() {
		return pwdEdit.getVisibility() == View.VISIBLE;
	}

	/**
	 * Getter for the state of codeRows.
	 */
	public boolean isCodeRowEnabled() {
		return codeRowEnabled;
	}

	/**
	 * whether enable confirm button resources for EditText's content.
	 */
	public void updateConfirmState() {
		boolean isAvail;
		// With the code row enabled, confirm needs a non-empty code, plus a password if the
		// password field is shown. With it disabled, the password field must be shown and filled.
		if ((codeRowEnabled && !TextUtils.isEmpty(contentEdit.getText().toString()))
				? isPwdKeyboardShown()
						&& TextUtils.isEmpty(pwdEdit.getText().toString())
				: !isPwdKeyboardShown()
						|| TextUtils.isEmpty(pwdEdit.getText().toString())
						|| (codeRowEnabled && TextUtils.isEmpty(contentEdit.getText()
								.toString()))) {
			isAvail = false;
		} else {
			isAvail = true;
		}

		if (isAvail) {
			enableConfirm();
		} else {
			disableConfirm();
		}
	}

	/**
	 * simulate confirm button click.
	 */
	public void clickConfirm() {
		if (confirmButton != null) {
			confirmButton.performClick();
		}
	}

	/**
	 * Does nothing.
	 * 
	 * @param visible
	 *            Visible or not.
	 */
	public void setBtnChangeMobileVisibility(boolean visible) {
	}

	/**
	 * Setter for PwdActionCallback. value
	 * 
	 * @param callback
	 *            Interface instance.
	 */
	public void setCallBack(PwdActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Setter for message. value
	 * 
	 * @param message
	 *            message to set.
	 */
	public void setContentMessage(String message) {
		contentEdit.setText(message);
	}

	/**
	 * set key enter listener for content_message.
	 * 
	 * @param listener
	 *            key enter listener.
	 */
	public void setContentMessageKeyEnterListener(
			View.OnKeyListener listener) {
		if (contentEdit != null && listener != null) {
			Logger.debug(logTag,
					"keyenter listener for contentmessage.");
			contentEdit.setOnKeyListener(listener);
		}
	}

	/**
	 * Setter for message limit. value
	 * 
	 * @param maxLength_
	 *            message length limit.
	 */
	public void setContentMessageLength(int maxLength_) {
		maxLength = maxLength_;
	}

	/**
	 * Setter for verify code's length. value
	 * 
	 * @param maxLength_
	 *            verify code's length.
	 */
	public void setMsgLengthFilter(int maxLength_) {
		setContentMessageLength(maxLength_);
		// The byte limit is always stored, but the input filter is applied only while the code row
		// is enabled.
		if (codeRowEnabled) {
			contentEdit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							maxLength_) });
		}
	}

	/**
	 * Setter for the text of confirm button.
	 * 
	 * @param buttonText
	 *            text of confirm button.
	 */
	public void setRightBtn(String buttonText) {
		confirmButton.setText(buttonText);
	}

	/**
	 * SendCodeClickListener calls newTask() on this, so it must be set before the send button is
	 * clicked.
	 */
	public void setTask(CountdownTask countDownTask) {
		countdownTask = countDownTask;
	}

	/**
	 * Set title, configurable.
	 * 
	 * @param title
	 *            Title string.
	 */
	public void setTitle(String title) {
		dialogContainer.setTitleName(title);
	}

	/**
	 * Setter for the text of has-verify-code tips.
	 * 
	 * @param stylable
	 *            Mobile phone number for verify code.
	 */
	public void setmobile(Spannable stylable) {
		if (stylable != null) {
			mobileText.setText(stylable);
		}

	}

	/**
	 * Setter for the text of has-verify-code tips.<br>
	 * Verify code tips with sent mobile string for verify code.
	 * 
	 * @param mobile
	 *            Mobile used for verify code.
	 */
	public void setmobile(String mobile) {
		String tipS;
		if (mobile != null) {
			// Needs at least 11 characters: it keeps characters 0-2 and 7-10, so "12345678901"
			// becomes "123****8901".
			int PREFIX_LENGTH = 3;
			int SUFFIX_LENGTH = 7;
			tipS = new StringBuilder().append("验证码将发送至")
					.append(mobile.substring(0, PREFIX_LENGTH)).append("****")
					.append(mobile.substring(SUFFIX_LENGTH,
							SUFFIX_LENGTH + PREFIX_LENGTH + 1)).toString();
		} else {
			tipS = new StringBuilder().append("验证码将发送至").append("no phone number")
					.toString();
		}
		mobileText.setText(tipS);
	}
}
