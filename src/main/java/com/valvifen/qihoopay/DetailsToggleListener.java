/*
 * Click handler that expands or collapses an order-details block and resizes and re-skins the
 * clicked row to match.
 */
package com.valvifen.qihoopay;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

class DetailsToggleListener implements View.OnClickListener {
    final ContentModule module;
    private  final LinearLayout detailsLayout;
    private  final Resources resources;
    DetailsToggleListener(ContentModule contentModule, LinearLayout mOrderDetail, Resources resource) {
        module = contentModule;
        detailsLayout = mOrderDetail;
        resources = resource;
    }

    @Override
    public void onClick(View view) {
        // Opening sets the row to the collapse_height dimension with the up arrow; closing sets
        // wrap_height with the down arrow, each float dimension cast to int pixels.
        if (detailsLayout.getVisibility() == View.GONE) {
            view.getLayoutParams().height = (int) resources.getDimension(R.dimen.someparput_collapse_height);
            view.setBackgroundResource(R.drawable.uparrow);
            detailsLayout.setVisibility(View.VISIBLE);
        } else {
            view.getLayoutParams().height = (int) resources.getDimension(R.dimen.someparput_wrap_height);
            view.setBackgroundResource(R.drawable.downarrow);
            detailsLayout.setVisibility(View.GONE);
        }
    }
}
