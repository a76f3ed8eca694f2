/*
 * Activity that shows a bank card payment screen built from intent extras: a card-front graphic
 * scaled to the screen width, the payment amount with the number highlighted, and an input form
 * chosen by the card's page type. Submitting asks the form for request parameters, disables the
 * submit button, shows a dialog layer and passes the parameters, wrapped in a callback, to a
 * location fetch. showError ends the flow by opening a result page and hiding that dialog layer,
 * so the dialog layer shown in submit and hidden in showError bracket one payment attempt.
 */
package com.valvifen.qihoopay.page;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.BankCardInputView;
import com.valvifen.qihoopay.customview.BaseInputView;
import com.valvifen.qihoopay.customview.CardInfoForm;
import com.valvifen.qihoopay.customview.CustomTitlebar;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.paymodel.BankcardView;
import com.valvifen.qihoopay.risk.BankLogoLoader;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.valvifen.qihoopay.risk.RiskInfoCollector;

import java.util.HashMap;

public class BankcardPayPage extends RootActivity implements BankcardView {

    Button submitButton;
    private UserModel user;

    /**
     * Card number from the intent; only its last four characters are shown, so it must be non-null
     * and at least four characters long, or substring in layoutCardFront throws.
     */
    String bankcardNo;

    /**
     * Verification result from the intent; supplies the page type, logo URL, bank type, bank name
     * and card type.
     */
    VerifyBankcardNoModel verifiedBankcard;

    private RelativeLayout container;
    /**
     * Either a CardInfoForm or a BankCardInputView, picked in initInputView; submit reads its
     * request parameters and onDestroy clears its children.
     */
    private BaseInputView inputView;

    private void initTitlebar() {
        RelativeLayout backLayout = new RelativeLayout(RootApplication.getAppContext());
        backLayout.setBackgroundResource(R.drawable.qihoopay_selector_title_back_bg);

        backLayout.setId(DisplayUtils.generateViewId());
        backLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qihoopay_title_bar_layout_left_width), RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView backImageView = new ImageView(RootApplication.getAppContext());
        backImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        backImageView.setImageResource(R.drawable.qihoopay_title_back_ic);

