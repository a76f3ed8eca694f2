/*
 * Slot-number translation and intent key names for one device model, chosen by
 * SimSlotConfig.getInstance. Calls and messages use separate mappings, and any other kind passes
 * the slot through unchanged.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

class DeviceSimConfigB9062 extends SimSlotConfig {
    public int mapSlotToDevice(SysIdType cls, int slotId) {
        switch (cls) {
            case CALL: {
                // Worked: 2 becomes 0, while 0 and 1 both become 1.
                return slotId == 2 ? 0 : 1;
            }

            case SMS:
            case MMS: {
                // Swaps 0 and 1, and any other value becomes 1, so this mapping reverses itself on
                // 0 and 1.
                return slotId == 1 ? 0 : 1;
            }

            default:
                break;
        }

        return slotId;
    }

    public int mapDeviceToSlot(SysIdType cls, int slotId) {
        switch (cls) {
            case CALL: {
                // Reverses the call mapping: 0 gives 2 and anything else gives 1.
                return slotId == 0 ? 2 : 1;
            }

            case SMS:
            case MMS: {
                return slotId == 1 ? 0 : 1;
            }

            default:
                break;
        }

        return slotId;
    }

    public String getSlotKey()
    {
        return "band";
    }

    public String getSimIdKey()
    {
        return "simnum";
    }

    public String getSimSlotKey()
    {
        return "simnum";
    }

    public String getSimSlotAltKey()
    {
        return "phone";
    }
}
