/*
 * Builds a bank-card dialog view with two bodies made in code, and shows it inside a full-window
 * Dialog. The main body has a note icon, tip text and confirm/cancel buttons; the error body has a
 * message and one action button. Callers use initViews() to put the main body in place, then
 * show(). showError, showRetry, showResend and updateProgress switch to or edit the error body
 * through the messageView and actionButton fields that buildErrorBody fills. Every button and the
 * title cancel reach the host only through dialogListener, via small listener classes that each
 * call one BankCardDialogListener method and do nothing while it is null.
 */
package com.valvifen.qihoopay.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.valvifen.qihoopay.b.ScreenUtil;

public class BankCardDialog extends CustomDialogContainer {

	private View bodyView;
	private View errorBodyView;
	private TextView messageView;
	private Button actionButton;

	/**
	 * Window that currently holds this view; null before the first show() and after dismiss()
	 * closes a showing dialog.
	 */
	private Dialog dialog;
	/**
	 * Package-visible so the Dialog*ClickListener classes can read it at click time; while it is
	 * null, clicks are ignored.
	 */
	BankCardDialogListener dialogListener;

	/**
	 * show() casts getContext() to Activity for the screen size, so the dialog can only be shown
	 * from an Activity context.
	 */
	private Context context;

	public BankCardDialog(Context context) {
		super(context);
		this.context = context;
		// Both bodies are built once here, but neither is attached until initViews(), showError(),
		// showRetry() or showResend() calls setBody.
		initTitleAndBodies();
		setCancelVisible(false);
	}

	private void initTitleAndBodies() {
		setOnTitleCancelClick(new DialogBackClickListener(this));
		setTitleName(context.getString(R.string.submit_order));
		bodyView = buildMainBody();
		errorBodyView = buildErrorBody();
	}