        RelativeLayout.LayoutParams backImageView_layoutparams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qihoopay_title_bar_back_width), (int) getResources().getDimension(R.dimen.qihoopay_title_bar_back_height));
        backImageView_layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backLayout.addView(backImageView, backImageView_layoutparams);

        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.custom_titlebar);
        titlebar.setLeftBtn(backLayout);
        titlebar.setLeftClickListener(new BackClickListener(this));
    }

    private void showAmountText() {
        TextView amountText = (TextView) findViewById(R.id.tv_amount);

        String amountPrefix = getString(R.string.amount_prefix) + "  ";
        String amount = user.amount;
        String amountSuffix = "  " + getString(R.string.amount_suffix);

        Spannable amountSpannable = new SpannableString(amountPrefix + amount + amountSuffix);
        // Only the amount is coloured, not the two-space padding around it. user.amount must be
        // non-null for amount.length().
        amountSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qihoopay_text_color_red)), amountPrefix.length(), amountPrefix.length()
                + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        amountText.setText(amountSpannable);
    }

    private void initInputView() {
        String pageType = verifiedBankcard.getPageType();
        // The prefix check selects the form: a page type such as "credit..." gets CardInfoForm and
        // any other value gets BankCardInputView. A null page type throws here.
        if (pageType.startsWith("credit")) {
            inputView = new CardInfoForm(this, pageType);
        } else {
            inputView = new BankCardInputView(this, pageType);
        }
        if (inputView != null) {
            inputView.setOnCompletionListener(new CompletionListener(this));
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            container.addView(inputView, viewParams);
        }
    }

    /**
     * The message is not shown here; the page reports a failed "BANKCARD" result through the
     * result page, then hides the dialog layer that submit showed.
     */
    @Override
    public void showError(String message) {
        startResultPage("BANKCARD", user, createModel, false);
        hideDialogLayer();
    }

    /**
     * Left empty because verification already happened before this page opened.
     */
    @Override
    public void onVerified(VerifyBankcardNoModel model) {
        // do nothing
    }

    public void layoutCardFront() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int standardScreenWidth = DisplayUtils.dipToPx(this, 360.0F);
        int standardScreenHeight = DisplayUtils.dipToPx(this, 104.0F);

        // Keeps the card at a 104:360 height-to-width ratio of the screen width; e.g. a 1080 px
        // wide screen gives a height of about 312 px. Multiplying before dividing avoids losing
        // precision to integer division.
        int targetScreenHeight = standardScreenHeight * screenWidth / standardScreenWidth;

        RelativeLayout cardFrontLayout = (RelativeLayout) findViewById(R.id.card_front);
        ImageView iconView = (ImageView) cardFrontLayout.findViewById(R.id.iv_icon);
        BankLogoLoader bankLogoLoader = new BankLogoLoader(RootApplication.getAppContext());

        String logoUrlKey = BankLogoLoader.joinLogoKey(verifiedBankcard.getBankLogoUrl(), verifiedBankcard.getBankType());
        Drawable logoDrawable = bankLogoLoader.getLogoDrawable(logoUrlKey, iconView);
        // The background is set only when the loader returns a drawable right away; otherwise the
        // icon keeps its layout default.
        if (null != logoDrawable) {
            iconView.setBackgroundDrawable(logoDrawable);
        }

        TextView bankNameView = (TextView) cardFrontLayout.findViewById(R.id.tv_bank_name);
        bankNameView.setText(verifiedBankcard.getBankName());

        TextView bankTypeView = (TextView) cardFrontLayout.findViewById(R.id.tv_card_type);
        // A card type of "1" shows "credit card" (信用卡); any other value, null included, shows
        // "debit card" (借记卡).
        String displayText = "1".equals(verifiedBankcard.getCardType()) ? "信用卡" : "借记卡";
        bankTypeView.setText(displayText);

        // Font size scales with screen width: at 1080 px, 1080 × 0.7 / 13 ≈ 58.2 px.
        float textSize = (screenWidth * 0.7f) / 13;

        TextView cardSuffixView = (TextView) cardFrontLayout.findViewById(R.id.tv_card_suffix);
        cardSuffixView.setText(bankcardNo.substring(bankcardNo.length() - 4));
        cardSuffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView rmbTagView = (TextView) cardFrontLayout.findViewById(R.id.tv_rmb_logo);
        rmbTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams rmbTagViewParams = (LinearLayout.LayoutParams) rmbTagView.getLayoutParams();
        // Drops the RMB sign by an eighth of the font size so it lines up with the digits; at 58.2
        // px that is 7 px.
        rmbTagViewParams.topMargin = (int) (textSize / 8);
        rmbTagView.setLayoutParams(rmbTagViewParams);

        RelativeLayout cardFrontLayoutContainer = (RelativeLayout) cardFrontLayout.findViewById(R.id.card_front_container);

        // The card is resized only when a width is known; otherwise the XML layout sizes are left
        // as they are.
        if (screenWidth > 0) {
            ViewGroup.LayoutParams layoutParams = cardFrontLayout.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = targetScreenHeight;
            cardFrontLayout.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams cardFrontLayoutContainerLayoutParams = (ViewGroup.MarginLayoutParams) cardFrontLayoutContainer.getLayoutParams();
            // Margins are fixed fractions of a 720-wide design; at 720 px they are exactly 68 and
            // 84 px, each with 15 dp added.
            int leftMargin = screenWidth * 68 / 720;
            int rightMargin = screenWidth * 84 / 720;
            int extraMargin = DisplayUtils.dipToPx(this, 15.0F);
            cardFrontLayoutContainerLayoutParams.leftMargin = leftMargin + extraMargin;
            cardFrontLayoutContainerLayoutParams.rightMargin = rightMargin + extraMargin;
            cardFrontLayoutContainer.setLayoutParams(cardFrontLayoutContainerLayoutParams);
        }
    }

    /**
     * @Description: 提交
     */
    public void submit() {
        // The keyboard is hidden first so it is not left open over the dialog layer.
        hideSoftInput();

        HashMap params = inputView.getRequestParams();
        // With no parameters the button stays enabled and no dialog is shown, so the user can
        // correct the form and press again.
        if (params == null || params.isEmpty()) {
            // do nothing
            return;
        }

        // Disabling the button before the asynchronous location fetch keeps a second tap from
        // starting a duplicate request.
        submitButton.setEnabled(false);
        showDialogLayer();

        RiskInfoCollector infoCollector = new RiskInfoCollector(this);
        // The parameters travel with the callback, so the request is built only after the location
        // fetch reports back.
        infoCollector.fetchLocation(new RequestCallback(this, params));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras must be read before layoutCardFront and showAmountText, and
        // container must be found before initInputView adds to it.
        super.onCreate(savedInstanceState);
        Logger.e("BankcardPayPage", "bankcardPayPage init   " + this.toString());
        setContentView(R.layout.qihoopay_bankcard_pay_page_view);
        verifiedBankcard = getIntent().getParcelableExtra("verified_bankcard_info");
        user = (UserModel) getIntent().getParcelableExtra("usermode");
        bankcardNo = getIntent().getStringExtra("bankcard_no");
        initTitlebar();

        layoutCardFront();
        container = (RelativeLayout) findViewById(R.id.input_view_layout);
        submitButton = (Button) findViewById(R.id.submitOrderButton);
        submitButton.setOnClickListener(new BankcardPayClickListener(this));

        showAmountText();
        initInputView();
    }

    @Override
    protected void onDestroy() {
        // Children of the input form are removed before the activity's own teardown runs.
        inputView.removeAllViews();
        super.onDestroy();
    }

}
