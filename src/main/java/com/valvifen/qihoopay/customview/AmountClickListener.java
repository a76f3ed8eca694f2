/*
 * Handles a tap on one amount tile of the chooser: it puts the previously selected tile back to
 * normal text colour and background, highlights the tapped tile, and then stores the tapped tile's
 * view id in the chooser's selectedViewId, which later taps compare against.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;
import android.widget.TextView;

import com.valvifen.qihoopay.R;

/**
 * Amount option click listener.
 * 
 */
class AmountClickListener implements View.OnClickListener {
    /**
     * Top level instance.
     */
    final AmountChooser chooser;

    /**
     * Constructor.
     * 
     * @param chooser_
     *            Top level instance.
     */
    AmountClickListener(AmountChooser chooser_) {
        chooser = chooser_;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the tile that is already selected does nothing. The old tile is looked up in
        // viewMap by the stored id, so that id must have an entry there.
        if (chooser.selectedViewId != id) {
            // 恢复原先选中tab
            ((TextView) chooser.viewMap.get(chooser.selectedViewId)).setTextColor(chooser.resources
                    .getColor(R.color.black_text));
            ((TextView) (chooser.viewMap.get(chooser.selectedViewId)))
                    .setBackgroundDrawable(chooser.resources
                            .getDrawable(R.drawable.amount_tile_normal));

            // 设置选中tab
            ((TextView) view).setTextColor(chooser.resources.getColor(R.color.white));
            view.setBackgroundDrawable(chooser.resources
                    .getDrawable(R.drawable.amount_tile_selected));

            // 更新相应信息
            chooser.selectedViewId = id;
        }
    }
}
