package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * The Export Data submenu and tool bar button: it holds the export of the current view and the
 * custom export, is enabled while one of them is, and on its own runs the export of the current
 * view.
 */
public class ExportDataAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final Action exportAction;
    private final Action customExportAction;

    /**
     * @param app the Portfolio workspace
     * @param key the action's resource key
     * @param exportAction the export of the current view
     * @param customExportAction the custom export
     */
    public ExportDataAction(IApplication app, String key, Action exportAction, Action customExportAction) {
        super(app, key);
        this.exportAction = exportAction;
        this.customExportAction = customExportAction;
        // Keeps this action's enabled state in step with the two actions it holds. Other property
        // changes are ignored.
        PropertyChangeListener follower = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("enabled".equals(evt.getPropertyName())) {
                    updateEnableState();
                }
            }
        };
        exportAction.addPropertyChangeListener(follower);
        customExportAction.addPropertyChangeListener(follower);
        // The listener only sees later changes, so the state is set once here.
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        // Enabled while either held action is.
        setEnabled(exportAction != null && (exportAction.isEnabled() || customExportAction.isEnabled()));
    }

    @Override
    public void updateStateNodeSelection() {
        updateEnableState();
    }

    @Override
    public void updateStateSingleSelection() {
        updateEnableState();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Used on its own, it runs only the export of the current view. When only the custom
        // export is enabled, a click does nothing.
        if (exportAction.isEnabled()) {
            exportAction.actionPerformed(e);
        }
    }
}
