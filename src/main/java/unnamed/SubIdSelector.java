/*
 * Base selector that maps flags and subscriptions to themselves for every SysIdType and supplies
 * fixed key names. It also has a factory that picks a subclass by device model.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class SubIdSelector {

    /**
     * Cached after the first getInstance call, so the model check runs once and later calls return
     * the same object.
     */
    private static SubIdSelector instance;

    SubIdSelector() {
    }

    // Picks a device-specific selector by phone model
    public static SubIdSelector getInstance() {
        if (null != instance){
            return instance;
        }
        else {
            if (DeviceModelUtil.isModel("HS-U8", "EPHONE W8")) {
                instance = new CallFlagSelector();
            }
            else if (DeviceModelUtil.isModel("S8600")) {
                instance = new SubscriptionSelector();
            }
            else if (DeviceModelUtil.isModel("HUAWEI Y210-0010", "HUAWEI Y210-2010")) {
                instance = new ModelFlagSelector();
            } else {
                instance = new SubIdSelector();
            }
            return instance;
        }
    }

    /**
     * Subclasses override this pair; here both return their input, so flag 4 stays 4.
     */
    public int getSubFromFlag(SysIdType sysid, int flag) {
        return flag;
    }

    public int getFlagFromSub(SysIdType sysid, int sub) {
        return sub;
    }

    public String getSubIdKey() {
        return "sub_id";
    }

    public String getSubKeyName() {
        return "sub_id";
    }

    public String getSubExtraName() {
        return "Subscription";
    }

    public String getSimIdKey() {
        return "sub_id";
    }
}
