/*
 * Base class for a page section that builds its view from the order amount and then fills in a
 * shared order summary. show() parses the amount once from the activity's order data, asks the
 * subclass for its view through createContentView, then binds the amount line and the collapsible
 * order details found in that view.
 */
package com.valvifen.qihoopay;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.page.MainActivity;

public abstract class  ContentModule {
    private final String tag = "RootModule";
    public MainActivity activity;
    
    public ContentModule(MainActivity activity) {
        this.activity = activity;
    }
    
    private View contentView;
    
    public View getContentView() {
        return contentView;
    }

    protected abstract View createContentView(float amount);

    /**
     * -1 means "not parsed yet"; after the first show() the parsed value is reused, so later
     * changes to the order amount are not seen here.
     */
    private float amount = -1;

    public void show() {
        if (amount == -1) {
            // Float.parseFloat throws on a null or non-numeric amount string, so show() fails
            // before any view is built.
            amount = Float.parseFloat(activity.orderInfo.user.amount);
        }
        Logger.debug(tag, "showContent, amount is : " + amount);
        // Each call builds a new view, and bindDetails reads only this new one.
        contentView = createContentView(amount);

        bindDetails();
    }

    private void bindDetails() {
    	
        // Binding is skipped entirely when the subclass layout has no main_detail_layout; when it
        // has one, order_amount must exist too.
        LinearLayout mainDetail = (LinearLayout) contentView.findViewById(R.id.main_detail_layout);
        if (mainDetail != null) {
            final Resources resource = activity.getResources();
            final  LinearLayout orderDetail = (LinearLayout)contentView.findViewById(R.id.order_detail_layout);

            TextView amount_text = (TextView) contentView.findViewById(R.id.order_amount);
            amount_text.setTextColor(resource.getColor(R.color.text_color));
            String amountPrefix = resource.getString(R.string.order_amount) + "  ";
            String amountCode = activity.orderInfo.user.amount;
            String amountSuffix = "  " + resource.getString(R.string.yuan);

            SpannableString amountText = new SpannableString(amountPrefix + amountCode + amountSuffix);
            // Only the amount is recolored: with a 6-character prefix and amount "12.50" the span
            // covers indices 6 to 11, leaving prefix and suffix in text_color.
            amountText.setSpan(new ForegroundColorSpan(resource.getColor(R.color.amount_color)), amountPrefix.length(), amountPrefix.length() + amountCode.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount_text.setText(amountText);
            // Without an order id the row is disabled and gets no toggle listener, so the details
            // can't be opened.
            if(TextUtils.isEmpty(activity.orderInfo.user.orderId)){
            	
            	mainDetail.setEnabled(false);
            }else{
            	
            	mainDetail.setOnClickListener(new DetailsToggleListener(this, orderDetail, resource));
                
                TextView orderCode = (TextView) contentView.findViewById(R.id.order_code);
                orderCode.setText(resource.getString(R.string.order_code_with_colon) + activity.orderInfo.user.orderId);
                TextView articleInfo =(TextView)contentView.findViewById(R.id.order_articleinfo);
                // An empty article description hides its line rather than showing a blank one.
                if(TextUtils.isEmpty(activity.orderInfo.user.articleInfo)){
                	articleInfo.setVisibility(View.GONE);
                }else{
                	articleInfo.setText(activity.orderInfo.user.articleInfo);
                }
            }
        }
    }

}
