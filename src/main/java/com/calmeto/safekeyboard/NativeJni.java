/*
 * Declares two native calls and loads their library once per process from safekeyboard.so in the
 * app's files directory; that file must exist before loadLibrary runs.
 */
package com.calmeto.safekeyboard;

import android.content.Context;

public class NativeJni {
    public native static String encrypt(String plain);

    public native static int[] getRandomKey();

    private static boolean loaded = false;

    public static void loadLibrary(Context context) {
        if (!loaded) {
            System.load(context.getFilesDir().getPath() + "/safekeyboard.so");
            loaded = true;
        }
    }
}
