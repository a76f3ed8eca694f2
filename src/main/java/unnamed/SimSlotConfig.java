/*
 * A second per-model settings table, chosen once by device model. Three models get subclasses, and
 * every other model gets this base class with identity slot mappings and default key names.
 * Subclasses override mappings, key names or both.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class SimSlotConfig {
    private static SimSlotConfig instance;

    /**
     * The first call picks the subclass; later calls return the cached object without checking the
     * model again.
     */
    public static SimSlotConfig getInstance()
    {
        if (instance != null)
        {
            return instance;
        }

        if (DeviceModelUtil.isModel("GT-I9082"))
        {
            instance = new DeviceSimConfigI9082();
        } else if (DeviceModelUtil.isModel("GT-B9062"))
        {
            instance = new DeviceSimConfigB9062();
        } else if (DeviceModelUtil.isModel("GT-B9120"))
        {
            instance = new DeviceSimConfigB9120();
        } else {
            instance = new SimSlotConfig();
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

    public String getSlotKey()
    {
        return "sim_id";
    }

    public String getSimIdKey()
    {
        return "sim_id";
    }

    public String getSimSlotKey()
    {
        return "simId";
    }

    public String getSimSlotAltKey()
    {
        return "simId";
    }
}
