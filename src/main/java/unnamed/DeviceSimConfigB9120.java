/*
 * Key names for one model, chosen by SimSlotConfig.getInstance; the slot mappings stay the
 * identity ones from SimSlotConfig.
 */
package unnamed;

class DeviceSimConfigB9120 extends SimSlotConfig {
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
