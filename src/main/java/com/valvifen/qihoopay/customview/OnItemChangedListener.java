/*
 * Told when a row opens: the row, its key and its index.
 */
package com.valvifen.qihoopay.customview;

public interface OnItemChangedListener {
    void onItemChanged(ExpandableItemView view, String key, int index);
}
