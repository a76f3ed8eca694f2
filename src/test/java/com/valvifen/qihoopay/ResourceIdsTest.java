/*
 * Resolves raw resource numbers through the app's Resources to check that each still has the type
 * asserted, and compares generated R constants with fixed values. Adding or reordering resources
 * can shift the ids aapt assigns, which makes these checks fail.
 */
package com.valvifen.qihoopay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code gives many resources as raw numbers: aapt must keep them where the code looks.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numberedResourcesKeepTheirIds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Only this id is checked down to its entry name; the rest are checked by type alone.
        assertEquals("layout/qihoopay_main", res.getResourceTypeName(2130903040) + "/" + res.getResourceEntryName(2130903040));
        assertEquals("layout", res.getResourceTypeName(2130903069));
        assertEquals("drawable", res.getResourceTypeName(2130837561));
        assertEquals("string", res.getResourceTypeName(2131296300));
        assertEquals("dimen", res.getResourceTypeName(2131230736));
        assertEquals("style", res.getResourceTypeName(2131361819));
        assertEquals(0x7f07000f, R.color.black_text);
        // A styleable is an array of attribute ids, compared in order.
        assertArrayEquals(new int[] { 0x7f010000, 0x7f010001 }, R.styleable.TabViewPager);
    }
}
