/*
 * onCreate takes the debit and credit card lists from the intent, wraps each in a
 * BankCardListAdapter and a ListView, and registers both as tabs of the TabViewPager. The tab
 * titles then show the list sizes. Each row is bound by bindCardRow with a BankCardClickListener
 * carrying its card and position. unbindCard sends selectedCard through UnBindCardRequest with
 * BankCardUnbindCallback. The back key calls startPay, which broadcasts unbindedIds to the root
 * activity and closes the page.
 */
package com.valvifen.qihoopay.page;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.customview.TabViewPager;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.paymodel.UnBindCardRequest;
import com.valvifen.qihoopay.risk.BankLogoLoader;

import java.util.Arrays;
import java.util.List;

/**
 * The user's bound cards, debit cards on the first tab and credit cards on the second. A card can
 * be unbound; going back hands the unbound ids to the cashier.
 */
public class MyBankCardPage extends RootActivity {

    static final String TAG = MyBankCardPage.class.getSimpleName();

    /**
     * The card unbindCard sends; it must be set before unbindCard runs.
     */
    BankCard selectedCard;
    int selectedPosition;
    /**
     * Read by bindCardRow as every row's width and height.
     */
    int cardWidth;
    int cardHeight;
    int listWidth;
    /**
     * The same list objects back the adapters and the counts in updateCardCount.
     */
    List<BankCard> firstCards;
    List<BankCard> secondCards;
    BankCardListAdapter firstAdapter;
    BankCardListAdapter secondAdapter;
    View firstTab;
    View secondTab;
    TabViewPager pagerHolder;

    /**
     * Bind ids of the cards unbound here, joined with "|".
     */
    String unbindedIds = "";

    /**
     * Binds one card row: the bank's logo, name and last digits, sized to the card ratio.
     */
    static View bindCardRow(MyBankCardPage page, View row, BankCard card, int position) {
        // Each row is looked up by view id, so the row layout must contain bankItemLogo,
        // bankItemName and bankCardNum.
        ImageView logo = (ImageView) row.findViewById(R.id.bankItemLogo);
        // A logo that arrives after the row was given another card is dropped by its tag.
        logo.setTag(card.bindId);
        // A new loader and listener are created on every bind, so no loader state is shared
        // between rows.
        BankLogoLoader logoLoader = new BankLogoLoader(page);
        BankCardImageListener logoSetter = new BankCardImageListener(page);
        logoLoader.setLogoSetter(logoSetter);
        // Whatever getLogoDrawable returns for the key joined from logo URL and bank type goes
        // through the same listener, keyed by bindId.
        logoSetter.onImageLoaded(logo, card.bindId,
                logoLoader.getLogoDrawable(BankLogoLoader.joinLogoKey(card.bankLogoUrl, card.bankType), logo));
        ((TextView) row.findViewById(R.id.bankItemName)).setText(card.bankName);
        ((TextView) row.findViewById(R.id.bankCardNum)).setText(
                String.format(page.getString(R.string.quick_pay_card_msg), card.cardLastNo));
        row.setLayoutParams(new AbsListView.LayoutParams(page.cardWidth, page.cardHeight));
        // The listener keeps this card and position so the click can refer back to them.
        row.setOnClickListener(new BankCardClickListener(page, card, position));
        return row;
    }

    public void unbindCard() {
        // The overlay is shown before the request starts; the result arrives in
        // BankCardUnbindCallback.
        showDialogLayer();
        // Signs the request with the order token and secret key held in createModel.
        UnBindCardRequest.requestUnBindCard(this, selectedCard, createModel.token, createModel.secKey,
                new BankCardUnbindCallback(this)).start();
    }

    /**
     * Shows each tab's number of cards in its title.
     */
    void updateCardCount() {
        // Tab 0 and tab 1 must already exist, so this runs only after addTabs. For example, three
        // cards in the first list put 3 into the first title.
        ViewGroup tabs = pagerHolder.getTabs();
        ((TextView) tabs.getChildAt(0)).setText(
                getString(R.string.my_card_tab_count, getString(R.string.pp_supportbank), firstCards.size()));
        ((TextView) tabs.getChildAt(1)).setText(
                getString(R.string.my_card_tab_count, getString(R.string.pp_tab_supportpay_title_text), secondCards.size()));
    }

    /**
     * Back to the cashier, which drops the unbound cards from its list.
     */
    void startPay() {
        Bundle bundle = new Bundle();
        // Empty when no card was unbound on this page.
        bundle.putString("unbind_card_id", unbindedIds);
        sendRootBroadcast(bundle);
        finish();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consumes the back key by returning true, so the default back handling does not also run;
        // any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startPay();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qihoopay_my_bankcard);
        ((TextView) findViewById(R.id.qihoopay_mycard_account)).setText(
                getString(R.string.my_card_account, getIntent().getStringExtra("log_name")));

        // Both extras must be present, because a null list fails in updateCardCount's size() call.
        firstCards = getIntent().getParcelableArrayListExtra("bind_deposit_cards_list");
        secondCards = getIntent().getParcelableArrayListExtra("bind_credit_cards_list");
        firstAdapter = new BankCardListAdapter(this, this, R.layout.bank_layout, firstCards);
        secondAdapter = new BankCardListAdapter(this, this, R.layout.bank_layout, secondCards);
        // The ListViews are created in code and handed to the pager through TabViewProvider.
        firstTab = new ListView(this);
        ((ListView) firstTab).setAdapter(firstAdapter);
        secondTab = new ListView(this);
        ((ListView) secondTab).setAdapter(secondAdapter);

        pagerHolder = (TabViewPager) findViewById(R.id.qihoopay_mycard_tabs);
        // The title order matches the first and second lists and adapters.
        pagerHolder.addTabs(Arrays.asList(getString(R.string.pp_supportbank),
                getString(R.string.pp_tab_supportpay_title_text)));
        pagerHolder.setOnTabSelectChangedListener(new TabSelectListener(this));
        pagerHolder.setAdapter(new TabViewProvider(this));
        // Called after addTabs, since it reads the tab children by index.
        updateCardCount();

        findViewById(R.id.qihoopay_mycard_back).setOnClickListener(new PayClickListener(this));
    }
}
