/*
 * Shows how a payment ended, using extras from the launching intent. onCreate inflates the layout,
 * looks up the views, fills them from the extras and then wires the confirm button, so the views
 * exist before anything touches them. Card payments and delayed SMS payments are shown as pending.
 * The amount, order number, pay time and button label are set only when given.
 */
package com.valvifen.qihoopay.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.json.model.UserModel;

public class ResultPage extends RootActivity {

    private static final String TAG = ResultPage.class.getSimpleName();
    private ImageView statusIcon;
    private TextView statusText;
    private TextView amountText;
    private TextView orderText;
    private TextView dateText;
    private Button confirmButton;
    private ImageView delayIcon;
    private TextView delayText;
    /**
     * Set from the iscard and msg_pay_delay extras; either one switches the page to the pending
     * state.
     */
    private boolean isCard;
    private boolean isDelay;

    private void showResult(Bundle bundle) {
        // The result_model extra must be present, because its fields are read with no null check.
        UserModel model = (UserModel) bundle.getParcelable("result_model");
        isCard = bundle.getBoolean("iscard");
        isDelay = bundle.getBoolean("msg_pay_delay", false);

        if (isCard) {
            statusText.setText(R.string.result_pending_status);
            statusIcon.setImageResource(R.drawable.result_pending_icon);
            delayIcon.setVisibility(View.VISIBLE);
            delayText.setVisibility(View.VISIBLE);
        }

        // Applied after the card case, so when both flags are set the delay text is the one shown.
        if (isDelay) {
            statusText.setText(R.string.result_pending_status);
            statusIcon.setImageResource(R.drawable.result_pending_icon);
            delayIcon.setVisibility(View.VISIBLE);
            delayText.setVisibility(View.VISIBLE);
            delayText.setText(R.string.result_sms_delay);
        }

        // isEmpty covers both null and "", so a missing value leaves its view as the layout
        // defined it.
        if (!TextUtils.isEmpty(model.amount)) {
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(getResources().getString(R.string.result_amount_label) + model.amount);
        }

        if (!TextUtils.isEmpty(model.orderId)) {
            orderText.setVisibility(View.VISIBLE);
            orderText.setText(getResources().getString(R.string.result_order_label) + model.orderId);
        }

        if (!TextUtils.isEmpty(model.payTime)) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(getResources().getString(R.string.result_time_label) + model.payTime);
        }

        if (!TextUtils.isEmpty(model.buttonText)) {
            confirmButton.setText(model.buttonText);
        }
    }

    private void findViews() {
        this.statusIcon = (ImageView) findViewById(R.id.new_pay_success_status_icon);
        this.statusText = (TextView) findViewById(R.id.new_pay_success_status_text);
        this.amountText = (TextView) findViewById(R.id.new_pay_success_amount_text);
        this.orderText = (TextView) findViewById(R.id.new_pay_success_order_text);
        this.dateText = (TextView) findViewById(R.id.new_pay_success_date_text);
        this.confirmButton = (Button) findViewById(R.id.new_pay_success_confirm_button);
        this.delayIcon = (ImageView) findViewById(R.id.new_pay_success_delay_icon);
        this.delayText = (TextView) findViewById(R.id.new_pay_success_delay_text);
    }

    final void confirmAndExit() {
        exitApp(100);
        finish();
    }

    @Override
    public boolean handleKeyDown(int i, KeyEvent keyEvent) {
        // Back is consumed and leaves through confirmAndExit; other keys return false and are left
        // unhandled here.
        if (i == KeyEvent.KEYCODE_BACK) {
            confirmAndExit();

            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentView must come before findViews, or findViewById finds no views and showResult
        // fails.
        setContentView(R.layout.qihoopay_result_page);
        findViews();

        Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, and showResult does not allow for
        // that.
        Bundle bundle = intent.getExtras();
        showResult(bundle);
        confirmButton.setOnClickListener(new ResultConfirmClickListener(this));
    }
}
