/*
 * Dialog for picking a bound card and paying with it. It shows the order amount and card list from
 * the MainActivity's orderInfo, and records whichever card the list reports as selected. It hands
 * the pay button to SelectDialogPayListener. A back tap on the title and a refresh from the list
 * both close the overlay and reload the bank card page's list.
 */
package com.valvifen.qihoopay.customview;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.page.MainActivity;

public class BankCardSelectDialog extends CustomDialogContainer implements
		CardSelectListener {

	final MainActivity activity;
	/**
	 * Stays null until the list calls onCardSelected; BankcardPayCallback passes it to startBind
	 * as it stands.
	 */
	BankCard selectedCard;

	public BankCardSelectDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
		setTitleName(activity.getString(R.string.pp_payment_title_bindcard));
		setOnTitleCancelClick(new SelectDialogBackListener(this));
		initView();
	}

	private void initView() {
		ScrollView scrollView = (ScrollView) LayoutInflater.from(
				RootApplication.getAppContext()).inflate(
				R.layout.pp_bankcard_pay_channel_select, null);
		TextView mPrice = (TextView) scrollView
				.findViewById(R.id.pp_client_tv_yuan_chan);
		// Fills the pp_client_price format with the order amount.
		mPrice.setText(String.format(
				activity.getString(R.string.pp_client_price),
				activity.orderInfo.user.amount));
		CustomCardsListView dialogCard = (CustomCardsListView) scrollView
				.findViewById(R.id.pp_cc_listview);
		// The limit and the card list both come from activity.orderInfo.cardList.
		dialogCard.setMaxCounts(activity.orderInfo.cardList.showNum);
		dialogCard.setOnCardViewClickListener(this);
		dialogCard.setCards(activity.orderInfo.cardList.cards);
		Button dialogSure = (Button) scrollView.findViewById(R.id.card_pay);
		dialogSure.setOnClickListener(new SelectDialogPayListener(this,
				dialogSure));
		setBody(scrollView);
	}

	@Override
	public void onCardSelected(BankCard card, int selectedIndex) {
		selectedCard = card;
	}

	@Override
	public void onRefresh() {
		confirmSelection();
	}

	public void confirmSelection() {
		activity.hideOverlayLayer();
		activity.bankCardPage.refreshCardList();
	}

}
