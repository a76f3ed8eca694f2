package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.b.Constants;

/**
 * Custom TextView, displays the version text.
 * 
 */
public class CustomVersionTextView extends TextView {

    /**
     * final string contained current class name, used for log tag.
     */
    private final String TAG = "CustomVersionTextView";

    /**
     * Application's context.
     */
    private Context context;

    /**
     * Constructor.
     * 
     * @param context_
     *            Current context information.
     */
    public CustomVersionTextView(Context context_) {
        // Every constructor sets the text itself, so the view shows the version whether it is
        // built in code or inflated from a layout.
        super(context_);
        // Must be stored before setVersionText, which reads it.
        context = context_;
        setVersionText();
    }

    /**
     * Constructor.
     * 
     * @param context_
     *            Current context information.
     * @param attrs
     *            Layout attributes.
     */
    public CustomVersionTextView(Context context_, AttributeSet attrs) {
        super(context_, attrs);
        context = context_;
        setVersionText();
    }

    /**
     * Constructor.
     * 
     * @param context_
     *            Current context information.
     * @param attrs
     *            Layout attributes.
     * @param defStyle
     *            Default style.
     */
    public CustomVersionTextView(Context context_, AttributeSet attrs, int defStyle) {
        super(context_, attrs, defStyle);
        context = context_;
        setVersionText();
    }

    /**
     * Set TextView's text, string with version.
     */
    private void setVersionText() {
        Logger.debug(TAG, "set version is : " + Constants.fallbackValue);
        // The shown text is the string resource immediately followed by Constants.fallbackValue,
        // with no separator added.
        String version = context.getString(R.string.version_prefix)
                + Constants.fallbackValue;
        setText(version);
    }
}
