/*
 * Pulls a verification code out of an SMS body. The body must contain one of the marker pairs held
 * in string resources. The text from the first occurrence of the logo marker onward goes to
 * DisplayUtils.parseCode with the expected code length. Any other message, and any exception such
 * as a null body, gives null.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class SmsFilter {

    public static String extractCode(Context context, String body, int length) {
        String needCode = null;

        try {
            // The pairs are tried in order: pay_logo with s_code, then hx_pay_logo with hx_pay,
            // then pay_logo with s_pay; the first match wins.
            if (body.contains(context.getResources().getString(
                    R.string.pay_logo))
                    && body.contains(context.getResources().getString(
                            R.string.s_code))) {
                // Only text from the logo onward is passed to parseCode, so anything before the
                // logo is left out.
                String tempbody = body.substring(
                        body.indexOf(context.getResources().getString(
                                R.string.pay_logo)), body.length());
                needCode = DisplayUtils.parseCode(tempbody, length);
            }
            else if (body.contains(context.getResources().getString(
                    R.string.hx_pay_logo))
                    && body.contains(context.getResources().getString(R.string.hx_pay ))) {
                needCode = DisplayUtils.parseCode(body.substring(body
                        .indexOf(context.getResources().getString(
                                R.string.hx_pay_logo)), body.length()),
                        length);
            }
            else if (body.contains(context.getResources().getString(
                    R.string.pay_logo))
                    && body.contains(context.getResources().getString(
                            R.string.s_pay))) {
                String tempbody = body.substring(
                        body.indexOf(context.getResources().getString(
                                R.string.pay_logo)), body.length());
                needCode = DisplayUtils.parseCode(tempbody, length);
            }

            else {
                Logger.info("SMSFilter", "not our message.");
            }
        } catch (Exception e) {
            Logger.debug("SMSFilter", "Exception", e);
        }
        return needCode;
    }

}
