/*
 * A Swing panel for choosing a CSV file: a header with instructions from the classroom resources
 * on top, and below it a row with a label, a 30-column file name field and a Browse button. The
 * text field holds the choice. Browse writes the chosen file's absolute path into it, and
 * getCSVFile reads it back, so a typed path counts the same as a browsed one.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Add Classes wizard's page where the teacher chooses the CSV file to import: a file name
 * field and a Browse button. The file holds a row of column names, then one row per student.
 */
public class ImportToMultipleClassesDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField fileField = new JTextField(30);

    public ImportToMultipleClassesDialog() {
        // Uses the "multipleClassesDialog" key prefix; subclasses such as UpdateRosterDialog pass
        // their own prefix to the protected constructor.
        this("multipleClassesDialog");
    }

    /**
     * @param keyPrefix the prefix of the page's strings: prefix.header.text and
     *                  prefix.instructions.text
     */
    protected ImportToMultipleClassesDialog(String keyPrefix) {
        super(new BorderLayout());
        // Kept final so the anonymous Browse listener below can look up its strings with it.
        final IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        add(WizardPageText.create(rm.lookupMessage(keyPrefix + ".header.text"),
                rm.lookupMessage(keyPrefix + ".instructions.text"), 200), BorderLayout.NORTH);

        // Only the header and instructions keys follow keyPrefix; these label, field, button and
        // chooser keys always use "multipleClassesDialog", so every prefix shares them.
        JLabel fileLabel = new JLabel(rm.lookupMessage("multipleClassesDialog.file.text"));
        fileLabel.setLabelFor(fileField);
        fileField.setName(rm.lookupMessage("multipleClassesDialog.file.name"));
        JTIButton browseButton = new JTIButton(rm.lookupMessage("multipleClassesDialog.browse.text"));
        browseButton.setName(rm.lookupMessage("multipleClassesDialog.browse.name"));
        browseButton.setMnemonic(rm.lookupMnemonic("multipleClassesDialog.browse.mnemonic"));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new chooser is built on each click, so it keeps no folder between clicks; the
                // field's current file, if any, is preselected instead.
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(rm.lookupMessage("multipleClassesDialog.chooser.title"));
                chooser.setFileFilter(new FileNameExtensionFilter(
                        rm.lookupMessage("multipleClassesDialog.chooser.filter"), "csv"));
                File current = getCSVFile();
                if (current != null) {
                    chooser.setSelectedFile(current);
                }
                // Cancelling or closing the chooser leaves the field's text unchanged.
                if (chooser.showOpenDialog(ImportToMultipleClassesDialog.this) == JFileChooser.APPROVE_OPTION) {
                    fileField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filePanel.add(fileLabel);
        filePanel.add(fileField);
        filePanel.add(browseButton);
        add(filePanel, BorderLayout.CENTER);
    }

    /** @return the file chosen, or null when none is */
    public File getCSVFile() {
        // Trimming makes a blank entry count as none: "  " becomes "" and returns null, while "
        // a.csv " becomes the file a.csv.
        String name = fileField.getText().trim();
        return name.isEmpty() ? null : new File(name);
    }
}
