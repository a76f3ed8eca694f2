/*
 * A TextView that also holds a string array; setArray stores the given array as is, and getArray
 * returns that same array.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.widget.TextView;

public class ArrayTextView extends TextView {
    private String[] items;

    public ArrayTextView(Context context) {
        super(context);
    }

    public String[] getArray() {
        return items;
    }

    public void setArray(String[] a) {
        items = a;
    }
}
