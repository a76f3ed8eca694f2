/*
 * List adapter that shows a string array as rows built in code, each with a label and a
 * right-aligned option icon. One row is marked as selected. setSelectedIndex stores the index and
 * refreshes the list. getView reuses recycled rows through a PeriodViewHolder kept in the view's
 * tag. Text color and size come from the owning PassWordPage.
 */
package com.valvifen.qihoopay.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class PeriodSelector extends BaseAdapter {

    final PassWordPage page;
    private Activity activity;
    private String[] items;
    /**
     * Starts at 0, so the first row is marked selected until setSelectedIndex is called; an
     * out-of-range value marks no row.
     */
    private int selectedIndex;

    public PeriodSelector(PassWordPage passWordPage, Activity context,
            String[] aItems) {
        this.page = passWordPage;

        activity = context;
        items = aItems;
    }

    public void setSelectedIndex(int paramInt) {
        selectedIndex = paramInt;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int index) {
        // The position itself serves as the row id.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        PeriodViewHolder holder;

        if (view == null) {
            RelativeLayout rl = new RelativeLayout(activity);
            view = rl;
            // Sizes are given in dp and converted to pixels for the current display.
            int padding10 = DisplayUtils.dipToPx(activity, 10.0f);
            rl.setPadding(padding10, padding10, padding10, padding10);

            // 19.5 dp serves as both the label's right margin and the icon's width and height, so
            // the text stops where the icon begins.
            int paddingRight = DisplayUtils.dipToPx(activity, 19.5f);

            TextView label = new TextView(activity);
            label.setTextColor(this.page.getResources().getColor(
                    R.color.passwordindicator));
            label.setSingleLine();
            label.setTextSize(page.titleTextSize);
            // The label spans the row width minus that margin and is vertically centered.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = paddingRight;
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.addView(label, params);

            ImageView icon = new ImageView(activity);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            params = new RelativeLayout.LayoutParams(paddingRight, paddingRight);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.addView(icon, params);

            holder = new PeriodViewHolder(this);
            holder.label = label;
            holder.icon = icon;

            // The holder is kept in the tag so recycled views skip construction. The else branch
            // relies on every recycled view having been built by this method.
            view.setTag(holder);
        } else {
            holder = (PeriodViewHolder) view.getTag();
        }

        // Both branches set the icon, because a recycled row may still show the previous row's
        // state.
        if (index == selectedIndex) {
            holder.icon.setBackgroundResource(R.drawable.option_selected);
        } else {
            holder.icon.setBackgroundResource(R.drawable.option_not_selected);
        }

        holder.label.setText(items[index]);

        return view;
    }

}
