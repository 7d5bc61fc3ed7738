/*
 * Looks up the host's preference values by key in the preference file of the product's preferences
 * folder, getting the user property manager from its factory again on each call.
 */
package com.ti.et.phoenix.utils;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

/**
 * The host's own preferences, shared by every workspace.
 */
public final class UserPropertyManagement {

    private UserPropertyManagement() {
    }

    public static String getUserProperty(String key) {
        return UserPropertyManagementFactory.getUserPropertyManagement(ProductConfig.getAppPrefsFolder(),
                Application.PREF_FILE_NAME, null).getUserProperty(key);
    }
}
