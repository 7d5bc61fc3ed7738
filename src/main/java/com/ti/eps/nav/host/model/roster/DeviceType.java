package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.MessageUtils;

/**
 * The devices a class's students use.
 */
public final class DeviceType {

    /** Handhelds. */
    public static final int HANDHELD = 4;
    /** Laptops, in the laptop configuration. */
    public static final int LAPTOP = 5;

    /**
     * This holds constants only and is never instantiated.
     */
    private DeviceType() {
    }

    /** @return the name shown for the device type */
    public static String getLabel(int deviceType) {
        // The message key is built from the number, for example "deviceType.4" for HANDHELD.
        return MessageUtils.lookupMessage("deviceType." + deviceType);
    }
}
