package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.portfoliows.actions.controller.edit.SelectedAssignmentAction;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Imports a document chosen with the file chooser as the selected student's submission for the
 * selected assignment (File > Import Item): it is stored in the data store like a collected one,
 * kept in the assignment's portfolio folder, and scored with the rest. A file that is no document
 * is refused. It is enabled while one student of an assignment that collects documents is
 * selected.
 */
public class ImportItemAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    public ImportItemAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
    }

    /** @return the student selected alone in an assignment that is no quick poll, or null */
    private Person getImportingStudent(ClassQueueHistoryElement assignment) {
        List<Person> students = getSelectedStudents();
        // Quick polls are excluded. Exactly one selected student is needed; none or several give
        // null.
        return assignment != null && assignment.getClassRecordEventType() != ClassRecordEventType.QUICK_POLL
                && students.size() == 1 ? students.get(0) : null;
    }

    @Override
    public void updateEnableState() {
        setEnabled(getImportingStudent(getSelectedAssignment()) != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        // Checked again at the click, because the selection may have changed since the enabled
        // state was last computed.
        Person student = getImportingStudent(assignment);
        if (student == null) {
            return;
        }
        // 0 is JFileChooser.OPEN_DIALOG. The dialog always starts in the documents folder, not in
        // the last folder used.
        TIFileChooser chooser = new TIFileChooser(PlatformManagement.getApplicationDocumentsFolder(), 0,
                PlatformManagement.isMac(), mApp.getMainFrame());
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(mApp.getResourceManager().lookupMessage("action.portfolio.importItem.dialog.title"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter reuses Add Master's description and extension.
        chooser.addFilter(mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.fileFilter.desc"),
                new String[] {mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.fileFilter.ext")});
        if (chooser.showDialog(mApp.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The filter doesn't stop another kind of file from being chosen, so the name is checked
        // again here.
        if (file == null || !PortfolioGuiUtils.isValidTNSFile(file.getName())) {
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.fileFormatError.body"),
                    mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.fileFormatError.title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The file is stored first to get its resource ID; the student's record is changed
            // only after that. If storing fails, the student's record stays as it was.
            int resourceID = NavCompLocator.getInstance().getNavDataStoreService().addResource(file, file.getName())
                    .getResourceID();
            assignment.setParticipantFile(student, file.getName(), resourceID);
            assignment.setParticipantState(student, ParticipantStatus.OK);
            // The portfolio folders are rebuilt after the student's file and state are set, so the
            // imported file is placed among them.
            assignment.updatePortfolioFolderStructure();
            // Binds the assignment again, so the imported document is scored with the rest.
            AssessmentAnalysisTool.bindClassRecordEvent(assignment, true);
            if (!isAssignmentSummaryNode()) {
                // the assignment shown is built again, as after Add Master; the summary follows by itself
                getAssignmentsPanel().fireAssignmentEvent(true);
            }
        } catch (NavDatastoreException ex) {
            // The file is never null here, because a null file returned earlier.
            LOG.log(Level.SEVERE, "can't import " + file + " into " + assignment, ex);
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString("action.portfolio.importItem.error.text",
                            new Object[] {file.getName()}),
                    mApp.getResourceManager().lookupMessage("action.portfolio.importItem.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
