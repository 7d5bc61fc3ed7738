package com.ti.et.phoenix.app;

/**
 * A delegate that opens documents in windows of its own.
 */
public interface IDocumentApplication extends IApplication {

    /** @return how many document windows are open */
    int getWindowCount();
}
