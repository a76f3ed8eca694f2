/*
 * Key names for one model, chosen by DualSimConfig.getInstance; the slot mappings stay the
 * identity ones inherited from DualSimConfig.
 */
package unnamed;

/**
 * Sim config for the GT-I9152.
 */
class DeviceSimConfigI9152 extends DualSimConfig {
    DeviceSimConfigI9152() {
        super();
    }

    public String getPhoneTypeKey() {
        return "sim_slot";
    }

    public String getSimNumKey() {
        return "sim_id";
    }

    public String getSimNumAltKey() {
        return "simSlot";
    }

    public String getFormatKey() {
        return "simSlot";
    }
}
