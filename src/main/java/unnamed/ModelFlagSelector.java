/*
 * Maps call flags to subscriptions using an on/off flag pair that the constructor picks once from
 * the device model. SysIdType values other than CALL pass through unchanged.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class ModelFlagSelector extends SubIdSelector {
    /**
     * The defaults 0 and 1 hold when neither model matches, so flags 0 and 1 round-trip unchanged.
     */
    private int offFlag = 0;
    private int onFlag = 1;

    public ModelFlagSelector() {
        if (DeviceModelUtil.isModel("HUAWEI Y210-2010")) {
            this.offFlag = 1;
            this.onFlag = 4;
        } else if (DeviceModelUtil.isModel("HUAWEI Y210-0010")) {
            this.offFlag = 2;
            this.onFlag = 4;
        }
    }

    /**
     * Only onFlag gives sub 1; offFlag and every other value give 0. With the pair 2/4, flag 3
     * maps to 0 and sub 0 maps back to flag 2.
     */
    @Override
    public int getSubFromFlag(SysIdType sysid, int flag) {
        int result = flag;
        switch (sysid) {
        case CALL:
            if (flag == this.onFlag)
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
            if (sub == 1)
                result = this.onFlag;
            else
                result = this.offFlag;
            break;
        }

        return result;
    }

    @Override
    public String getSubKeyName() {
        return "subscription";
    }
}
