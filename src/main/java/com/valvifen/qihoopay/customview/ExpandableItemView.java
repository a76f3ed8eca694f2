/*
 * One row of ExpandableList. It has a header with a title, a description looked up by the row's
 * key and an arrow, plus a body container, a detail strip and a divider. A row counts as expanded
 * exactly when its body container has children, so there is no separate flag. Tapping the header
 * either collapses the row or asks the listener to open it. Body content then comes through
 * addContent, which tells the listener so the list can scroll to the row. Sizes and the inflater
 * come from the owning list, so the list must have computed them before it builds rows.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;

import java.util.Map;

public class ExpandableItemView extends LinearLayout {
    /**
     * The key of the displayed map entry; it selects the description and is handed to the listener
     * when the row opens.
     */
    private String key;
    private final TextView titleView;
    private final TextView descView;
    private final ImageView arrowView;
    private final RelativeLayout header;
    private final FrameLayout contentContainer;
    /**
     * Visible only while expanded; it uses the divider's layout params, so it has the divider's
     * height.
     */
    final TextView detailView;
    private final TextView divider;
    /**
     * Both the header tap and addContent call this directly, so it must be set before either can
     * happen.
     */
    OnItemExpandedListener expandListener;
    final ExpandableList parent;

    public ExpandableItemView(ExpandableList parent, Context context) {
        super(context);
        this.parent = parent;
        setOrientation(VERTICAL);
        // Inflating with this row as root attaches the layout's children to the row, so later
        // lookups search the row's own subtree.
        View rootview = parent.inflater.inflate(
                R.layout.qihoo_pay_expandable_item, this);
        header = (RelativeLayout) rootview
                .findViewById(R.id.qihoo_pay_item_header);
        // The header height is the list's scaled item height, e.g. 97 px on a 1280 px tall screen
        // and 145 px on a 1920 px tall one.
        LayoutParams dlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, parent.itemHeight);
        header.setLayoutParams(dlp);

        // 标题
        titleView = (TextView) rootview.findViewById(R.id.qihoo_pay_item_title);
        titleView.setTextSize(ExpandableList.titleTextSize);
        titleView.setTextColor(parent.context.getResources().getColor(R.color.qihoo_pay_dark));
        // The title column has the list's fixed width and left margin and is centred vertically in
        // the header.
        RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams(
                parent.titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconlp.leftMargin = parent.leftMargin;
        titleView.setLayoutParams(iconlp);

        // 描述
        descView = (TextView) rootview.findViewById(R.id.qihoo_pay_item_desc);
        descView.setTextSize(ExpandableList.descTextSize);
        descView.setTextColor(parent.context.getResources().getColor(R.color.gray_text));

        // 选择指示
        arrowView = (ImageView) rootview.findViewById(R.id.qihoo_pay_item_arrow);
        arrowView.setBackgroundResource(R.drawable.dialog_panel_arrow_down_d);

        // content container
        contentContainer = (FrameLayout) rootview
                .findViewById(R.id.qihoo_pay_content_container);

        header.setOnClickListener(toggleListener);

        divider = (TextView) rootview.findViewById(R.id.qihoo_pay_item_divider);
        LayoutParams divlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, parent.dividerHeight);
        divider.setLayoutParams(divlp);

        detailView = (TextView) rootview.findViewById(R.id.qihoo_pay_item_detile);
        // detailView shares divlp with the divider, so both get the list's divider height.
        detailView.setLayoutParams(divlp);
        detailView.setVisibility(View.GONE);
    }

    private void updateArrow(boolean expand) {
        arrowView
                .setBackgroundResource(expand ? R.drawable.dialog_panel_arrow_up_d
                        : R.drawable.dialog_panel_arrow_down_d);
    }

    /**
     * Also serves as the row's expanded state for the header toggle and for ItemExpandListener.
     */
    final boolean hasContent() {
        return contentContainer.getChildCount() > 0;
    }

    final void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    final String getKey() {
        return key;
    }

    /**
     * Collapsing removes the body views, so reopening needs fresh content through addContent.
     * Expanding changes only the arrow and detail strip and adds no content.
     */
    final void setExpanded(boolean value) {
        if (!value && contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        updateArrow(value);
        detailView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    final void setOnItemExpandedListener(OnItemExpandedListener l) {
        expandListener = l;
    }

    /**
     * 设置标题及描述
     */
    final void setTitleAndDesc(Map.Entry<String, String> item) {
        // The key is stored first because the description lookup uses it; a key missing from
        // descMap gives null, which shows as empty text.
        key = item.getKey();
        titleView.setText(item.getValue());
        descView.setText((CharSequence) parent.descMap.get(key));
    }

    /**
     * 设置项目体内容
     */
    public void addContent(View newView) {
        // A null view is replaced with a text view holding a fixed message, so the row still gets
        // content.
        if (newView == null) {
            newView = new TextView(parent.context);
            ((TextView) newView).setText("\u51fa\u9519\u4e86");
        }
        contentContainer.addView(newView);
        // The listener is called after the view is added, so the row already reports hasContent
        // when the list scrolls to it.
        expandListener.onItemClicked(this);
    }

    private final View.OnClickListener toggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row with content is open, so the tap closes it and drops its body views.
            if (hasContent()) {
                setExpanded(false);
                detailView.setVisibility(View.GONE);
            } else {
                // Otherwise the listener is told the row is opening; the flag is always true here
                // because hasContent was false. The arrow and strip then follow hasContent, so
                // they open only if the listener added content before returning.
                expandListener.onItemExpandChanged(ExpandableItemView.this,
                        !hasContent(), getKey());
                updateArrow(hasContent());
                detailView.setVisibility(hasContent() ? View.VISIBLE
                        : View.GONE);
            }
        }
    };

}
