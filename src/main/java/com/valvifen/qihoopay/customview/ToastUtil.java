/*
 * Builds toasts with a custom look: a text view on a pop-up background with light text, the tip
 * text size and 20 by 10 px padding, shown at the top centre 100 dp down. The two factories differ
 * only in taking a string resource id or a CharSequence. Each returns the toast without showing
 * it, so the caller must call show.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class ToastUtil {
    public static Toast makeToastRes(Context context, int resid, int duration) {
        FrameLayout fl = new FrameLayout(context);
        fl.setBackgroundResource(R.drawable.btn_pop);
        // The tip dimension is read in pixels and converted to sp, because setTextSize with one
        // argument takes sp.
        int textSize = DisplayUtils.pxToSp(context, context.getResources()
                .getDimension(R.dimen.qihoo_pay_tip_size));
        TextView tv = new TextView(context);
        tv.setTextSize(textSize);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        tv.setPadding(20, 10, 20, 10);
        tv.setText(resid);
        tv.setTextColor(context.getResources().getColor(
                R.color.qihoo_pay_gray_opaque_light));
        fl.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // A custom view needs a Toast built with new and given setView; makeText would use the
        // system layout.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                DisplayUtils.dipToPx(context, 100));
        toast.setView(fl);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeToast(Context context, CharSequence text,
            int duration) {
        FrameLayout fl = new FrameLayout(context);
        fl.setBackgroundResource(R.drawable.btn_pop);
        int textSize = DisplayUtils.pxToSp(context, context.getResources()
                .getDimension(R.dimen.qihoo_pay_tip_size));
        TextView tv = new TextView(context);
        tv.setTextSize(textSize);
        tv.setPadding(20, 10, 20, 10);
        tv.setText(text);
        tv.setTextColor(context.getResources().getColor(
                R.color.qihoo_pay_gray_opaque_light));
        fl.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        Toast toast = new Toast(context);
        toast.setView(fl);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                DisplayUtils.dipToPx(context, 100));
        toast.setDuration(duration);
        return toast;
    }
}
