/*
 * Sends row events back to ExpandableList. When content is added it finds the row's index and asks
 * the list to scroll there, passing -1 if the row is not in the list. When a row opens, every
 * other row with content is closed and the change listener, if one is set, receives the row, its
 * key and its index.
 */
package com.valvifen.qihoopay.customview;

class ItemExpandListener implements OnItemExpandedListener {
    final ExpandableList owner;

    ItemExpandListener(ExpandableList owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClicked(ExpandableItemView expandedItem) {
        int ii = 0;
        final int itemCount = owner.items.size();
        for (; ii < itemCount; ii++) {
            if (expandedItem == owner.items.get(ii)) {
                break;
            }
        }
        if (ii >= itemCount) {
            ii = -1;
        }
        owner.scrollToViewDelayed(expandedItem, ii);
    }

    @Override
    public void onItemExpandChanged(ExpandableItemView expandedItem,
            boolean collapsed, String channel) {
        // Only openings do anything; the only caller shown always passes true.
        if (collapsed) {
            // activated detail view
            int expandedIndex = -1;
            int ii = 0;
            final int itemCount = owner.items.size();
            for (; ii < itemCount; ii++) {
                ExpandableItemView view = (ExpandableItemView) owner.items
                        .get(ii);
                if (view != expandedItem && view.hasContent()) {
                    view.setExpanded(false);
                } else {
                    // Rows without content are left alone; expandedIndex ends as the tapped row's
                    // position, or -1 if the row is missing.
                    expandedIndex = view == expandedItem ? ii : expandedIndex;
                }
            }

            if (owner.changeListener != null) {
                owner.changeListener
                        .onItemChanged(expandedItem, channel, expandedIndex);
            }
        }
    }
}
