package com.valvifen.qihoopay.customview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Called on page change with the selected title view, the title container, the page index and that
 * page's entry from tabTitles.
 */
public interface OnTabSelectedListener {
    /**
     * 选项卡被选中的事件
     * 
     * @param selectedView
     *            标题项
     * @param tabs
     *            item容器
     * @param position
     *            选项卡索引
     * @param key
     *            选项卡关联的key
     */
    void onTabSelected(View selectedView, ViewGroup tabs, int position,
            String key);
}
