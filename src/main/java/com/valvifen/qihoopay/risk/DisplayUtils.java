/*
 * Static helpers with no state but the SECURE_KEYS constant. The unit conversions read the density
 * of the given Context. Each isValid check matches the whole string against one pattern, and the
 * version and storage helpers query the system on every call. sign and verifySign build the same
 * sorted k=v text, so a record signed with a key passes verifySign with that key. encryptParams
 * changes the map it is given.
 */
package com.valvifen.qihoopay.risk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen sizes, input checks, app facts and the signing and encryption of request parameters.
 */
public class DisplayUtils {

    /** Parameters that travel only inside secure_url_paras. */
    private static final String[] SECURE_KEYS = { "bindphone", "avoid_smscode_amt", "smscode",
            "pay_type", "bindid", "cardno", "cardexpire", "cvv2", "cardphone", "mobile_num", "imei",
            "imsi", "position", "client_ip", "mac", "inner_trade_code", "bank_trade_code" };

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative input: at
        // density 1.5, 3 dip gives 4.5 + 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale, unlike density.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Pixels taken by a text width given in sp.
     */
    public static int spToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int countDigits(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit counts every Unicode digit, so full-width digits count too.
            if (Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Colours every number (amounts included) in the text.
     */
    public static SpannableString highlightText(String text, int color) {
        SpannableString span = new SpannableString(text);
        // Matches digits with an optional fraction. "Pay 12.50 now" colours 12.50 as one span,
        // while "1." colours only the 1.
        Matcher number = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        while (number.find()) {
            span.setSpan(new ForegroundColorSpan(color), number.start(), number.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The first run of exactly length digits in an SMS text, or null.
     */
    public static String parseCode(String text, int length) {
        // The lookarounds keep the run from being part of a longer number. With length 6, "code
        // 123456 ok" yields "123456", but "1234567" yields null.
        Matcher code = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)").matcher(text);
        return code.find() ? code.group() : null;
    }

    public static boolean isValidCardNumber(String text) {
        // matches() needs the whole text to fit, so spaces or dashes make it fail.
        return text.matches("\\d{12,19}");
    }

    public static boolean isValidCardText(String text) {
        return text.matches("[0-9A-Za-z]{6,20}");
    }

    public static boolean isValidPhone(String text) {
        return text.matches("1\\d{10}");
    }

    public static boolean isValidPin(String text) {
        return text.matches("\\d{4,20}");
    }

    public static boolean isValidCode(String text) {
        return text.matches("\\d{4,8}");
    }

    public static boolean isValidAccountName(String text) {
        return text.matches("[\\u4e00-\\u9fa5A-Za-z·. ]+");
    }

    public static boolean isValidIdNumber(String text) {
        // Either 15 digits, or 17 digits followed by a digit or X in either case.
        return text.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    public static boolean isValidExpire(String text) {
        // A two-digit month from 01 to 12 followed by two digits; 13 as the month fails.
        return text.matches("(0[1-9]|1[0-2])\\d{2}");
    }

    public static boolean isValidCvv2(String text) {
        return text.matches("\\d{3}");
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getExternalAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getInternalAvailableSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static void setPermission(String mode, String path) throws Exception {
        // Waits for chmod to exit but never reads its exit status, so a failing chmod does not
        // throw.
        Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
    }

    /**
     * MD5 (lower-case hex) of the parameters but sign, sorted by name and joined as k=v with &,
     * followed by the key.
     */
    public static String sign(Map params, String key) {
        // Keys are taken as String, so a non-String key fails with ClassCastException in the loop.
        List<String> names = new ArrayList<String>(params.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // For {b=2, a=1, sign=x} with key K, the text is a=1&b=2K; a null value appears as
            // "null".
            text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(params.get(name));
        }
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // The & 0xff keeps negative bytes to two digits: -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this only wraps checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static boolean verifySign(Map record, String key) {
        // A missing sign gives false; the lower-case hex must match exactly.
        return record.get("sign") != null && record.get("sign").equals(sign(record, key));
    }

    /**
     * Adds the device's risk data, then moves the secure parameters out of the map into one
     * AES-encrypted, Base64 text (the value of secure_url_paras). Throws when none is present.
     */
    public static String encryptParams(Context context, Map params, String key) throws Exception {
        // params must be a HashMap or the cast throws. Risk data is added first, so any risk value
        // stored under a SECURE_KEYS name goes into the encrypted text.
        new RiskInfoCollector(context).putRiskInfo((HashMap) params);
        StringBuilder secure = new StringBuilder();
        for (String name : SECURE_KEYS) {
            if (params.containsKey(name)) {
                // Pairs follow SECURE_KEYS order, not map order, and values are not escaped. Each
                // value is removed from params, so only the encrypted text carries it.
                secure.append(name).append('=').append(params.remove(name)).append('&');
            }
        }
        // Drops the trailing &; with no secure key the builder is empty and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        secure.deleteCharAt(secure.length() - 1);
        // key must have at least 16 characters: its first 16 and the rest are passed separately,
        // and a shorter key throws from substring.
        AesCipher aes = new AesCipher(key.substring(0, 16), key.substring(16), "AES/CBC/PKCS5Padding", 128);
        return Base64Util.encode(aes.encrypt(secure.toString()));
    }
}
