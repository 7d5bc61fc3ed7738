package com.ti.et.classws.controller.nc;

import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.tools.LivePresenterAction;
import com.ti.et.classws.actions.controller.tools.nc.NNCLivePresenterAction;
import com.ti.et.classws.controller.ClassActionManager;

/**
 * This is NNC's version of ClassActionManager. It overrides the creation of the Live Presenter
 * action to use the NNC variant.
 * 
 * 
 */
public class NNCClassActionManager extends ClassActionManager
{

    /**
     * Constructor
     * 
     * @param app
     *            Class Application
     */
    public NNCClassActionManager(ClassApplication app)
    {
        super(app);
    }

    @Override
    protected LivePresenterAction createLivePresenterAction()
    {
        // Only the created action class differs; the resource key is the same one the base Live
        // Presenter action is built with.
        return new NNCLivePresenterAction(getResourceManager(), "action.classws.tools.livePresenter");
    }

}
