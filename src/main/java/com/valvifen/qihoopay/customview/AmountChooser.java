/*
 * Builds a grid of tappable amount labels for a payment screen, greying out amounts below the sum
 * to pay and preselecting the first one that covers it. A caller sets the available width with
 * setWrapWidth and then calls refresh. On its first run refresh measures the cells in initData,
 * then buildChildViews fills containerLayout with rows of TextViews, and getView returns that
 * container for placing in a layout. getSelectedAmount maps the selected view id back to its
 * amount string through amountByViewId, which buildChildViews fills.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

import java.util.HashMap;

public class AmountChooser {
  private LinearLayout containerLayout;

  HashMap viewMap;// 存储 ID对应的view.
  private String[] amounts;
  private final String tag = "CustomChooseAmount";
  /**
   * Stays -1 until setWrapWidth is called; initData reads it only once, so it must be set before
   * the first refresh.
   */
  private int wrapWidth = -1;
  private int childWidth;
  private int childHeight;
  private int childGap;
  private int firstLeftWidth;
  private int childCount = -1;
  private int rowCount = -1;
  private int columnCount = -1;
  /**
   * Both are set on the first amount not below paymoney; when every amount is below it,
   * selectedViewId stays -1 and getSelectedAmount returns null.
   */
  private boolean selectionFound = false;
  int selectedViewId = -1;

  private HashMap amountByViewId; // 存储 在布局中每个ID对应的 金额。

  Resources resources;
  private Context context;

  public AmountChooser(Context context, String[] amounts_inclient) {
    this.context = context;
    resources = this.context.getResources();
    amounts = amounts_inclient;
    containerLayout = new LinearLayout(this.context);
    containerLayout.setOrientation(LinearLayout.VERTICAL);
  }


  /**
   * CustomChooseAmount the first start up.
   */
  private boolean initialized = false;

  private boolean hasMultipleChildren = false;

  /**
   * Measurement runs only once, so a later change of wrapWidth has no effect; with zero or one
   * amount no views are built and the container stays empty.
   */
  public void refresh(float paymoney) {
    if (!initialized) {
      initData();
      initialized = true;
    }
    if (hasMultipleChildren) {
      buildChildViews(paymoney);
    }
  }

  public void setWrapWidth(int evenwidth) {
    Logger.debug(tag, "setWrapWidth, width is : " + evenwidth);
    wrapWidth = evenwidth;
  }

  public String getSelectedAmount() {
    String amount = null;
    if (selectedViewId != -1) {
      amount = (String) amountByViewId.get(selectedViewId);
    }
    return amount;
  }

  private void initData() {

    if (amountByViewId == null) amountByViewId = new HashMap();
    if (viewMap == null) viewMap = new HashMap();
    // Resource dimensions come back in pixels; these base sizes only seed the computation below,
    // which replaces childWidth and childHeight.
    childWidth = (int) resources.getDimension(R.dimen.amount_chooser_width);
    childHeight = (int) resources.getDimension(R.dimen.amount_chooser_height);
    childGap = (int) resources.getDimension(R.dimen.amount_chooser_gap_width);
    firstLeftWidth = (int) resources.getDimension(R.dimen.amount_chooser_first_gap);

    childCount = amounts.length;
    if (childCount > 1) { // 当不止一个选项时
      Logger.debug(tag, "initData, child_count > 1.");
      hasMultipleChildren = true;
      int width = wrapWidth - firstLeftWidth * 2; // 第一个偏移
      Logger.debug(tag, "initData, ori width is : " + width);
      Logger.debug(tag, "initData, ori child_width is : " + childWidth);
      Logger.debug(tag, "initData, ori child_height is : " + childHeight);
      Logger.debug(tag, "initData, ori child_gap_width is : " + childGap);
      Logger.debug(tag, "initData, ori child_first_left_width is : " + firstLeftWidth);
      // Worked example: wrapWidth 720 and firstLeftWidth 20 give width 680; with childWidth 150
      // and childGap 10, (680 + 10) / 160 = 4.31, so 4 columns fit, the extra gap term covering
      // there being one gap fewer than cells.
      columnCount = (int) ((width + (float) childGap) / (childWidth + childGap));
      // If more columns fit than there are amounts, the count drops to the number of amounts;
      // otherwise it becomes 4 whatever the fitted value, so 6 amounts give 4 columns and 3
      // amounts with 4.31 fitted give 3.
      if (columnCount > childCount)// 最多一行排满所有项目
        columnCount = childCount;
      else if (columnCount != 4) columnCount = 4;
      int oldChildWidth = childWidth;
      // Cells are stretched to fill the row exactly, so the example above gives (680 - 10 * 3) / 4
      // = 162 px.
      childWidth = (int) (((width) - childGap * (columnCount - 1)) / ((float) columnCount));
      // 凡是宽改变。高也跟着改变。
      int oldChildHeight = childHeight;
      // Height scales by the same factor to keep the aspect ratio, so a base 150 x 60 cell becomes
      // 162 x 64 after truncation.
      childHeight = (int) ((float) childWidth / (float) oldChildWidth * (float) oldChildHeight);
      // try to make each child has the same ratio.
      rowCount = (int) Math.ceil((float) childCount / columnCount);
      Logger.debug(tag, "initData, column_count is : " + columnCount);
      Logger.debug(tag, "initData, row_count is : " + rowCount);
      Logger.debug(tag, "initData, new child_width is : " + childWidth);
      Logger.debug(tag, "initData, new child_height is : " + childHeight);
      Logger.debug(tag, "initData, new child_gap_width is : " + childGap);
      Logger.debug(tag, "initData, new child_first_left_width is : " + firstLeftWidth);
    }

  }

  private void buildChildViews(float paymoney) {
    // Builds only into an empty container, so later refresh calls with another paymoney leave the
    // existing cells and their styles unchanged.
    if (containerLayout != null && containerLayout.getChildCount() == 0) {
      int margin_vertical_height = DisplayUtils.dipToPx(context, 12F);
      int margin_linearlayout_lr = DisplayUtils.dipToPx(context, 3F);

      // The side padding matches the firstLeftWidth that initData subtracted twice from the usable
      // width.
      containerLayout.setPadding(firstLeftWidth, 0, firstLeftWidth, 0);
      int child_count = 0; // 子项目计数。
      LinearLayout llayout_child = null;
      boolean firstRow = true;

      String numstr;
      float f;

      // setTextSize takes scaled pixels, so the pixel dimension is converted to sp first.
      int dimenPos = (int) resources.getDimension(R.dimen.g_textsize);
      int textsize = DisplayUtils.pxToSp(context, dimenPos);

      for (int i = 0; i < childCount; i++) { // 每个金额选项 需要添加到 基线性布局中。
        // child_count is the position within the current row; it wraps to 0 every columnCount
        // items, which starts a new horizontal row, and every row after the first gets a 12dp top
        // margin.
        if (child_count == 0) { // start a new line.
          llayout_child = new LinearLayout(context);
          llayout_child.setOrientation(LinearLayout.HORIZONTAL);

          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);

          // 第二行才开始加
          if (firstRow) {
            firstRow = false;
          } else {
            params.setMargins(0, margin_vertical_height, 0, 0);
          }
          containerLayout.addView(llayout_child, params);
        }

        numstr = amounts[i];
        // Parsed only for the comparison with paymoney; an amount that isn't a number throws
        // NumberFormatException out of refresh.
        f = Float.parseFloat(numstr);
        TextView text_tmp = new TextView(context);
        text_tmp.setId(DisplayUtils.generateViewId());
        text_tmp.setTextSize(textsize);
        text_tmp.setGravity(Gravity.CENTER);
        text_tmp.setText(amounts[i] + resources.getString(R.string.RMB));
        // The generated id ties the view to its amount string, which getSelectedAmount reads back.
        amountByViewId.put(text_tmp.getId(), amounts[i]);
        viewMap.put(text_tmp.getId(), text_tmp);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(childWidth,childHeight);

        // Only cells after the first in a row get a left gap, so a row holds columnCount widths
        // plus columnCount - 1 gaps, matching the width formula in initData.
        if (child_count != 0) {
          params.setMargins(childGap, 0, 0, 0);
        }
        llayout_child.addView(text_tmp, params);

        // Example: amounts 10, 30, 50, 100 with paymoney 25 leave 10 disabled and without a click
        // listener, style 30 as selected and record it in selectedViewId, and show 50 and 100 as
        // enabled but unselected.
        if (f < paymoney) {
          text_tmp.setTextColor(resources.getColor(R.color.chooseamount_disenable_textcolor));
          text_tmp.setBackgroundDrawable(resources
              .getDrawable(R.drawable.bg_chooseamount_disenable_textview));
        } else {
          if (!selectionFound) {
            text_tmp.setTextColor(resources.getColor(R.color.chooseamount_enable_textcolor));
            text_tmp.setBackgroundDrawable(resources
                .getDrawable(R.drawable.bg_chooseamount_enable_textview_select));
            selectionFound = true;
            selectedViewId = text_tmp.getId();
          } else {
            text_tmp.setTextColor(resources.getColor(R.color.chooseamount_other_textcolor));
            text_tmp.setBackgroundDrawable(resources
                .getDrawable(R.drawable.bg_chooseamount_enable_textview_unselect));
          }
          text_tmp.setOnClickListener(new AmountClickListener(AmountChooser.this));
        }

        child_count++;
        child_count = child_count % columnCount;
      }
    }
  }

  /**
   * Returns the same container on every call; it has children only after refresh has run with more
   * than one amount.
   */
  public LinearLayout getView() {

    if (containerLayout != null) {
      Logger.debug(tag, "getView, llayout_chooseamount is not null.");
    } else {
      Logger.debug(tag, "getView, llayout_chooseamount is null!");
    }
    return containerLayout;
  }

}
