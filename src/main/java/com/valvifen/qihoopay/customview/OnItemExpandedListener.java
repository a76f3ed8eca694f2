package com.valvifen.qihoopay.customview;

interface OnItemExpandedListener {
    void onItemClicked(ExpandableItemView view);

    /**
     * collapsed is true when the tapped row had no content, meaning it is being opened.
     */
    void onItemExpandChanged(ExpandableItemView view, boolean collapsed,
            String channel);
}
