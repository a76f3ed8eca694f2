/*
 * Builds the bank card payment content: either a list of the user's bound cards or a form for a
 * new card number, plus a pay button, all inflated once into rootView. Card selection, refresh and
 * card-list changes switch the number input and the tip text on and off. Verify results are routed
 * by page type to a direct payment, a web verify flow, or BankcardPayPage. createContentView must
 * run before the input-dependent methods, because cardNumberInput is assigned only while the
 * layout is built.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.CardSelectListener;
import com.valvifen.qihoopay.customview.CustomCardsListView;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.json.model.BankCardList;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;
import com.valvifen.qihoopay.page.BankcardPayPage;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.paymodel.BankcardView;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.ArrayList;

public class BankcardModule extends ContentModule implements CardSelectListener, BankcardView {

    public BankcardModule(MainActivity activity, CashierInfoModel payRequest) {
        super(activity);
        this.userModel = payRequest.user;
        this.payRequest = payRequest;
    }

    /**
     * Empties cardsContainer and inflates the list layout or the new-card layout, depending on
     * payRequest. It stores that choice in hasCards, which onCardsChanged later compares against.
     * The number input is looked up from rootView, not cardsContainer.
     */
    private void initCardsView(LayoutInflater factory) {
        cardsContainer.removeAllViews();

        hasCards = hasBoundCards();
        if (hasBoundCards()) {
            factory.inflate(com.valvifen.qihoopay.R.layout.qihoopay_bankcard_list, cardsContainer);
            // Clearing before refilling from payRequest keeps repeated builds from piling up
            // duplicate cards.
            cardList.clear();
            cardList.addAll(payRequest.cardList.cards);
            cardsListView = (CustomCardsListView) cardsContainer.findViewById(com.valvifen.qihoopay.R.id.cardsListView);
            // The list shows at most payRequest.cardList.showNum cards.
            cardsListView.setMaxCounts(payRequest.cardList.showNum);
            cardsListView.setOnCardViewClickListener(this);
            tipText = (TextView) cardsContainer.findViewById(com.valvifen.qihoopay.R.id.cardAuthTip);
        } else {
            factory.inflate(com.valvifen.qihoopay.R.layout.qihoopay_bankcard_new, cardsContainer);
        }
        cardNumberInput = (CustomEditText) rootView.findViewById(com.valvifen.qihoopay.R.id.qihoopay_card_number);
        cardNumberInput.addTextChangedListener(textWatcher);
        cardNumberInput.setOnKeyListener(keyListener);

        // Cards are handed to the list view only after the input is wired, and only in the list
        // layout, where cardsListView exists.
        if (hasBoundCards()) {
            cardsListView.setCards(cardList);
        }
    }

    /**
     * True only when the card list is non-null and its cards are non-null and non-empty. A missing
     * list and an empty list both count as no bound cards.
     */
    final boolean hasBoundCards() {
        BankCardList list = payRequest.cardList;
        return list != null && list.cards != null && !list.cards.isEmpty();
    }

    @Override
    protected View createContentView(float scale) {
        return createCardLayout(scale);
    }

    @Override
    public void onCardSelected(BankCard card, int index) {
        // A chosen bound card replaces typed input, so the number field is hidden. tipText is set
        // only in the list layout, the only layout with a cardsListView that calls back here.
        selectedCard = card;
        cardNumberInput.setVisibility(View.GONE);
        tipText.setText(com.valvifen.qihoopay.R.string.qihoopay_bankcard_reselect);
    }

    /**
     * "plug_default" pays at once with the typed number. "wap_default" starts the web verify flow.
     * Any other page type, including null because equals is called on the literal, opens
     * BankcardPayPage with the verify result, the stripped number and the user model.
     */
    protected void handleVerifyResult(VerifyBankcardNoModel verifyResponse) {
        String pageType = verifyResponse.getPageType();

        if ("plug_default".equals(pageType)) {
            activity.payWithModel(verifyResponse, getCardNumber());
        } else if ("wap_default".equals(pageType)) {
            activity.startVerify(verifyResponse);
        } else {
            Bundle params = new Bundle();
            params.putParcelable("verified_bankcard_info", verifyResponse);
            params.putString("bankcard_no", getCardNumber());
            params.putParcelable("usermode", userModel);

            activity.startPage(BankcardPayPage.class, params, orderModel);
        }
    }

    private LinearLayout rootView;

    /**
     * 已绑定的银行卡
     */
    private LinearLayout cardsContainer;
    private CustomCardsListView cardsListView;
    private final ArrayList cardList = new ArrayList();
    private boolean hasCards;

    /**
     * The listeners are created once per module and reused when initCardsView rebuilds the card
     * area.
     */
    private final View.OnKeyListener keyListener = new CardNumberKeyListener(this);
    private final View.OnClickListener clickListener = new CardSubmitClickListener(this);
    private final TextWatcher textWatcher = new CardNumberTextWatcher(this);

    /**
     * 新增银行卡, 卡号输入框
     */
    CustomEditText cardNumberInput;

    Button payButton;

    private TextView tipText;
    /**
     * Set by onCardSelected; onRefresh does not clear it.
     */
    BankCard selectedCard;

    /**
     * Java runs field initializers after the super constructor, so activity is already set by
     * ContentModule when createModel is read here.
     */
    private final CreateOrderModel orderModel = activity.createModel;
    private final UserModel userModel;
    private final CashierInfoModel payRequest;

    @Override
    public void onRefresh() {

        // Reverses onCardSelected: shows the number input again and restores the card-number tip.
        cardNumberInput.setVisibility(View.VISIBLE);
        tipText.setText(com.valvifen.qihoopay.R.string.qihoopay_card_bank_num);
    }

    @Override
    public void showError(final String json) {
        // Every error goes to the failed result page for the current pay mode; the json text is
        // not read.
        activity.startResultPage(activity.currentPayMode, userModel, orderModel, false);
        activity.hideDialogLayer();
    }

    protected LinearLayout createCardLayout(float scale) {

        // The layout is built only on the first call, and later calls return the same rootView.
        // scale is not used.
        if (rootView == null) {
            LayoutInflater factory = (LayoutInflater) RootApplication.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = (LinearLayout) factory.inflate(com.valvifen.qihoopay.R.layout.qihoopay_bankcard_root, null);

            cardsContainer = (LinearLayout) rootView.findViewById(com.valvifen.qihoopay.R.id.cardsContainer);
            initCardsView(factory);

            payButton = (Button) rootView.findViewById(com.valvifen.qihoopay.R.id.qihoopay_pay);
            payButton.setOnClickListener(clickListener);
        }

        return rootView;
    }

    @Override
    public void onVerified(VerifyBankcardNoModel verifyResponse) {
        handleVerifyResult(verifyResponse);
        activity.hideDialogLayer();
    }

    protected boolean isCardNumberValid() {
        // An empty number fails before the format check. getCardNumber strips spaces each time, so
        // "6222 0210" is checked as "62220210".
        return !TextUtils.isEmpty(getCardNumber()) && DisplayUtils.isValidCardNumber(getCardNumber());
    }

    public String getCardNumber() {
        // Starts as an empty string, so empty input returns "" rather than null.
        String trimmedCardNumber = "";
        String cardNumber = cardNumberInput.getText().toString();
        if (!TextUtils.isEmpty(cardNumber)) {
            trimmedCardNumber = cardNumber.replaceAll(" ", "");
        }
        return trimmedCardNumber;
    }

    public void refreshCardList() {
        // Selects the last card only when bound cards exist and the list view has been built.
        if (hasBoundCards() && cardsListView != null) {
            cardsListView.selectLast();
        }
    }

    /**
     * If bound cards appeared or vanished, rebuilds the layout. Otherwise it reloads the list from
     * activity.orderInfo, while the check reads payRequest.
     */
    public void onCardsChanged() {
        if (hasCards != hasBoundCards()) {
            initCardsView(LayoutInflater.from(RootApplication.getAppContext()));
        } else if (hasBoundCards() && cardsListView != null) {
            cardsListView.reload(activity.orderInfo.cardList.cards);
        }
    }
}
