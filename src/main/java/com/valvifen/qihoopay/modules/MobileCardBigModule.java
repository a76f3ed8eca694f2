/*
 * Builds the large mobile top-up card form: an amount chooser filled from payRequest.amountList,
 * card number and PIN inputs, an optional tip, an underlined rules link and a submit button. The
 * view is built once into container and then reused. Small listener classes, each constructed with
 * this module, read its fields to submit, show the rules dialog or close it. Submission runs
 * through MobileCardBigSubmitListener and its reply through MobileCardBigPayCallback, and both log
 * under bigCardTag.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.b.ScreenUtil;
import com.valvifen.qihoopay.customview.AmountChooser;
import com.valvifen.qihoopay.customview.CustomDialogContainer;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class MobileCardBigModule extends MobileCardModuleBase {

    public MobileCardBigModule(MainActivity activity, CashierInfoModel payRequest, CreateOrderModel orderModel) {
        super(activity, payRequest, orderModel);
    }

    // 弹出 帮助的dialog
    void showRulesDialog(final String rules) {
        // A null or empty rules string falls back to the amount_demo_rules resource text.
        String useRules = TextUtils.isEmpty(rules) ? resources.getString(com.valvifen.qihoopay.R.string.amount_demo_rules) : rules;

        LinearLayout dialogBody = new LinearLayout(activity);
        // The left and right padding share one dimension resource, and the top and bottom padding
        // share another.
        dialogBody.setPadding(DisplayUtils.dipToPx(activity, (int) resources.getDimension(com.valvifen.qihoopay.R.dimen.amount_rules_padding_leftright)),
                DisplayUtils.dipToPx(activity, (int) resources.getDimension(com.valvifen.qihoopay.R.dimen.amount_rules_padding_up)),
                DisplayUtils.dipToPx(activity, (int) resources.getDimension(com.valvifen.qihoopay.R.dimen.amount_rules_padding_leftright)),
                DisplayUtils.dipToPx(activity, (int) resources.getDimension(com.valvifen.qihoopay.R.dimen.amount_rules_padding_up)));
        dialogBody.setOrientation(LinearLayout.VERTICAL);

        // Each line becomes its own TextView, prefixed with "*" unless it already starts with one.
        // For example, "A\n*B" shows "*A" and "*B", and an empty line shows just "*".
        String[] rulestemp = useRules.split("\n");
        for (String item : rulestemp) {
            if (!item.startsWith("*")) {
                item = "*" + item;
            }

            TextView ruleView = new TextView(activity);
            ruleView.setText(item);
            ruleView.setTextSize(activity.titleTextSize);
            ruleView.setTextColor(resources.getColor(com.valvifen.qihoopay.R.color.qihoopay_black_66));
            ruleView.setLineSpacing(0, 1.2f);

            dialogBody.addView(ruleView);
        }

        // Wrapping the rules in a ScrollView lets a long list scroll inside the dialog instead of
        // overflowing it.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(dialogBody);

        CustomDialogContainer customDialog = new CustomDialogContainer(activity);
        customDialog.setTitleName(resources.getString(com.valvifen.qihoopay.R.string.amount_rules));
        customDialog.setBody(scrollView);
        // The title cancel button closes the overlay through MobileCardBigCancelListener.
        customDialog.setOnTitleCancelClick(new MobileCardBigCancelListener(this));

        activity.showDialog(customDialog);
    }

    String bigCardTag = "ModuleMobileCardBig";

    @Override 
    protected LinearLayout createCardLayout(float scale) {
        // Built only on the first call; later calls return the same container with its inputs and
        // chosen amount kept.
        if (container == null) {
            container = new LinearLayout(activity);

            LayoutInflater factory = (LayoutInflater) RootApplication.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pageView = factory.inflate(com.valvifen.qihoopay.R.layout.qihoopay_card_form_big, null);
            container.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));

            LinearLayout amountListView = (LinearLayout) pageView.findViewById(com.valvifen.qihoopay.R.id.amount_list);
            amountView = new AmountChooser(activity, payRequest.amountList.amtList);

            // getDimension returns pixels, so the wrap width is the screen width minus padding_big
            // on both sides. For example, a 1080 px screen with 32 px padding gives 1016.
            int amountWidth = (int)(ScreenUtil.getScreenWidth(activity) - resources.getDimension(com.valvifen.qihoopay.R.dimen.padding_big) * 2);
            amountView.setWrapWidth(amountWidth);
            amountView.refresh(scale);
            amountListView.addView(amountView.getView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            cardNumberInput = (CustomEditText) pageView.findViewById(com.valvifen.qihoopay.R.id.card_number);
            pinInput = (CustomEditText) pageView.findViewById(com.valvifen.qihoopay.R.id.card_pin);
            // Enter in the PIN field triggers submission through jumpClick.
            pinInput.setOnKeyListener(new MobileCardBigKeyListener(this));

            // The tip text is replaced only when desc is non-empty; otherwise the layout's own
            // text stays.
            if (!(TextUtils.isEmpty(payRequest.amountList.desc))) {
                TextView tipView = (TextView) pageView.findViewById(com.valvifen.qihoopay.R.id.title_tip);
                tipView.setText(payRequest.amountList.desc);
            }

            TextView ruleView = (TextView) pageView.findViewById(com.valvifen.qihoopay.R.id.title_link);
            ruleView.getPaint().setUnderlineText(true);
            ruleView.setOnClickListener(new MobileCardBigLinkListener(this));

            submitButton = (Button) pageView.findViewById(com.valvifen.qihoopay.R.id.qihoopay_pay);
            submitButton.setOnClickListener(new MobileCardBigSubmitListener(this));
        }
        return container;
    }
}
