/*
 * Gives the host's delegates a shared base: it holds the name each delegate is registered under,
 * leaves the managers, frame and perspective to subclasses, and supplies lifecycle steps that do
 * nothing or agree to close.
 */
package com.ti.et.phoenix.app;

import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

/**
 * Base of the host's delegates: keeps the name and gives do-nothing lifecycle steps.
 */
public abstract class AbstractApplication implements IApplication {

    /**
     * Null until setName is called; AppDelegateManager keys delegates by this name when they are
     * added, so a subclass sets it in its constructor.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract IUserPropertyManagement getUserPropertyManager();

    public abstract IResourceManagement getResourceManager();

    public abstract IActionManager getActionManager();

    public abstract IFocusManager getFocusManager();

    public abstract MainFrame getMainFrame();

    public abstract Application getParentApp();

    public abstract IPerspective getPerspective();

    public void init() {
    }

    public void didOpen() {
    }

    /**
     * Agrees by default; one false from any delegate makes Application.exit return without closing
     * anything.
     */
    public boolean willClose() {
        return true;
    }

    /**
     * Follows willClose unless overridden, so overriding only willClose changes this answer too.
     */
    public boolean willForceClose() {
        return willClose();
    }

    public void didClose() {
    }
}
