/*
 * EditText whose right compound drawable works as a clear button: it is shown while the text is
 * non-empty and deleting is enabled, and a tap in its area empties the field. resetBack and
 * alarmBack switch between the normal and alarm backgrounds, and any touch brings back the normal
 * one. initView wires a text watcher and a focus listener, which drive updateClearIcon from
 * outside this class.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

public class CustomEditText extends EditText {
    private final String tag = "CustomEditText";

    private Context context;

    private int padding;

    private boolean delButtonEnabled = true;

    /**
     * The field initializer runs right after the superclass constructor, so getResources is
     * already usable here.
     */
    private Drawable clearIcon = getResources().getDrawable(R.drawable.tub_clear_icon);

    /**
     * Records a press that started on the clear icon, so only a release that follows such a press
     * clears the text.
     */
    private boolean deletePressed = false;

    /**
     * Listener objects are created per instance and registered in initView.
     */
    private final TextWatcher textWatcher = new TextChangedWatcher(this);

    private View.OnFocusChangeListener focusListener = new EditTextFocusListener(this);

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        // Padding is read from a dimen and reapplied after every background change.
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.custom_edittxt_padding);
        initView();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.custom_edittxt_padding);
        initView();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.custom_edittxt_padding);
        initView();
    }

    private void initView() {
        int h = context.getResources().getDimensionPixelSize(R.dimen.custom_edittxt_height);
        Logger.debug(tag, "initView, height is : " + h);
        resetBack();
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
        // The clear icon is a square half the height dimen, e.g. 96 px gives 48x48.
        clearIcon.setBounds(0, 0, h / 2, h / 2);
        updateClearIcon();
    }

    /**
     * Keeps the left, top and bottom drawables and replaces only the right one.
     */
    private void showClearIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], clearIcon, d[3]);
    }

    /**
     * When deleting is disabled this does nothing, leaving the icon as it was.
     */
    public void updateClearIcon() {
        if (delButtonEnabled) {
            if (getText().toString().equals("")) {
                hideClearIcon();
            } else
                showClearIcon();
        }
    }

    public void hideClearIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], null, d[3]);
    }

    public void resetBack() {
        Logger.debug(tag, "enter resetBack");
        setBackgroundResource(R.drawable.tub_edit_style);
        // Setting a background drawable can replace the view's padding with the drawable's, so
        // padding is set again afterwards.
        setPadding(padding, padding, padding, padding);
        hideClearIcon();
    }

    public void alarmBack() {
        Logger.debug(tag, "enter alarmBack");
        setBackgroundResource(R.drawable.tub_edit_style_alarm);
        setPadding(padding, padding, padding, padding);
        // Focus is moved to the field in error.
        requestFocus();
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restores the normal background, clearing an alarm state.
        setBackgroundResource(R.drawable.tub_edit_style);
        setPadding(padding, padding, padding, padding);
        // This local shadows the field; it is null whenever the clear icon is hidden.
        Drawable clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            return super.onTouchEvent(event);
        else {
            // The hit area is an icon-wide strip inside the right padding, e.g. width 600, right
            // padding 20 and a 48 px icon accept x > 532.
            if (event.getX() > getWidth() - getPaddingRight() - this.clearIcon.getBounds().width()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deletePressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP && deletePressed) {
                    setText("");
                    updateClearIcon();
                    deletePressed = false;
                } else
                    return super.onTouchEvent(event);
                return true;
            } else
                return super.onTouchEvent(event);
        }
    }

    /**
     * Disabling stops later updates but does not remove an icon that is already shown.
     */
    public void setDelBtnEnable(boolean enable) {
        delButtonEnabled = enable;
    }
}
