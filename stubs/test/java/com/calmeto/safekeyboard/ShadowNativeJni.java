/*
 * Stand-in for the safe keyboard's native library (safekeyboard.so, which cannot be had here):
 * a Robolectric shadow of NativeJni, registered in src/test/resources/robolectric.properties.
 * getRandomKey gives the ten digits in a random order; encrypt gives the Base64 of the typed
 * digits, which the payment server's stand-in reads back. Nothing is loaded.
 */
package com.calmeto.safekeyboard;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeJni.class)
public class ShadowNativeJni {

    @Implementation
    protected static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected static int[] getRandomKey() {
        int[] keys = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        SecureRandom random = new SecureRandom();
        for (int i = keys.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int key = keys[i];
            keys[i] = keys[j];
            keys[j] = key;
        }
        return keys;
    }

    @Implementation
    protected static void loadLibrary(Context context) {
    }
}
