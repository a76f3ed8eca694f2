/*
 * Builds a dialog frame entirely in code: a title bar with left-aligned title text, a square close
 * button on the right, and a separator icon just left of that button, followed by a body
 * container. Both constructors run initViews, so every child exists right after construction.
 * setBody swaps the content, setCancelVisible shows or hides the close button and separator
 * together, and setOnTitleCancelClick attaches the close handler.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class CustomDialogContainer extends LinearLayout {
    private Context context;

    private Resources resources;

    private RelativeLayout titleBar;

    private TextView titleText;

    private LinearLayout bodyContainer;

    private LinearLayout closeButton;

    private ImageView closeIcon;

    private ImageView titleIcon;

    public CustomDialogContainer(Context context) {
        super(context);
        this.context = context;
        resources = this.context.getResources();
        initViews();
    }

    public CustomDialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = this.context.getResources();
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // The whole container uses the dialog_background drawable.
        this.setBackgroundDrawable(resources.getDrawable(R.drawable.dialog_background));
        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundDrawable(resources.getDrawable(R.drawable.title_bg));
        // The title-bar height dimen is reused below as both width and height of the close button,
        // keeping the button square and as tall as the bar.
        LayoutParams title_layout = new LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.custom_dialog_titlebar_height));
        addView(titleBar, title_layout);
        titleText = new TextView(context);
        titleText.setTextColor(resources.getColor(R.color.content_high));
        // Single-line text keeps long titles from growing the fixed-height bar.
        titleText.setSingleLine();
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DisplayUtils.dipToPx(context, 12.0f);
        titleBar.addView(titleText, params);

        closeButton = new LinearLayout(context);
        closeButton.setOrientation(LinearLayout.VERTICAL);
        // A generated id is needed so titleIcon's LEFT_OF rule can refer to the close button.
        closeButton.setId(DisplayUtils.generateViewId());
        closeButton.setGravity(Gravity.CENTER);
        // The close button fills a square of bar height and centres its icon, giving a touch area
        // larger than the icon itself.
        RelativeLayout.LayoutParams closeButton_layout = new RelativeLayout.LayoutParams(
                (int) resources.getDimension(R.dimen.custom_dialog_titlebar_height), (int) resources.getDimension(R.dimen.custom_dialog_titlebar_height));
        closeButton_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleBar.addView(closeButton, closeButton_layout);

        closeIcon = new ImageView(context);
        closeIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.tub_icon_close));
        // The close icon is sized by custom_dialog_titleicon_wh on both sides.
        LayoutParams closeIcon_layout = new LayoutParams((int) resources.getDimension(R.dimen.custom_dialog_titleicon_wh), (int) resources.getDimension(R.dimen.custom_dialog_titleicon_wh));
        closeButton.addView(closeIcon, closeIcon_layout);

        titleIcon = new ImageView(context);
        titleIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.tub_v_devive));
        RelativeLayout.LayoutParams titleIcon_layout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) resources.getDimension(R.dimen.custom_dialog_titleicon_h));
        // Places the separator directly left of the close button, vertically centred in the bar.
        titleIcon_layout.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
        titleIcon_layout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(titleIcon, titleIcon_layout);


        // Body container is added after the title bar, so content always sits below it at full
        // width.
        bodyContainer = new LinearLayout(context);
        bodyContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams middle_layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(bodyContainer, middle_layout);
    }

    public void setBody(View body) {
        // Earlier content is removed, so the container holds at most one body view.
        bodyContainer.removeAllViews();
        bodyContainer.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The close button and separator are hidden or shown together; GONE frees their space in the
     * title bar.
     */
    public void setCancelVisible(boolean newState) {
        if (!newState) {
            closeButton.setVisibility(GONE);
            titleIcon.setVisibility(GONE);
        } else {
            closeButton.setVisibility(VISIBLE);
            titleIcon.setVisibility(VISIBLE);
        }

    }

    /**
     * Only the close button area reacts to the listener; the title text and separator do not.
     */
    public void setOnTitleCancelClick(OnClickListener listener) {
        if (closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    public void setTitleName(String titlestr) {
        // The title replaces any earlier one and is drawn on a single line.
        titleText.setText(titlestr);
    }
}
