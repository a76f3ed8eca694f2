/*
 * Title bar with a single-line title centred between 80dp side margins, leaving room for optional
 * left and right buttons. setLeftBtn and setRightBtn attach caller-supplied views to the edges
 * using each view's own layout params. The listener and visibility setters act on those stored
 * views, so the matching set*Btn call must come first.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class CustomTitlebar extends RelativeLayout {
    private Context context;

    private TextView titleView;

    private View leftButton;

    private View rightButton;

    public CustomTitlebar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CustomTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CustomTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Background uses the abc_list_block_top drawable.
        this.setBackgroundResource(R.drawable.abc_list_block_top);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        titleView.setTextColor(context.getResources().getColor(R.color.content_high));
        titleView.setSingleLine();
        // Default title text until setTitle replaces it.
        titleView.setText(R.string.short_title_name);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 80dp margins on both sides keep the title clear of the edge buttons.
        layout.rightMargin = layout.leftMargin = DisplayUtils.dipToPx(context, 80);

        addView(titleView, layout);
    }

    public void setLeftBtn(View v) {
        if (v != null) {
            leftButton = v;
            // The view must already carry RelativeLayout.LayoutParams and must not have a parent;
            // otherwise the cast, addRule or addView fails.
            RelativeLayout.LayoutParams lp = (LayoutParams) leftButton.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            addView(leftButton, lp);
        }
    }

    /**
     * leftButton is null until setLeftBtn gets a non-null view, so call that first; the same
     * applies to setLeftVisible.
     */
    public void setLeftClickListener(View.OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    /**
     * INVISIBLE hides the button but keeps its layout space.
     */
    public void setLeftVisible(boolean flag) {
        if (flag) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightBtn(View v) {
        if (v != null) {
            rightButton = v;
            // Same requirements as for the left button: RelativeLayout.LayoutParams must already
            // be set and the view must have no parent.
            RelativeLayout.LayoutParams lp = (LayoutParams) rightButton.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            addView(rightButton, lp);
        }
    }

    /**
     * rightButton is null until setRightBtn gets a non-null view; this also applies to
     * setRightVisible.
     */
    public void setRightClickListener(View.OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    /**
     * Like setLeftVisible, hiding keeps the button's space in the layout.
     */
    public void setRightVisible(boolean flag) {
        if (flag) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 修改顶部标题
     *
     * @param s
     */
    public void setTitle(String s) {
        titleView.setText(s);
    }

}
