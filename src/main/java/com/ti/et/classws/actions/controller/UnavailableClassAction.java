package com.ti.et.classws.actions.controller;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Base of the Class workspace's actions whose jobs belong to a part of the program a later issue
 * brings (the class record's transfers and records): they are shown, and stay disabled until that
 * part exists.
 */
public abstract class UnavailableClassAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    protected UnavailableClassAction(IResourceManagement rm, String key) {
        super(rm, key);
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(false);
    }

    @Override
    public void updateEnableState() {
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // never enabled: its job belongs to a later issue
    }
}
