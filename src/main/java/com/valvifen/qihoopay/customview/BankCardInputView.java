/*
 * Form for binding a bank card. It inflates name, ID, phone and password fields, removes some by
 * card type, validates them in fillParams and writes them into BaseInputView's request map. The
 * password field never takes system input: touching or focusing it opens a SafeKeyboardDialog,
 * whose onComplete stores the real password here and shows one asterisk per digit. When the
 * password field is removed, pressing Enter on the phone field runs validation and signals
 * completion through CardPhoneKeyListener.
 */
package com.valvifen.qihoopay.customview;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.calmeto.safekeyboard.SafeKeyboardDialog;
import com.calmeto.safekeyboard.SafeKeyboardListener;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class BankCardInputView extends BaseInputView implements
		SafeKeyboardListener {

	/**
	 * Package-visible so CardPhoneKeyListener can compare the key event's source view with it.
	 */
	CustomEditText phoneEdit;
	private CustomEditText accNameEdit;
	private CustomEditText idNoEdit;
	private CustomEditText pwdEdit;
	/**
	 * The real password as handed to onComplete. The field itself only ever holds asterisks.
	 */
	private String password;
	private final String cardType;

	private final View.OnKeyListener keyListener = new CardPhoneKeyListener(this);

	public BankCardInputView(Activity context, String cardType) {
		super(context);
		this.cardType = cardType;
		initViews();
	}

	private void initViews() {
		inflater.inflate(R.layout.pp_client_card_bind_input, this);

		accNameEdit = (CustomEditText) findViewById(R.id.pp_client_account_name);
		idNoEdit = (CustomEditText) findViewById(R.id.pp_client_account_id);
		phoneEdit = (CustomEditText) findViewById(R.id.pp_client_card_phone);
		pwdEdit = (CustomEditText) findViewById(R.id.pp_client_card_pwd);
		// At most six characters. TYPE_NULL keeps the system keyboard closed, so text only arrives
		// through onComplete.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		pwdEdit.setInputType(InputType.TYPE_NULL);
		pwdEdit.setOnFocusChangeListener(new InputFocusListener(this));
		// when user touches the text view
		pwdEdit.setOnTouchListener(new InputTouchListener(this));
		pwdEdit.setDelBtnEnable(false);

		// edit view array for fields checking
		editViews.add(accNameEdit);
		editViews.add(idNoEdit);
		editViews.add(phoneEdit);
		editViews.add(pwdEdit);

		// debit_default keeps ID and phone, debit_input2 keeps name, ID and phone, and any other
		// value keeps all four. Removed fields are nulled, and every later use checks for null.
		if ("debit_default".equals(cardType)) {
			editViews.remove(accNameEdit);
			editViews.remove(pwdEdit);
			accNameEdit.setVisibility(View.GONE);
			accNameEdit = null;
			pwdEdit.setVisibility(View.GONE);
			pwdEdit = null;
		} else if ("debit_input2".equals(cardType)) {
			pwdEdit.setVisibility(View.GONE);
			editViews.remove(pwdEdit);
			pwdEdit = null;
		}
		// Enter on the phone field submits the form only when there is no password field.
		if (pwdEdit == null) {
			phoneEdit.setOnKeyListener(keyListener);
		}

	}

	/**
	 * Only reached from listeners attached to pwdEdit, so pwdEdit is set here. It clears any error
	 * highlight, then passes whether the field already holds mask text.
	 */
	final void showKeyboard() {
		pwdEdit.resetBack();
		SafeKeyboardDialog dialog = new SafeKeyboardDialog(
				context,true,pwdEdit.getText().toString().trim().length() > 0);
		dialog.setListener(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void fillParams() {
		// Checks name, ID, phone and password in that order and stops at the first failure with a
		// toast and a highlight. The map then stays empty, because getRequestParams cleared it
		// first. A name must pass isValidAccountName and have at least two characters.
		if (accNameEdit != null
				&& (!DisplayUtils.isValidAccountName(accNameEdit.getText()
						.toString())
						|| accNameEdit.getText().toString().length() < 2)) {
			showToast(context.getString(R.string.tip_account_name_error));
			focusOnly(accNameEdit);
			return;
		}

		if (idNoEdit != null && !DisplayUtils.isValidIdNumber(idNoEdit.getText().toString())) {
			showToast(context.getString(R.string.tip_account_id_error));
			focusOnly(idNoEdit);
			return;
		}

		if (phoneEdit != null
				&& !DisplayUtils.isValidPhone(phoneEdit.getText().toString())) {
			showToast(context.getString(R.string.tip_card_phone_error));
			focusOnly(phoneEdit);
			return;
		}

		// This tests the mask text, not password. The value sent is password, which stays null
		// until onComplete() runs.
		if (pwdEdit != null && TextUtils.isEmpty(pwdEdit.getText().toString())) {
			showToast(context.getString(R.string.tip_card_pwd_error));
			focusOnly(pwdEdit);
			return;
		}

		// Values are written only after every check has passed, one key for each field still
		// present.
		if (accNameEdit != null) {
			putRequestParam("accname", accNameEdit.getText().toString());
		}
		if (idNoEdit != null) {
			putRequestParam("idno", idNoEdit.getText().toString());
		}
		if (phoneEdit != null) {
			putRequestParam("cardphone", phoneEdit.getText().toString());
		}
		if (password != null) {
			putRequestParam("cardpwd", password);
		}
	}

	@Override
	public void onComplete(String password, int nhitlen) {
		// show one mask character per entered digit
		String sPassWord = "";
		for (int i = 0; i < nhitlen; i++) {
			sPassWord = sPassWord + "*";
		}
		pwdEdit.setText(sPassWord);
		pwdEdit.setSelection(pwdEdit.length());
		this.password = password;
	}

	@Override
	public void onCancel() {

	}
}
