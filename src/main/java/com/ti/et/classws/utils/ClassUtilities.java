/*
 * Keeps one shared IClassUtilities, picked by the product configuration on first use. The laptop
 * variant checks whether a network exists; the handheld variant always reports one and gives no
 * resource key.
 */
package com.ti.et.classws.utils;

import com.ti.et.phoenix.app.ProductConfig;

import java.util.logging.Logger;

/**
 * Class utilities
 */
public abstract class ClassUtilities implements IClassUtilities {

    static final Logger LOGGER = Logger.getLogger(ClassUtilities.class.getName());
    private static IClassUtilities instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. The configuration is
     * read only on that first call, so later changes to it are not picked up.
     */
    public static synchronized IClassUtilities getInstance() {
        if (null == instance) {
            if (ProductConfig.isLaptopEnabled()) {
                instance = new LaptopNavClassUtilities();
            } else {
                instance = new HHNavClassUtilities();
            }
        }
        return instance;
    }

    /**
     * Handheld navigator utilities; the network is always treated as available.
     */
    private static class HHNavClassUtilities extends ClassUtilities {
        @Override
        public boolean isNetworkAvailable() {
            return true;
        }

        @Override
        public String getNoNetworkAvailableResorceKey() {
            return null;
        }

    }

}
