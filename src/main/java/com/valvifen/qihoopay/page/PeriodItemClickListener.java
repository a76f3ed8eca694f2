/*
 * Records a picked security question: the selector highlights the position, the label shows that
 * question's text, and the page stores the position plus 7.
 */
package com.valvifen.qihoopay.page;

import android.view.View;
import android.widget.AdapterView;

import com.valvifen.qihoopay.paymodel.SetPwdPayRequest;

class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    final PassWordPage page;
    private final PeriodSelector periodSelector;

    PeriodItemClickListener(PassWordPage page, PeriodSelector periodSelector) {
        this.page = page;
        this.periodSelector = periodSelector;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        int looperCount = 6;
        // Position 0 is stored as 7, position 2 as 9.
        page.selectedPeriod = i + 1 + looperCount;
        this.periodSelector.setSelectedIndex(i);
        page.periodText.setText(SetPwdPayRequest.questions[i]);
    }
}
