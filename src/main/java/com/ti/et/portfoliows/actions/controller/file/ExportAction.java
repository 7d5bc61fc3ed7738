package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Base of the actions that export the portfolio's data to a comma-separated values (CSV) file:
 * the save dialog, which opens in the folder of the last export, the file's extension, the
 * confirmation before a file is replaced, and the quoting of values.
 */
public abstract class ExportAction extends PortfolioBaseAbstractAction {

    /**
     * Export actions are serialized with their base action; the version stays fixed while the
     * serialized form stays the same.
     */
    private static final long serialVersionUID = 1L;

    /** The user property that holds the folder of the last export. */
    private static final String LAST_DIR = "export.lastDir";
    private static final String CSV = ".csv";

    protected final IApplication mApp;
    protected final IUserPropertyManagement mUserProperty;
    /** The save dialog, made by {@link #createExportFileChooserDialog(String)}. */
    protected TIFileChooser mChooser;

    protected ExportAction(IApplication app, String key) {
        super(app, key);
        this.mApp = app;
        this.mUserProperty = app.getUserPropertyManager();
    }

    /**
     * Enabled while the portfolio shows the class summary or an assignment.
     */
    @Override
    public void updateEnableState() {
        PortfolioSelectionEvent pe = getPortfolioSelectionEvent();
        setEnabled(pe != null && pe.isPortfolioPanelShown()
                && (isAssignmentSummaryNode() || getCurrentClassRecordEvent() != null));
    }

    @Override
    public void updateStateNodeSelection() {
        updateEnableState();
    }

    @Override
    public void updateStateSingleSelection() {
        updateEnableState();
    }

    /**
     * Makes the save dialog in {@link #mChooser}: it opens in the folder of the last export (the
     * documents folder the first time) and proposes the name given with the .csv extension.
     *
     * @param initName the proposed file name, without extension
     */
    protected void createExportFileChooserDialog(String initName) {
        String lastDir = mUserProperty.getUserProperty(LAST_DIR);
        // A stored folder that is gone or is no longer a folder is ignored, and the dialog opens
        // in the documents folder instead.
        File folder = lastDir != null && new File(lastDir).isDirectory() ? new File(lastDir)
                : PlatformManagement.getApplicationDocumentsFolder();
        mChooser = new TIFileChooser(folder, JFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), mApp.getMainFrame());
        mChooser.setDialogTitle(mApp.getResourceManager().lookupMessage("dialog.export.title"));
        mChooser.setMultiSelectionEnabled(false);
        mChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        mChooser.addFilter(mApp.getResourceManager().lookupMessage("dialog.export.fileFilter.desc"),
                new String[] {"csv"});
        // Characters that Windows refuses in file names become underscores, so "Quiz 3/4" is
        // proposed as "Quiz 3_4.csv". A null name proposes just ".csv".
        String name = initName == null ? "" : initName.trim().replaceAll("[<>:\"/\\\\|?*]", "_");
        mChooser.setSelectedFile(new File(folder, name + CSV));
    }

    /**
     * @return the file chosen in the save dialog, with the .csv extension added when it has none
     */
    protected File getSelectedExportFile() {
        File file = mChooser.getSelectedFile();
        // A name that already ends in .csv in any case, such as "REPORT.CSV", is kept. "report"
        // becomes "report.csv". Callers must check this returned file, not the chooser's, before
        // writing.
        if (file != null && !file.getName().toLowerCase(Locale.ROOT).endsWith(CSV)) {
            file = new File(file.getParentFile(), file.getName() + CSV);
        }
        return file;
    }

    /**
     * @param file the file to write
     * @return whether to write it: a new file, or an existing one the user agrees to replace; a
     *         file that can't be written is reported and refused
     */
    protected boolean shouldCreateFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            // The absolute form gives a parent folder even when the path chosen is a bare relative
            // name.
            File folder = file.getAbsoluteFile().getParentFile();
            if (folder == null || !folder.canWrite()) {
                showInnaccesibleError();
                return false;
            }
            return true;
        }
        // An existing file that can't be written is refused before the user is asked to replace
        // it.
        if (!file.canWrite()) {
            showInnaccesibleError();
            return false;
        }
        String question = mApp.getResourceManager().getFormattedString("dialog.export.replace.text",
                new Object[] {file.getName()});
        int answer = JOptionPane.showConfirmDialog(mApp.getMainFrame(), question,
                mApp.getResourceManager().lookupMessage("dialog.export.replace.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        // Closing the dialog counts as no.
        return answer == JOptionPane.YES_OPTION;
    }

    /** Tells the user that the export file can't be written. */
    protected void showInnaccesibleError() {
        JOptionPane.showMessageDialog(mApp.getMainFrame(),
                mApp.getResourceManager().lookupMessage("dialog.export.inaccessible.text"),
                mApp.getResourceManager().lookupMessage("dialog.export.inaccessible.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Quotes a value for a CSV field: a value holding a comma, a quote or a line break is put in
     * quotes, with its quotes doubled.
     *
     * @param text the value, or null for an empty field
     * @return the field's text
     */
    protected String getTextIntoEscapeChars(String text) {
        if (text == null) {
            return "";
        }
        // A value with none of these characters is written as it is. For example, say "hi", bob is
        // written as "say ""hi"", bob". A lone \r also causes quoting.
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
