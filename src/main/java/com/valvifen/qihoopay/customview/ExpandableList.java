/*
 * A scrollable vertical list of ExpandableItemView rows, built from an ordered map of keys to
 * titles, with descriptions taken from PayModeNames. The constructor computes screen-scaled sizes
 * before it builds rows, since each row reads them. All rows share one ItemExpandListener. On an
 * open it collapses the other rows and notifies an optional OnItemChangedListener. On new content
 * it asks the list to scroll the row into view, either at once or after a 100 ms handler delay.
 * expandedIndex holds the last row scrolled to and decides which of those two paths is taken.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valvifen.qihoopay.PayModeNames;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ExpandableList extends ScrollView {
    /**
     * These are static, so every list and row uses the text sizes and max width computed by the
     * most recently constructed list.
     */
    private static int maxWidth;
    static int titleTextSize;
    static int descTextSize;

    /** 列表项高度 */
    int itemHeight;
    /** 标题文本宽度 */
    int titleWidth;
    /** 左侧文字边距 */
    int leftMargin;
    int dividerHeight;
    /**
     * Rows in display order; an index here matches the row's child position in the container.
     */
    final ArrayList items = new ArrayList();
    /**
     * Maps row keys to descriptions; rows look up their own key when they are set up.
     */
    LinkedHashMap descMap;
    Context context;

    /** 层叠尺寸的缩放比例 */
    private float scale = 1;
    /**
     * Holds this list weakly and performs the delayed scrolls posted by scrollToViewDelayed.
     */
    private final Handler scrollHandler = new ScrollHandler(this);
    private final OnItemExpandedListener expandListener = new ItemExpandListener(
            this);

    /** 容器列的索引 */
    private int expandedIndex;
    /**
     * The container's window y, captured on the first delayed scroll and reused after that; 0
     * means it has not been captured yet.
     */
    private int scrollOffset;

    /** 容器 */
    private LinearLayout container;

    /** 布局填充器 */
    LayoutInflater inflater = LayoutInflater.from(RootApplication
            .getAppContext());
    int iconSize;
    OnItemChangedListener changeListener;

    /**
     * Starts with expandedIndex 0.
     */
    public ExpandableList(Context context, LinkedHashMap items) {
        this(context, items, 0);
    }

    public ExpandableList(Context context, LinkedHashMap items,
            int expandedIndex) {
        super(context);
        this.context = context;
        this.expandedIndex = expandedIndex;
        // Scale is screen height divided by 1280, e.g. 1.5 on a 1920 px tall screen.
        this.scale = this.context.getResources().getDisplayMetrics().heightPixels / 1280f;
        // This must run before populate, because each row reads itemHeight, titleWidth, leftMargin
        // and dividerHeight in its constructor.
        initSizes();
        container = new LinearLayout(context);
        container.setBackgroundResource(R.color.qihoo_pay_gray_opaque_light);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, containerLp);
        descMap = PayModeNames.getPayModeDescriptions();

        populate(container, items);
    }

    final void scrollToPosition(int index) {
        // The index must be a valid position in items, since items.get is called with it directly.
        scrollToView((ExpandableItemView) items.get(index), index);
    }

    private void populate(ViewGroup holder, LinkedHashMap items) {
        // Clearing both the container and the row list keeps their positions in step.
        holder.removeAllViews();
        this.items.clear();
        int i = 0;
        for (Map.Entry<String, String> item : (Set<Map.Entry<String, String>>) items
                .entrySet()) {
            ExpandableItemView view = new ExpandableItemView(this, context);
            view.setTitleAndDesc(item);
            view.setOnItemExpandedListener(expandListener);
            // Every row starts collapsed, with the arrow down and the detail strip hidden.
            view.setExpanded(false);
            holder.addView(view, i);
            this.items.add(view);
            i++;
        }
        // Only the last row hides its divider; an empty map adds no rows and skips this.
        if (!this.items.isEmpty()) {
            ((ExpandableItemView) this.items.get(this.items.size() - 1))
                    .hideDivider();
        }
    }

    final void scrollToViewDelayed(final ExpandableItemView view, int index) {
        // 首次使用时记录容器在窗口中的纵向位置
        if (scrollOffset == 0) {
            final int[] location = new int[2];
            container.getLocationInWindow(location);
            scrollOffset = location[1];
        }
        // A row above the last scrolled-to row scrolls at once. That row itself, a later row or
        // index -1 with expandedIndex -1 waits 100 ms in ScrollHandler, which then calls
        // scrollToPosition.
        if (index < expandedIndex) {
            scrollToView(view, index);
        } else {
            Message scrollmsg = new Message();
            scrollmsg.what = 1;
            scrollmsg.arg1 = index;
            scrollHandler.sendMessageDelayed(scrollmsg, 100L);
        }
    }

    private void initSizes() {
        titleTextSize = DisplayUtils.pxToDip(context, context.getResources()
                .getDimensionPixelSize(R.dimen.qihoo_pay_list_title_size));
        descTextSize = DisplayUtils.pxToDip(context, context.getResources()
                .getDimensionPixelSize(R.dimen.qihoo_pay_list_desc_size));
        // maxWidth is six times the title text size and is converted as sp into titleWidth, e.g.
        // size 16 gives 96 sp.
        maxWidth = titleTextSize * 6;
        // These are pixel values for a 1280 px tall screen, scaled by height: item 97 (145 at
        // scale 1.5), divider 4 (6) and icon 55 (82).
        itemHeight = (int) (97 * scale);
        titleWidth = DisplayUtils.spToPx(context, maxWidth);
        dividerHeight = (int) (4 * scale);
        // The left margin is converted from 10 dp instead of following the height scale.
        leftMargin = DisplayUtils.dipToPx(context, 10);
        iconSize = (int) (55 * scale);
    }

    /**
     * Scrolls so the row lines up with the recorded container top. The distance is the row's
     * window y minus scrollOffset, e.g. a row at 900 with offset 200 scrolls down 700 px. If no
     * offset has been captured yet, the full window y is used.
     */
    public void scrollToView(final ExpandableItemView view, int index) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // 计算目标scroll的距离
        int distance = location[1] - scrollOffset;
        scrollBy(0, distance);
        expandedIndex = index;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        changeListener = listener;
    }
}
