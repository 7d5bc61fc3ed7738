package com.ti.et.phoenix.app.controller.version;

import com.ti.et.fileManagement.exports.IDevice;

/**
 * Judges a connected device's operating system against the versions this program works with:
 * from 3.0 up to 4.5.
 */
public final class DeviceOSUtils {

    private static final DeviceOSUtils INSTANCE = new DeviceOSUtils();
    private static final int[] LOWEST = {3, 0};
    private static final int[] HIGHEST = {4, 5};

    private DeviceOSUtils() {
    }

    public static DeviceOSUtils getInstance() {
        return INSTANCE;
    }

    /** @return whether the device is a handheld */
    public boolean isSupportedDevice(IDevice device) {
        // Comparing from the constant side gives false, not an exception, when the device type is
        // null.
        return "handheld".equalsIgnoreCase(device.getDeviceType());
    }

    /** @return whether the device's operating system is older than 3.0 */
    public boolean isDeviceOSTooLow(IDevice device) {
        return compare(device.getOSVersion(), LOWEST) < 0;
    }

    /** @return whether the device's operating system is newer than 4.5 */
    public boolean isDeviceOSGreater(IDevice device) {
        return compare(device.getOSVersion(), HIGHEST) > 0;
    }

    /**
     * Compares a version such as "4.5.1" with major.minor, part by part; parts beyond minor count
     * as newer only when they are not 0.
     */
    private static int compare(String version, int[] majorMinor) {
        String[] parts = version.trim().split("\\.");
        for (int i = 0; i < parts.length; i++) {
            int part = number(parts[i]);
            // Parts beyond major.minor are compared with 0, so "4.5.1" is newer than 4.5 and
            // "4.5.0" equals it.
            int limit = i < majorMinor.length ? majorMinor[i] : 0;
            if (part != limit) {
                return part < limit ? -1 : 1;
            }
        }
        // A version shorter than major.minor equals it only when the missing part is 0: "3" equals
        // 3.0, but "4" is older than 4.5.
        return parts.length < majorMinor.length && majorMinor[parts.length] > 0 ? -1 : 0;
    }

    /** @return the leading digits of the part as a number, 0 when there are none */
    private static int number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // At most nine digits are read so parseInt can't overflow; "12beta" gives 12 and "beta"
        // gives 0.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }
}
