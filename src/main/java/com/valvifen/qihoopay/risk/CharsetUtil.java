package com.valvifen.qihoopay.risk;

import java.text.Normalizer;

public class CharsetUtil {

    /**
     * The text in Unicode composed form (NFC), so that the same characters always give the same
     * bytes when encrypted.
     */
    public static String encode(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
