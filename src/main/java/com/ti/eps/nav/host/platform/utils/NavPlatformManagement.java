package com.ti.eps.nav.host.platform.utils;

import com.ti.et.phoenix.utils.PlatformManagement;

/**
 * The classroom host's view of the platform.
 */
public final class NavPlatformManagement {

    private NavPlatformManagement() {
    }

    /**
     * This passes the platform library's answer straight through.
     */
    public static boolean isMac() {
        return PlatformManagement.isMac();
    }
}
