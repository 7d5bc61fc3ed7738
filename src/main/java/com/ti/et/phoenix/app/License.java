package com.ti.et.phoenix.app;

/**
 * The product's licence. This build holds no licence key, so no licensed option is on.
 */
public class License {

    /** @return false: no Chinese licence is installed */
    public boolean isChineseLicense() {
        // Always false, so no licensed option is ever on.
        return false;
    }
}
