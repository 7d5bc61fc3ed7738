package com.ti.et.portfoliows.actions.controller;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Base of the Portfolio actions whose jobs need a part of the program that a later issue brings
 * (the document workspace, the Review workspace or the handhelds): they are shown, and stay
 * disabled until that part exists.
 */
public abstract class UnavailablePortfolioAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    protected UnavailablePortfolioAction(IApplication app, String key) {
        super(app, key);
        super.setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(false);
    }

    @Override
    public void updateEnableState() {
        super.setEnabled(false);
    }

    @Override
    public void updateStateNodeSelection() {
        super.setEnabled(false);
    }

    @Override
    public void updateStateSingleSelection() {
        super.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // never enabled: its job belongs to a later issue
    }
}
