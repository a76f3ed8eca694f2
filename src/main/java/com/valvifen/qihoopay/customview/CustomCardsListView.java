/*
 * Shows the user's bank cards as a vertical list with one trailing "add card" row and a footer
 * that toggles between a collapsed view (only the selected row) and an expanded view (every row,
 * with a check mark on the selected card). setCards is the entry point: it sizes cardViews,
 * prepares the icons, builds rows and footer through buildItems and createFooter, then selects row
 * 0. selectCard and toggleExpand share the expanded and selectedIndex state. Each selection is
 * reported to selectListener, so setOnCardViewClickListener must be called before setCards.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.json.model.BankCard;
import com.valvifen.qihoopay.risk.BankLogoLoader;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.List;

/**
 * 快捷支付银行卡列表，目前支持信用卡和储蓄卡，默认为卡列表第一项。
 */
public class CustomCardsListView extends LinearLayout {

    private final Context context;

    /**
     * Caps how many card rows are built, and decides whether the footer gets its "add other card"
     * text; setCards reads it, so setMaxCounts only takes effect if called before setCards or
     * reload.
     */
    private int maxCounts = 5;

    private final View.OnClickListener itemClickListener = new CardItemClickListener(this);

    /**
     * One view per shown card plus the "add card" row, which always sits at the last index (length
     * - 1).
     */
    private View[] cardViews;

    private List cards;

    private TextView toggleText;

    private Drawable selectedIcon;

    private Drawable normalIcon;

    /**
     * Set to true by toggleExpand and reset to false by selectCard.
     */
    boolean expanded;

    private int selectedIndex;

    /**
     * Half of the display density, set in setCards; every hard-coded size is multiplied by it,
     * e.g. density 3.0 gives 1.5, so the 112 row height becomes 168 px.
     */
    private float density;

    private CardSelectListener selectListener;

    private LayoutInflater inflater;