	private View buildMainBody() {

		// 15 dp outer padding and a 5 dp step; the top padding is 3 steps, so the body gets about
		// 15 dp on every side.
		int paddingOffset = DisplayUtils.dipToPx(getContext(), 15);
		int offset = DisplayUtils.dipToPx(getContext(), 5);
		// Converts the pp_text_size dimension back to sp, because setTextSize(float) takes sp
		// units.
		int textSize = DisplayUtils.pxToSp(getContext(), getResources()
				.getDimension(R.dimen.pp_text_size));

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(paddingOffset, 3 * offset, paddingOffset,
				paddingOffset);

		RelativeLayout contentLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fillParent.topMargin = DisplayUtils.dipToPx(getContext(), 5);
		fillParent.bottomMargin = DisplayUtils.dipToPx(getContext(), 15);
		mainLayout.addView(contentLayout, fillParent);

		ImageView imageView = new ImageView(getContext());
		// The icon needs an id so the message can be laid out RIGHT_OF it.
		int id = DisplayUtils.generateViewId();
		imageView.setId(id);
		imageView.setBackgroundResource(R.drawable.pp_msg_note);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.pp_note_img_width),
				getResources()
						.getDimensionPixelSize(R.dimen.pp_note_img_height));
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentLayout.addView(imageView, rl);

		TextView msgView = new TextView(getContext());
		msgView.setTextSize(textSize);
		msgView.setTextColor(getResources().getColor(R.color.pp_gray));
		msgView.setGravity(Gravity.CENTER_VERTICAL);
		msgView.setPadding(DisplayUtils.dipToPx(getContext(), 5), 0, 0, 0);
		msgView.setText(getResources()
				.getString(R.string.bankcard_bind_tip_open));
		rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rl.leftMargin = DisplayUtils.dipToPx(getContext(), 5);
		rl.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
		rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentLayout.addView(msgView, rl);

		// button bar begin
		LinearLayout buttonLayout = new LinearLayout(getContext());
		// Two buttons, each with zero width and weight 1, split the weight sum of 2 evenly; each
		// keeps a 5 dp margin toward the other.
		buttonLayout.setWeightSum(2);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.addView(buttonLayout, buttonParams);
		Button nextStepButton = new Button(getContext());
		nextStepButton.setText(getResources().getString(
				R.string.bankcard_bind_openpayment));
		nextStepButton.setTextSize(textSize);
		id = DisplayUtils.generateViewId();
		nextStepButton.setId(id);
		nextStepButton.setTextColor(getResources().getColor(
				R.color.pp_button_text));
		nextStepButton.setGravity(Gravity.CENTER);
		nextStepButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pp_dialog_btn_zhengtc));
		// Confirm leads to onConfirm, while both the cancel button below and the title cancel lead
		// to onBack.
		nextStepButton.setOnClickListener(new DialogConfirmClickListener(this));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0,
				getResources().getDimensionPixelSize(
						R.dimen.pp_dialog_confirm_button_height));
		lp.rightMargin = DisplayUtils.dipToPx(getContext(), 5);
		lp.weight = 1;
		buttonLayout.addView(nextStepButton, lp);

		Button cancelButton = new Button(getContext());
		cancelButton.setText(getResources().getString(
				R.string.pp_client_button_cancel));
		cancelButton.setTextSize(textSize);
		id = DisplayUtils.generateViewId();
		cancelButton.setId(id);
		cancelButton.setTextColor(getResources().getColor(
				R.color.pp_button_cancel_text));
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pp_dialog_btn_qux));
		cancelButton.setOnClickListener(new DialogCancelClickListener(this));
		lp = new LinearLayout.LayoutParams(0, getResources()
				.getDimensionPixelSize(R.dimen.pp_dialog_confirm_button_height));
		lp.leftMargin = DisplayUtils.dipToPx(getContext(), 5);
		lp.weight = 1;

		buttonLayout.addView(cancelButton, lp);
		// end button bar

		return mainLayout;
	}

	/**
	 * Uses the same padding and text size as the main body, and stores its message and button in
	 * fields that every later state change edits.
	 */
	private View buildErrorBody() {
		int paddingOffset = DisplayUtils.dipToPx(getContext(), 15);
		int offset = DisplayUtils.dipToPx(getContext(), 5);
		int textSize = DisplayUtils.pxToSp(getContext(), getResources()
				.getDimension(R.dimen.pp_text_size));

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(paddingOffset, 3 * offset, paddingOffset,
				paddingOffset);

		TextView msgView = new TextView(getContext());
		msgView.setTextSize(textSize);
		msgView.setTextColor(getResources().getColor(R.color.pp_gray));
		msgView.setGravity(Gravity.CENTER_VERTICAL);
		msgView.setText(getResources()
				.getString(R.string.bankcard_bind_tip_open));
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.topMargin = DisplayUtils.dipToPx(getContext(), 5);
		ll.bottomMargin = DisplayUtils.dipToPx(getContext(), 25);
		mainLayout.addView(msgView, ll);

		// button bar begin
		Button nextStepButton = new Button(getContext());
		nextStepButton.setText(getResources().getString(
				R.string.bankcard_check_title));
		nextStepButton.setTextSize(textSize);
		int id = DisplayUtils.generateViewId();
		nextStepButton.setId(id);
		nextStepButton.setTextColor(getResources().getColor(
				R.color.pp_button_cancel_text));
		nextStepButton.setGravity(Gravity.CENTER);
		nextStepButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pp_dialog_btn_qux));
		// Starts disabled and unclickable, acting as a status label until showRetry or showResend
		// turns it on.
		nextStepButton.setEnabled(false);
		nextStepButton.setClickable(false);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.pp_dialog_confirm_button_height));
		mainLayout.addView(nextStepButton, lp);
		// end button bar

		this.messageView = msgView;
		this.actionButton = nextStepButton;
		return mainLayout;
	}

	/**
	 * Attaches the main body and shows the cancel control that the constructor hid.
	 */
	public void initViews() {
		setBody(bodyView);
		setCancelVisible(true);
	}

	/**
	 * Appends the whole-number percent to the bankcard_check_title text; the cast truncates, so
	 * 42.9f shows the title followed by 42%. Only the text changes, not the body or the button
	 * state.
	 */
	public void updateProgress(float progress) {
		actionButton.setText(getResources().getString(
				R.string.bankcard_check_title)
				+ (int) progress + "%");
	}

	/**
	 * An empty or null message falls back to bankcard_sure_cancel_pay. The button's enabled state
	 * and click listener stay as they were, so after showRetry or showResend it remains clickable
	 * with that listener.
	 */
	public void showError(String errorMessage) {
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = getContext().getString(
					R.string.bankcard_sure_cancel_pay);
		}
		setBody(errorBodyView);
		messageView.setText(errorMessage);
		setCancelVisible(false);
		actionButton.setText(getResources().getString(
				R.string.bankcard_check_title));
	}

	/**
	 * Closes any showing window first, detaches this view from an old parent, then wraps it in a
	 * new Dialog.
	 */
	public void show(boolean cancelable) {
		if (dialog != null && dialog.isShowing()) {
			dismiss();
		}

		// A view that an earlier dialog showed leaves its window and the params it gave it.
		RelativeLayout.LayoutParams lp = null;
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		} else {
			lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		}

		if (lp == null) {
			// The width is 90% of the shorter screen side, so landscape and portrait give the same
			// width: on 1920x1080, 1080 * 9 / 10 = 972 px.
			int screenWidth = ScreenUtil.getScreenWidth((Activity) getContext());
			int screenHeight = ScreenUtil
					.getScreenHeight((Activity) getContext());
			if (screenWidth > screenHeight) {
				lp = new RelativeLayout.LayoutParams(screenHeight * 9 / 10,
						LayoutParams.WRAP_CONTENT);
			} else {
				lp = new RelativeLayout.LayoutParams(screenWidth * 9 / 10,
						LayoutParams.WRAP_CONTENT);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		// A new Dialog is made each time; any showing one was dismissed above, so only this window
		// shows the view.
		dialog = new Dialog(context, R.style.full_window_trans_dialog);
		dialog.setContentView(this, lp);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * Switches to the error body with the unknown-result message and turns the action button into
	 * a live retry control wired to onRetry. The cancel control is hidden, so from the body only
	 * that button leads on.
	 */
	public void showRetry() {
		messageView.setText(getContext().getString(
				R.string.bankcard_pay_unknow_result));
		setBody(errorBodyView);
		actionButton.setText(R.string.bankcard_check_sms_progress_title);
		actionButton.setClickable(true);
		actionButton.setEnabled(true);
		actionButton.setOnClickListener(new DialogRetryClickListener(this));
		setCancelVisible(false);
	}

	/**
	 * Same switch as showRetry, but with the send-failure message and the button wired to
	 * onResend.
	 */
	public void showResend() {
		messageView.setText(getContext().getString(
				R.string.bankcard_sms_send_fail));
		setBody(errorBodyView);
		actionButton.setText(R.string.bankcard_check_sms_title_1);
		actionButton.setClickable(true);
		actionButton.setEnabled(true);
		actionButton.setOnClickListener(new DialogResendClickListener(this));
		setCancelVisible(false);
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; in the second case the reference
	 * is kept, and show() replaces it anyway.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void setDialogListener(BankCardDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
}
