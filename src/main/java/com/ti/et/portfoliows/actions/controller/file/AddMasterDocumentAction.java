/*
 * Lets the user replace the primary (master) document of the selected collected-file record.
 * actionPerformed refuses to act while the record is open for review. Otherwise showFileChooser
 * picks and validates a file and asks for confirmation, and addMasterDocument rebinds the record
 * and clears earlier grading; afterwards the view is refreshed and the undo and redo actions are
 * re-evaluated. The mChooser field is created by showFileChooser and read later by
 * addMasterDocument and showError, so those two only work after a chooser has been shown. Enabled
 * state is recomputed through shouldEnableAction from several selection callbacks.
 */
package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.gui.StudentPortfolioTable;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;
import com.ti.et.portfoliows.view.PortfolioPerspective;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AddMasterDocumentAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 7803928720310789081L;
    private final IApplication mApp;
    private final JFrame mFrame;
    private static final Logger LOG = Logger.getLogger(AddMasterDocumentAction.class.getName());
    private TIFileChooser mChooser;

    public AddMasterDocumentAction(IApplication app, String id) {
        super(app, id);
        mApp = app;
        // The main frame is cached once here and becomes the parent of every dialog this action
        // opens.
        mFrame = mApp.getMainFrame();
        // Sets the initial enabled state from whatever selection exists when the action is
        // constructed.
        updateEnableState();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	ClassRecordEvent event = getCurrentClassRecordEvent();
        PortfolioSelectionEvent pe = getPortfolioSelectionEvent();
        if (null != event) {
        	// A record open for review is left untouched; the user only gets a warning naming the
        	// portfolio.
        	if (AssessmentAnalysisTool.isCREOpenForReview(event)) showWarningOpenedReview(event.getPortfolioName());
        	else{ 
		        // showFileChooser returns true only when a document was actually added, so a
		        // cancel, a rejected file type or a declined confirmation skips all of the refresh
		        // below.
		        if (showFileChooser(event)) {
		        	if (isAssignmentSummaryNode()) {
		        		// For the summary grid the working column is selected again and both undo
		        		// and redo history are dropped, so no edit recorded before the master
		        		// changed can be replayed over the cleared results.
		        		int col = pe.getSelection().getWorkingColumn();
		        		StudentPortfolioTable portfolioTable = (StudentPortfolioTable)pe.getSource();
		        		portfolioTable.selectColumn(col);
		        		portfolioTable.getUndoableModel().getUndoStack().clear();
		        		portfolioTable.getUndoableModel().getRedoStack().clear();
		            } else {
		                // Otherwise the assignments panel on the left is told to refresh; a null
		                // panel simply skips this.
		                PortfolioAssignmentsPanel lp = (PortfolioAssignmentsPanel)((PortfolioPerspective)mApp.getPerspective()).getLeftPanel();
		                if (lp != null) lp.fireAssignmentEvent(true);
		            }
		            // Undo and redo are looked up by action id and refreshed so their enabled
		            // state matches the stacks, including any just cleared.
		            PortfolioBaseAbstractAction actionUndo = (PortfolioBaseAbstractAction)
		            mApp.getActionManager().getAction("action.portfolio.undo");
		            actionUndo.updateEnableState();
		            PortfolioBaseAbstractAction actionRedo = (PortfolioBaseAbstractAction)
		            mApp.getActionManager().getAction("action.portfolio.redo");
		            actionRedo.updateEnableState();
		        }
        	}
        }
    }

    private boolean showMessageWarningDialog() {
        boolean choice = false;
        Object[] options = new Object[] {
                mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.option.addreplace"),
                mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.option.cancel")};
        // YES_OPTION equals index 0, the add/replace option; choosing cancel or closing the dialog
        // returns a different value, so the method then returns false.
        int val = JOptionPane.showOptionDialog(mFrame,
                mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addorreplace.text"),
                mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addorreplace.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, options, options[0]);
        if (val == JOptionPane.YES_OPTION) {
            choice = true;
        }
        return choice;
    }

    private void addMasterDocument(ClassRecordEvent event){
    	// Relies on mChooser still holding the file just approved in showFileChooser.
    	String masterDoc = mChooser.getSelectedFile().getAbsolutePath();
    	
    	// Only a summary selection event gives the gradebook table; any other event, or none,
    	// leaves the table reference null.
    	PortfolioSelectionEvent selectionEvent = getPortfolioSelectionEvent();
    	StudentPortfolioTable portfolioTable = null;
    	if (selectionEvent instanceof PortfolioSummarySelectionEvent) portfolioTable = ((PortfolioSummarySelectionEvent) selectionEvent).getSource();
    	// The record is unbound before its files change and is rebound below with the new primary
    	// file.
    	AssessmentAnalysisTool.unBindClassRecordEvent(event);
        try {
	        // The old analysis file is cleared so analysis follows the new master; an IOException
	        // is only logged, and the rebinding and cleanup still run.
	        event.setPrimaryFile(masterDoc);
	        event.setAnalysisFile(null);
	        AssessmentAnalysisTool.closeAAMForPortfolioWS(event);
        } catch (IOException io ){
         LOG.log(Level.SEVERE, io.getMessage());
        }

        //-----Clean all earned points for previous grading
		if (AssessmentAnalysisTool.bindClassRecordEvent(event, true)==null){
			// Reached only when rebinding returns null: every participant's stored points are set
			// to null so no score from the previous master remains, and participants without
			// points are skipped.
			if(event.getParticipants() != null)
			 for (Person ie: event.getParticipants()){
        	    if (event.getParticipantPoints(ie)!= null) event.setParticipantPoints(ie, null);
			}
		}
		// Cached student results are cleared only when a summary table was captured above and it
		// has a model.
		if (portfolioTable != null && portfolioTable.getMainPortfolioModel() != null)
			portfolioTable.getMainPortfolioModel().clearStudentResultsModels(event);

    }
    
    public boolean showFileChooser(ClassRecordEvent event) {
    	boolean keepOpen = false;
        // A new chooser is built on each call, rooted at the application documents folder and
        // limited to a single file.
        mChooser = new TIFileChooser(PlatformManagement.getApplicationDocumentsFolder(), 0, PlatformManagement.isMac(), mFrame);
        mChooser.setMultiSelectionEnabled(false);
        mChooser.setDialogTitle(mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.title"));
        mChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        String fdesc = mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.fileFilter.desc");
        String fext = mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.fileFilter.ext");
        // The filter description and extension both come from resource messages, so the filter
        // shown is localised.
        mChooser.addFilter(fdesc, new String[]{fext});
        
        if (mChooser.showDialog(mFrame) == JFileChooser.APPROVE_OPTION) {
            // After approval the name is also checked against the supported document types; a
            // missing or unsupported file shows the format error and returns false, while a
            // cancelled dialog returns false silently.
            if (mChooser.getSelectedFile() != null && SupportedFileTypes.isDocumentFileTypeSupported(mChooser.getSelectedFile().getName())){
                LOG.finer("Aprove to add Master Document");
                // keepOpen becomes true only after the user confirms add/replace; declining leaves
                // it false.
                if (showMessageWarningDialog()) {
                    addMasterDocument(event);
                    keepOpen = true;
                }
            }else{
             showError();
             keepOpen = false;
            }
        }

    	return keepOpen;
    }
    

    @Override
    public void updateEnableState() {
        // Enabled only when a selection event exists, the portfolio panel is shown and the current
        // record qualifies.
        boolean enable = false;
        PortfolioSelectionEvent pe = getPortfolioSelectionEvent();
        if (null != pe && pe.isPortfolioPanelShown()) enable = shouldEnableAction(getCurrentClassRecordEvent());
        setEnabled(enable);
    }

    public boolean shouldEnableAction(ClassRecordEvent event){
        boolean enableIt = false;
        if (null != event){
        	 // Only a collected-file record whose primary file passes the TNS check can take a new
        	 // master; a null record disables the action.
        	 if (event.getClassRecordEventType()==ClassRecordEventType.COLLECT_FILE && PortfolioGuiUtils.isValidTNSFile(event.getPrimaryFileName())){
        		 enableIt = true;
        	 }
        }
        return enableIt;
    }

    @Override
    public void updateStateNodeSelection() {
        // Same rule as updateEnableState, but without the panel-shown check.
        boolean enable = false;
        ClassRecordEvent event = getCurrentClassRecordEvent();
        if (event!=null) enable = shouldEnableAction(event);
        setEnabled(enable);
    }

    @Override
    public void updateStateSingleSelection() {
        boolean enable = false;
        ClassRecordEvent event = getCurrentClassRecordEvent();
        if (event!=null) enable = shouldEnableAction(event);
        setEnabled(enable);
    }

    protected void showError() {
        JOptionPane.showMessageDialog(mFrame, mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.fileFormatError.body"),
        		mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.fileFormatError.title"),
        		JOptionPane.ERROR_MESSAGE);
        // Reads the selected file from mChooser, so this must only run after showFileChooser has
        // created the chooser.
        LOG.severe("Error: FileFormatError for Document: "+ mChooser.getSelectedFile());
    }

    protected void showWarningOpenedReview(Object reviewID) {
        // reviewID fills the placeholder of the formatted warning text.
        Object[] msgFmt = new Object[]{reviewID};
        JOptionPane.showMessageDialog(mFrame, 
        		mApp.getResourceManager().getFormattedString("action.portfolio.addMaster.addMasterDialog.errorReviewWS4opened.text", msgFmt),
        		mApp.getResourceManager().lookupMessage("action.portfolio.addMaster.addMasterDialog.errorReviewWS4opened.title"),
        		JOptionPane.WARNING_MESSAGE);
    }

}
