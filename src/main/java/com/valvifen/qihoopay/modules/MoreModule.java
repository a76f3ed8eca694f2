/*
 * Shows the other pay modes as an expandable list built from payModes, with MoreItemChangeListener
 * filling in each item's content. setPayModes must be called before createContentView, and each
 * createContentView call builds a new list.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.customview.ExpandableList;
import com.valvifen.qihoopay.page.MainActivity;

import java.util.LinkedHashMap;

public class MoreModule extends ContentModule {

    public MoreModule(MainActivity activity) {
        super(activity);
    }

    @Override
    protected View createContentView(float scale) {
        payModeList = new ExpandableList(activity.getApplicationContext(), payModes);
        payModeList.setOnItemChangedListener(new MoreItemChangeListener(this));
        return payModeList;
    }

    public void setPayModes(LinkedHashMap payModes) {
        this.payModes = payModes;
    }

    private ExpandableList payModeList;
    private LinkedHashMap payModes;
}
