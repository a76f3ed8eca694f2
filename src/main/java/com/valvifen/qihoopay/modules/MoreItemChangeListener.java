/*
 * When an item in the pay-mode list changes, adds the activity's content view for that pay mode to
 * the item. It then stores the mode as the activity's currentPayMode, which the result and error
 * paths read.
 */
package com.valvifen.qihoopay.modules;

import com.common.util.Logger;
import com.valvifen.qihoopay.customview.ExpandableItemView;
import com.valvifen.qihoopay.customview.OnItemChangedListener;

class MoreItemChangeListener implements OnItemChangedListener {
    final MoreModule owner;

    MoreItemChangeListener(MoreModule v) {
        owner = v;
    }

    @Override
    public void onItemChanged(ExpandableItemView itemView, String curPayMode, int itemIndex) {
        itemView.addContent(owner.activity.createContentView(curPayMode));
        Logger.debug("ModuleMore", "curpaymode = " + curPayMode);
        owner.activity.currentPayMode = curPayMode;
    }
}
