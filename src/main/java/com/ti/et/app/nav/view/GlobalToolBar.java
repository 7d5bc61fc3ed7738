package com.ti.et.app.nav.view;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * The tool bar the workspaces share: the class picker, labelled, with which the teacher chooses
 * the class every workspace shows.
 */
public class GlobalToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private final ClassPicker classPicker = new ClassPicker();

    /**
     * @param rm the "nav" delegate's resources, which hold the tool bar's strings
     */
    public GlobalToolBar(IResourceManagement rm) {
        setName(rm.lookupMessage("globalToolBar.name"));
        // The tool bar can't be dragged off, so the class picker stays in place for every
        // workspace.
        setFloatable(false);
        JLabel label = new JLabel(rm.lookupMessage("globalToolBar.classPicker.text"));
        // Ties the label to the picker, so assistive tools read the label and a mnemonic on it
        // moves focus to the picker.
        label.setLabelFor(classPicker);
        // The picker's name comes from the resources, so the same resources name both it and the
        // tool bar.
        classPicker.setName(rm.lookupMessage("globalToolBar.classPicker.name"));
        add(label);
        add(classPicker);
    }

    public ClassPicker getClassPicker() {
        return classPicker;
    }
}
