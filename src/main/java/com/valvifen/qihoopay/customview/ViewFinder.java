/*
 * Looks up a view by a string tag; each implementer decides where to search.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

public interface ViewFinder {
    View findView(String tag);
}
