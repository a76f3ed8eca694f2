/*
 * RelativeLayout subclass that adds no behaviour; its three constructors pass straight to the
 * parent, so it can be created in code or inflated from XML with or without a style.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRootView extends RelativeLayout {

    public CustomRootView(Context context) {
        super(context);
    }

    public CustomRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
