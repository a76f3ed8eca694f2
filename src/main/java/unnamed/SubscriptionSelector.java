/*
 * Maps call flags 1 and 4 to subscriptions 0 and 1, and back again. Other SysIdType values pass
 * through unchanged.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class SubscriptionSelector extends SubIdSelector {
    SubscriptionSelector() {
    }

    /**
     * Unknown flags fall to 0 and unknown subs to 1. So flag 2 gives sub 0, which maps back to
     * flag 1, not 2.
     */
    @Override
    public int getSubFromFlag(SysIdType sysid, int flag) {
        int result = flag;
        switch (sysid) {
        case CALL:
            if (flag == 1)
                result = 0;
            else if (flag == 4)
                result = 1;
            else
                result = 0;
            break;
        }
        return result;
    }

    @Override
    public int getFlagFromSub(SysIdType sysid, int sub) {
        int result = sub;
        switch (sysid) {
        case CALL:
            if (sub == 0)
                result = 1;
            else if (sub == 1)
                result = 4;
            else
                result = 1;
            break;
        }
        return result;
    }

    @Override
    public String getSubKeyName() {
        return "subscription";
    }
}
