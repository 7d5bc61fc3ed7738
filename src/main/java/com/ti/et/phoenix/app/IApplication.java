package com.ti.et.phoenix.app;

import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

/**
 * A delegate of the host application: a workspace or a service that the host creates at start,
 * finds by name and closes at exit.
 */
public interface IApplication {

    /** @return the name the host finds this delegate by, such as "portfolio" */
    String getName();

    /**
     * A delegate with no preferences of its own may give the host's.
     */
    IUserPropertyManagement getUserPropertyManager();

    IResourceManagement getResourceManager();

    IActionManager getActionManager();

    /**
     * May be null for a delegate that shows no perspective.
     */
    IFocusManager getFocusManager();

    MainFrame getMainFrame();

    /**
     * The host that created this delegate.
     */
    Application getParentApp();

    /** @return the perspective, or null for a delegate that shows none */
    IPerspective getPerspective();

    /** Called once all delegates exist, before any perspective is built. */
    void init();

    /** Called once the host window shows. */
    void didOpen();

    /** @return whether the delegate lets the host close now */
    boolean willClose();

    /** Called when the host closes whatever willClose answers. */
    boolean willForceClose();

    /** Called as the host closes. */
    void didClose();
}
