/*
 * Converts between a flag and a subscription index for call IDs by reflectively asking
 * TelephonyManager for getSimSubByFlag or getSimFlag. Every other SysIdType falls through to
 * SubIdSelector's pass-through mapping. Reflection failures are swallowed: a sub falls back to 0
 * and a flag falls back to its input.
 */
package unnamed;

import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

import java.lang.reflect.Method;

class CallFlagSelector extends SubIdSelector {
    CallFlagSelector() {
    }

    /**
     * Only a reflected reply of exactly 1 yields 1. Any other reply, or any exception, yields 0,
     * so a flag answered with 2 maps to 0.
     */
    @Override
    public int getSubFromFlag(SysIdType sysid, int flag) {
        int result = 0;
        if (sysid.equals(SysIdType.CALL)) {
            result = 0;
            try {
                TelephonyManager tmanager = TelephonyManager.getDefault();
                Method m = tmanager.getClass().getDeclaredMethod(
                        "getSimSubByFlag", new Class[]{Integer.TYPE});
                result = ((Integer)m.invoke(tmanager, new Object[]{Integer.valueOf(flag)}))
                        .intValue() == 1 ? 1 : 0;
            } catch (Exception e) {
            }
        }
        else{
            result = super.getSubFromFlag(sysid, flag);
        }
        return result;
    }

    /**
     * Unlike getSubFromFlag, the reflected value is returned as it is. On failure the sub itself
     * comes back, so sub 1 stays 1.
     */
    @Override
    public int getFlagFromSub(SysIdType sysid, int sub) {
        int result = sub;
        if (sysid.equals(SysIdType.CALL))
            try {
                TelephonyManager tmanager = TelephonyManager.getDefault();
                Method m = tmanager.getClass().getDeclaredMethod("getSimFlag",
                        new Class[] { Integer.TYPE });
                result = ((Integer) m.invoke(tmanager, new Object[] { Integer
                        .valueOf(sub) })).intValue();
            } catch (Exception e) {
            }
        else {
            result = super.getFlagFromSub(sysid, sub);
        }
        return result;
    }

    @Override
    public String getSubKeyName() {
        return "subtype";
    }
}
