/*
 * Shows a loaded bank card image in its ImageView, stretched to fill it, but only when the view's
 * tag equals the object the load was for (both null also counts), so a recycled row never gets
 * another card's image.
 */
package com.valvifen.qihoopay.page;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valvifen.qihoopay.risk.ImageLoadListener;

class BankCardImageListener implements ImageLoadListener {
    final MyBankCardPage page;

    BankCardImageListener(MyBankCardPage page) {
        this.page = page;
    }

    @Override
    public void onImageLoaded(View view, Object object, Drawable drawable) {
        if (view != null && drawable != null) {
            Object tag = view.getTag();
            // Only apply the image if the view still shows the item it was requested for
            if (tag == null && object == null || tag != null && tag.equals(object)) {
                ((ImageView) view).setImageDrawable(drawable);
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }
}
