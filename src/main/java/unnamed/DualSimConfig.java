/*
 * Per-model dual-SIM settings: one lazily created shared instance supplies slot mappings and
 * intent key names. The base class maps slots unchanged, and one model gets a subclass with its
 * own key names.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class DualSimConfig {
    private static DualSimConfig instance;

    DualSimConfig() {
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance; the model check runs
     * only on the first call.
     */
    synchronized public static DualSimConfig getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        if (DeviceModelUtil.isModel("GT-I9152")) // I9152
        {
            instance = new DeviceSimConfigI9152();
        } else {
            instance = new DualSimConfig();
        }
        return instance;
    }

    public int mapSlotToDevice(SysIdType cls, int slotId)
    {
        return slotId;
    }

    public int mapDeviceToSlot(SysIdType cls, int slotId)
    {
        return slotId;
    }

    public String getPhoneTypeKey()
    {
        return "phonetype";
    }

    public String getSimNumKey()
    {
        return "simnum";
    }

    public String getSimNumAltKey()
    {
        return "simnum";
    }

    public String getFormatKey()
    {
        return "format";
    }
}
