package com.valvifen.qihoopay.customview;

interface OnItemExpandedListener {
    void onItemClicked(ExpandableItemView view);

    /**
     * isDone is true when the tapped row had no content, meaning it is being opened.
     */
    void onItemExpandChanged(ExpandableItemView view, boolean isDone,
            String channel);
}
