/*
 * Builds a modal dialog with one check box per item group of the summary table's model, each
 * labelled with that model's column name one place to the right. Every tick or untick re-checks
 * whether Export may be enabled, which it is only while at least one box is ticked. Export copies
 * the ticked groups into the selected list in box order and disposes the dialog, while Cancel and
 * Escape clear that list. Callers read getSelectedAssignments once the modal dialog has closed.
 */
package com.ti.et.portfoliows.gui;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.portfoliows.model.PortfolioItemGroup;
import com.ti.et.portfoliows.model.PortfolioTableModel;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The custom export's dialog: the teacher ticks the assignments whose columns go into the file,
 * beside the students' last names, first names and student IDs. Closing it any other way than
 * with Export chooses nothing.
 */
public class ExportWizard extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Index g here matches index g in boxes, and ExportAction relies on that pairing to map a
     * ticked box back to its group.
     */
    private final List<PortfolioItemGroup> groups;
    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    /**
     * Only ExportAction fills this list, and getSelectedAssignments returns this same list object.
     */
    private final List<PortfolioItemGroup> selected = new ArrayList<PortfolioItemGroup>();
    private final JButton exportButton;

    /**
     * @param frame the main frame
     * @param model the class summary table's model, whose item groups are the assignments
     * @param app the Portfolio workspace
     */
    public ExportWizard(MainFrame frame, PortfolioTableModel model, IApplication app) {
        // The dialog is modal, so showing it blocks the caller until dispose runs, and the
        // selection can be read straight afterwards.
        super(frame, app.getResourceManager().lookupMessage("dialog.exportWizard.title"), true);
        IResourceManagement rm = app.getResourceManager();
        setName(PortfolioGuiUtils.getUIObjectName("dlg", "ExportWizard"));
        groups = model.getPortfolioItemGroups();

        JPanel list = new JPanel(new GridLayout(0, 1));
        ItemListener update = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateExportButton();
            }
        };
        // Every box starts ticked, so Export starts enabled whenever there is at least one group;
        // with no groups there are no boxes and Export stays disabled.
        for (int g = 0; g < groups.size(); g++) {
            // the model's column g + 1 holds the g-th assignment
            JCheckBox box = new JCheckBox(model.getColumnName(g + 1), true);
            box.setName(PortfolioGuiUtils.getUIObjectName("chk", "ExportAssignment" + g));
            box.addItemListener(update);
            boxes.add(box);
            list.add(box);
        }

        exportButton = PortfolioGuiUtils.getButton(new ExportAction(rm));
        JButton all = PortfolioGuiUtils.getButton(new CheckAllAction(rm, "dialog.exportWizard.selectAll", true));
        JButton none = PortfolioGuiUtils.getButton(new CheckAllAction(rm, "dialog.exportWizard.selectNone", false));
        CancelAction cancel = new CancelAction(rm);
        JButton cancelButton = PortfolioGuiUtils.getButton(cancel);

        JPanel checks = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checks.add(all);
        checks.add(none);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(exportButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(checks, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);

        JPanel body = new JPanel(new BorderLayout(0, 8));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        body.add(new JLabel(rm.lookupMessage("dialog.exportWizard.text")), BorderLayout.NORTH);
        JPanel top = new JPanel(new BorderLayout());
        // Placing the grid at NORTH keeps the boxes at their preferred height at the top, instead
        // of stretching them to fill the scroll viewport.
        top.add(list, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(top);
        scroll.setPreferredSize(new Dimension(360, 220));
        body.add(scroll, BorderLayout.CENTER);
        body.add(south, BorderLayout.SOUTH);
        setContentPane(body);

        // Enter triggers Export, but only while the button is enabled.
        getRootPane().setDefaultButton(exportButton);
        // Escape anywhere in the window runs the same CancelAction as the button, so it also
        // clears the selection.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
        getRootPane().getActionMap().put("cancel", cancel);
        // Closing the window runs neither action, so selected keeps what it held: empty unless
        // Export ran earlier.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Sets the initial state, because no item event fires for boxes that were created already
        // ticked.
        updateExportButton();
        pack();
    }

    /** @return the assignments chosen, in the table's order; empty when the dialog was cancelled */
    public List<PortfolioItemGroup> getSelectedAssignments() {
        return selected;
    }

    private void updateExportButton() {
        boolean any = false;
        for (JCheckBox box : boxes) {
            // ORs every box together: with three boxes and only the second ticked,
            // false|true|false gives true.
            any |= box.isSelected();
        }
        exportButton.setEnabled(any);
    }

    /** Takes the ticked assignments and closes the dialog. */
    private class ExportAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        ExportAction(IResourceManagement rm) {
            super(rm.lookupMessage("dialog.exportWizard.export.text"));
            putValue(MNEMONIC_KEY, rm.lookupMnemonic("dialog.exportWizard.export.mnemonic"));
            putValue("ObjectName", "Export");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clearing first stops a second Export from adding the same groups twice.
            selected.clear();
            for (int g = 0; g < boxes.size(); g++) {
                if (boxes.get(g).isSelected()) {
                    selected.add(groups.get(g));
                }
            }
            dispose();
        }
    }

    /** Ticks or clears every assignment. */
    private class CheckAllAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final boolean check;

        CheckAllAction(IResourceManagement rm, String key, boolean check) {
            super(rm.lookupMessage(key + ".text"));
            putValue(MNEMONIC_KEY, rm.lookupMnemonic(key + ".mnemonic"));
            putValue("ObjectName", check ? "SelectAll" : "SelectNone");
            this.check = check;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (JCheckBox box : boxes) {
                // Each box whose state actually changes fires the shared item listener, so the
                // Export button follows along.
                box.setSelected(check);
            }
        }
    }

    /** Closes the dialog choosing nothing. */
    private class CancelAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        CancelAction(IResourceManagement rm) {
            super(rm.lookupMessage("dialog.exportWizard.cancel.text"));
            putValue("ObjectName", "Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clearing here means a cancel after an earlier Export still reports that nothing was
            // chosen.
            selected.clear();
            dispose();
        }
    }
}