    public CustomCardsListView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;

    }

    public CustomCardsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    private View createItemView(List cardsList, final int position) {
        View v = inflater.inflate(R.layout.bank_layout, null);

        TextView tv = ((TextView) v.findViewById(R.id.bankItemName));

        // Rows shown inside BankCardSelectDialog use smaller 14sp text.
        if (selectListener instanceof BankCardSelectDialog) {
            tv.setTextSize(14);
        }

        ImageView iv = (ImageView) v.findViewById(R.id.bankItemLogo);

        // The last row is the "add card" row and does not read cardsList at this position.
        if (position == cardViews.length - 1) {
            SpannableString spanString = new SpannableString(context.getString(R.string.add_payment_card));

            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.content_highlight));

            // Colours characters 2 and 3 of the add_payment_card text; the string must be at least
            // 4 characters long or setSpan throws.
            spanString.setSpan(span, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv.setText(spanString);

            iv.setBackgroundResource(R.drawable.bankcard_refresh);

        } else {

            BankCard card = (BankCard) (cardsList.get(position));

            // cardType "1" appends the credit-card suffix; any other value, null included, appends
            // the debit-card suffix.
            String cardName = card.bankName
                    + ("1".equals(card.cardType) ? context.getString(R.string.bank_credit_card_name) : context
                            .getString(R.string.bank_debit_card_name));

            SpannableString spanString = new SpannableString(cardName);

            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.content_highlight));

            // Colours the last three characters, which fall on the appended card-type suffix.
            spanString.setSpan(span, spanString.length() - 3, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv.setText(spanString);

            TextView tv2 = ((TextView) v.findViewById(R.id.bankCardNum));
            tv2.setText(String.format(context.getString(R.string.quick_pay_card_msg), card.cardLastNo));

            BankLogoLoader iconLoader = new BankLogoLoader(context);

            // The logo is looked up by bankCode joined with bankType; if no drawable comes back,
            // the ImageView background is left unchanged.
            Drawable d = iconLoader.getLogoDrawable(BankLogoLoader.joinLogoKey(card.bankCode, card.bankType), iv);

            if (d != null) {
                iv.setBackgroundDrawable(d);
            }
        }

        return v;

    }

    /**
     * Collapses the list to the row at position and hides every other row. Picking the last row
     * calls onRefresh instead of onCardSelected, and position must be a valid index into
     * cardViews.
     */
    void selectCard(int position) {
        selectedIndex = position;
        expanded = false;

        int length = cardViews.length;

        for (int i = 0; i < length; i++) {
            View item = cardViews[i];

            if (i == position) {
                item.setVisibility(View.VISIBLE);

                // The divider is hidden because the row stands alone while collapsed.
                item.findViewById(R.id.bank_item_divider).setVisibility(View.GONE);

                if (i == length - 1) {
                    selectListener.onRefresh();
                } else {
                    selectListener.onCardSelected((BankCard) cards.get(i), i);

                    TextView tv = ((TextView) item.findViewById(R.id.bankCardNum));

                    // normalIcon is transparent but has the same bounds as the check mark, so the
                    // card number stays put between the collapsed and expanded states.
                    tv.setCompoundDrawables(null, null, normalIcon, null);
                    tv.setCompoundDrawablePadding(0);
                }

                // Clears the striped background that toggleExpand may have put on odd rows.
                item.setBackgroundDrawable(null);

            } else {
                item.setVisibility(View.GONE);
            }
        }

        updateToggleIcon();
    }

    /**
     * Expanding shows every row with its divider, stripes odd rows and puts the check mark on the
     * selected card. Collapsing goes back through selectCard(selectedIndex), which sends the
     * selection callback again.
     */
    final void toggleExpand() {
        expanded = !expanded;

        if (expanded) {
            int length = cardViews.length;

            for (int i = 0; i < length; i++) {
                View v = cardViews[i];

                v.setVisibility(View.VISIBLE);

                v.findViewById(R.id.bank_item_divider).setVisibility(View.VISIBLE);

                // Odd indices get a light stripe, e.g. rows 1 and 3 of a five-row list.
                if (i % 2 != 0) {
                    v.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }

                TextView tv = ((TextView) v.findViewById(R.id.bankCardNum));

                // The "add card" row never gets the check mark, even when it is the selected
                // index.
                if (selectedIndex == i && i != length - 1) {
                    tv.setCompoundDrawables(null, null, selectedIcon, null);
                } else {
                    tv.setCompoundDrawables(null, null, normalIcon, null);
                }

                tv.setCompoundDrawablePadding(0);
            }

            // The last row's divider is hidden because the footer follows it directly.
            cardViews[length - 1].findViewById(R.id.bank_item_divider).setVisibility(View.GONE);

            updateToggleIcon();
        } else {
            selectCard(selectedIndex);
        }

    }

    /**
     * Picks the up arrow when expanded and the down arrow when collapsed, sized 23x15 scaled by
     * density; toggleText and density must already be set.
     */
    private void updateToggleIcon() {
        Drawable i;

        if (expanded) {
            i = getResources().getDrawable(R.drawable.up_arrow);
        } else {
            i = getResources().getDrawable(R.drawable.down_arrow);
        }

        int w = (int) (23 * density);
        int h = (int) (15 * density);

        i.setBounds(0, 0, w, h);

        toggleText.setCompoundDrawables(i, null, null, null);

        toggleText.setCompoundDrawablePadding(DisplayUtils.dipToPx(context, 3));
    }

    /**
     * Needs cardViews already allocated by setCards. It assigns the inflater that createItemView
     * uses, so inflation only works after this line.
     */
    private void buildItems(List cardsList) {
        this.setBackgroundResource(R.drawable.cell_group_background);

        inflater = LayoutInflater.from(RootApplication.getAppContext());

        final int length = cardViews.length;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (112 * density));

        lp.rightMargin = DisplayUtils.dipToPx(context, 0.8f);
        lp.leftMargin = DisplayUtils.dipToPx(context, 0.8f);

        for (int i = 0; i < length; i++) {

            View itemView = createItemView(cardsList, i);

            // Each row's view id equals its index in cardViews.
            itemView.setId(i);

            // Rows are inserted at their index, and the footer is appended after them.
            addView(itemView, i, lp);

            cardViews[i] = itemView;

            itemView.setOnClickListener(itemClickListener);
        }

        LinearLayout.LayoutParams footLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * density));

        View footer = createFooter();

        addView(footer, footLayoutParams);

        footer.setBackgroundResource(R.drawable.abc_list_block_bottom);

        // The footer gets its own click listener, separate from the one shared by the card rows.
        footer.setOnClickListener(new CardListRefreshListener(this));
    }

    private View createFooter() {

        RelativeLayout tv = new RelativeLayout(context.getApplicationContext());

        toggleText = new TextView(context.getApplicationContext());

        // Text appears only when there are fewer cards than maxCounts; otherwise the footer shows
        // just the arrow. The number shown is cardViews.length - 1, i.e. the card rows, e.g. 3
        // cards with maxCounts 5 gives "3".
        if (cards.size() < maxCounts) {
            toggleText.setText(String.format(context.getString(R.string.add_other_card),
                    String.valueOf(cardViews.length - 1)));

            toggleText.setTextSize(12);
            toggleText.setTextColor(getResources().getColor(R.color.help_tip));

        }

        // Must run after toggleText is created, since updateToggleIcon writes to it.
        updateToggleIcon();

        RelativeLayout.LayoutParams wc = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        wc.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        tv.addView(toggleText, wc);

        return tv;
    }

    /**
     * 选中最后一项
     */
    public void selectLast() {
        // Selects the "add card" row, so selectListener.onRefresh is called.
        selectCard(cardViews.length - 1);
    }

    /**
     * 设置银行卡列表
     * @param list
     */
    public void setCards(List list) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        density = dm.density / 2;

        // Shows at most maxCounts cards, e.g. 7 cards with maxCounts 5 builds 5 card rows.
        int len = Math.min(maxCounts, list.size());

        cards = list;

        // One extra slot for the "add card" row, so 5 card rows give 6 views.
        cardViews = new View[len + 1];

        selectedIcon = getResources().getDrawable(R.drawable.add_check);

        selectedIcon.setBounds(0, 0, (int) (30 * density), (int) (20 * density));

        // Fully transparent placeholder with the same bounds as the check mark.
        normalIcon = new ColorDrawable(Color.parseColor("#00000000"));

        normalIcon.setBounds(0, 0, (int) (30 * density), (int) (20 * density));

        buildItems(list);

        // Fires a callback straight away; with an empty list, row 0 is the "add card" row, so
        // onRefresh is called.
        selectCard(0);
    }

    /**
     * Removes every child, footer included, before building the list again from scratch.
     */
    public void reload(List list) {
        removeAllViews();
        setCards(list);
    }

    public void setMaxCounts(int maxCounts) {
        this.maxCounts = maxCounts;
    }

    public void setOnCardViewClickListener(CardSelectListener li) {
        selectListener = li;
    }

}
