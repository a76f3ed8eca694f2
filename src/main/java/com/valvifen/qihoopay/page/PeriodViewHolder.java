/*
 * Keeps a row's label and icon for PeriodSelector, so recycled rows need no rebuilding.
 */
package com.valvifen.qihoopay.page;

import android.widget.ImageView;
import android.widget.TextView;

class PeriodViewHolder {
    final PeriodSelector selector;
    public ImageView icon;
    public TextView label;

    PeriodViewHolder(PeriodSelector periodSelector) {
        selector = periodSelector;
    }
}
