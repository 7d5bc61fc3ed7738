package com.ti.et.classws.actions.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

/**
 * Base of the Class workspace's actions. The action manager asks every action to update its
 * state through {@link #updateEnableState()} when the selection or the class session changes; an
 * action without a rule of its own keeps the state its listeners give it. An action that does not
 * do a job of its own (it keeps the default {@link #actionPerformed(ActionEvent)}) stays disabled.
 */
public abstract class ClassBaseAbstractAction extends MasterBaseAbstractAction {

    /**
     * Part of the serialized form inherited through the action's base class.
     */
    private static final long serialVersionUID = 1L;

    /** The Class workspace actions' logger. */
    protected static final Logger LOG = Logger.getLogger(ClassBaseAbstractAction.class.getName());

    /** Whether the action's class does a job: it declares its own actionPerformed. */
    private final boolean hasJob = declaresActionPerformed();

    public ClassBaseAbstractAction() {
        super();
        // Field initializers run only after super(), so any setEnabled made inside super() saw
        // hasJob false. This call applies the real state.
        setEnabled(hasJob);
    }

    /**
     * @param resourceManagement the workspace's resources, which hold the action's strings
     * @param key                the action's key in the resources
     */
    public ClassBaseAbstractAction(IResourceManagement resourceManagement, String key) {
        super(resourceManagement, key);
        setEnabled(hasJob);
    }

    private boolean declaresActionPerformed() {
        try {
            // getMethod also finds inherited public methods. A subclass of a subclass that does a
            // job therefore counts as doing one too.
            return getClass().getMethod("actionPerformed", ActionEvent.class).getDeclaringClass()
                    != ClassBaseAbstractAction.class;
        } catch (NoSuchMethodException e) {
            // This class declares the method, so the lookup always finds it; the catch is only for
            // the checked exception.
            return false;
        }
    }

    /** Sets the action enabled or not for the selection and the class session now. */
    public void updateEnableState() {
        // no rule of its own: the action's listeners set its state
    }

    /** Enables the action only when it does a job of its own. */
    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a jobless action has no effect, while disabling always works.
        super.setEnabled(enabled && hasJob);
    }

    /** Does nothing: an action that keeps this has no job and stays disabled. */
    public void actionPerformed(ActionEvent e) {
        // no job of its own
    }
}
