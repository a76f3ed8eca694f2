/*
 * A centred loading indicator: a fixed-size image whose background runs as a frame animation. The
 * animation starts when the layout is attached to a window and stops when it is detached. The
 * drawable is read from the image background at construction and cast to AnimationDrawable.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class LoadingLayout extends RelativeLayout {
    private ImageView icon;
    AnimationDrawable frameAnimation;

    public LoadingLayout(Context context) {
        super(context);

        this.icon = new ImageView(context);
        icon.setBackgroundResource(R.drawable.loading_anim_list);
        // The image size is 82.5 by 65.5 dp, converted to pixels and centred in the layout.
        int width = DisplayUtils.dipToPx(context, 82.5f);
        int height = DisplayUtils.dipToPx(context, 65.5f);
        frameAnimation = (AnimationDrawable) icon.getBackground();
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_IN_PARENT);
        addView(icon, lp);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.verbose("LoadingLayout", "----onAttachedToWindow");

        // Posting defers the start until after the current attach pass has finished.
        icon.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.verbose("LoadingLayout", "----onDetachedFromWindow");
        // Stopping on detach means the frames do not keep running for a layout that is off screen.
        frameAnimation.stop();
        super.onDetachedFromWindow();
    }
}
