/*
 * Replaces two key names; the other keys and the identity slot mappings come from SimSlotConfig.
 */
package unnamed;

class DeviceSimConfigI9082 extends SimSlotConfig {
    public String getSlotKey() {
        return "sim_slot";
    }

    public String getSimSlotAltKey() {
        return "simSlot";
    }
}
