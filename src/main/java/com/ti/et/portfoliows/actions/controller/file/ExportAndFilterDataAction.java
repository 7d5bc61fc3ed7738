/*
 * Exports a CSV of the portfolio gradebook limited to assignments the user picks in a wizard.
 * actionPerformed shows ExportWizard over the current student table and stores the chosen
 * assignment groups; only if any were chosen does it run showFileSaveDialog, which asks for a file
 * and calls exportDataToDocument. The export replaces the model's student column with last name,
 * first name and school student ID, looked up per row. It writes only columns of selected groups,
 * and header and data rows use the same selection test so their cells line up.
 */
package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.ExportWizard;
import com.ti.et.portfoliows.gui.StudentPortfolioTable;
import com.ti.et.portfoliows.model.PortfolioItemGroup;
import com.ti.et.portfoliows.model.PortfolioTableModel;
import com.ti.et.portfoliows.utils.LocaleUtils;
import com.ti.et.portfoliows.view.PortfolioPerspective;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class ExportAndFilterDataAction extends ExportAction {

    private static final long serialVersionUID = 7670569709121977640L;
    private final static Logger LOG = Logger.getLogger(ExportAndFilterDataAction.class.getName());
	private final static int LASTNAME_COLUMN = 0;
	private final static int FIRSTNAME_COLUMN = 1;
	private final static int STUDENTID_COLUMN = 2;
	/**
	 * Row index of the dates row in the table model; it shares the value 2 with STUDENTID_COLUMN
	 * but indexes rows, not columns.
	 */
	private final static int DATE =2;
	/**
	 * Replaced by the wizard's result on each run and read by both export loops.
	 */
	private List<PortfolioItemGroup> selectedAssignmentsList = new ArrayList<PortfolioItemGroup>();
	private StudentPortfolioTable studentPanelTable;

    public ExportAndFilterDataAction(IApplication app, String id) {
        super(app, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	PortfolioPerspective pPerspective = (PortfolioPerspective)((PortfolioApplication)mApp).getPerspective();
		if (pPerspective != null) {
			studentPanelTable = pPerspective.getPanelArea().getPortfolioPanel().getStudentPortfolioTable();
		
			ExportWizard wizard = new ExportWizard(mApp.getMainFrame(), studentPanelTable.mainPortfolioModel, mApp);
			wizard.setLocationRelativeTo(mApp.getMainFrame());
			wizard.setVisible(true);
			// Read once setVisible returns; an empty selection ends the action without a save
			// dialog.
			selectedAssignmentsList = wizard.getSelectedAssignments();
			
			if (!selectedAssignmentsList.isEmpty()) {
				 showFileSaveDialog();
			}
		}
	}
    
    public void showFileSaveDialog() {

    	// The class period name becomes the suggested file name.
    	super.createExportFileChooserDialog(studentPanelTable.getClassPeriod().getNameString());
    	if (mChooser.showDialog(mApp.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            LOG.fine("Aprove Custom Export");
            File selectedFile = super.getSelectedExportFile();	
            try {
				// If shouldCreateFile returns false nothing is written; an IOException shows the
				// inaccessible-file error and is logged.
				if (super.shouldCreateFile(selectedFile)){
					exportDataToDocument(selectedFile);
				}
			} catch (IOException ioe) {
				super.showInnaccesibleError();
	            LOG.log(Level.SEVERE, ioe.getMessage());
			}
        }
    	// Save selected folder as mechanims for next export
        mUserProperty.setUserProperty("export.lastDir", mChooser.getSelectedDirectory());
    }
    
    public void exportDataToDocument(File f) throws IOException {
        
        PortfolioTableModel model = studentPanelTable.mainPortfolioModel;
        FileWriter out = new FileWriter(f);
    	// File columns 0 to 2 are fixed labels; each later file column i maps to item group i-3
    	// and model column i-2, e.g. i=3 reads group 0 and model column 1, so model column 0 is
    	// never written.
    	for (int i=0; i<= model.getColumnCount(); i++) {
    		switch (i) {
	    		case LASTNAME_COLUMN :
	    			out.write(mApp.getResourceManager().lookupMessage("action.portfolio.customExport.lastName")+',');
	    			break;
	    		case FIRSTNAME_COLUMN :
	    			out.write(mApp.getResourceManager().lookupMessage("action.portfolio.customExport.firstName")+',');
	    			break;
	    		case STUDENTID_COLUMN :
	    			out.write(mApp.getResourceManager().lookupMessage("action.portfolio.customExport.studentId")+',');
	    			break;		
	    		default:
		    			List<PortfolioItemGroup> tempForHeader = model.getPortfolioItemGroups();
		    			// An unselected group produces no header cell at all.
		    			if (selectedAssignmentsList.contains(tempForHeader.get(i-3))) 
		    				out.write(getTextIntoEscapeChars(model.getColumnName(i - 2))+',');
	    			break;
    		}
    	}
    	out.write("\n");
    	User stu = null;
        // Model rows before DATE are not exported; row DATE holds dates, and each later row j
        // holds student j-3, e.g. row 3 is student 0.
        for (int j = DATE; j < model.getRowCount(); j++) {
        	 for (int i=0; i<= model.getColumnCount(); i++) {
        		 if (i==0&&j>2){
           		     // The user record is fetched once per row, at column 0, and reused for the
           		     // three identity cells; it is looked up only for ids above -1, and a
           		     // datastore failure is logged.
           		     int id = model.getStudentId(j-3);
           		     if (id > -1) {
               		   	try {
               				stu = NavCompLocator.getInstance().getNavDataStoreService().getUserByUserID(id);
               			} catch (NavDatastoreException e1){
               				LOG.log(Level.SEVERE, e1.getMessage(), e1);
               			}
           		     }
           		}

        		 switch (i) {
		  		    case LASTNAME_COLUMN :
		   			    // In the date row the three identity cells are left empty so the dates sit
		   			    // under their assignment columns.
		   			    if (j == DATE) 
		   			    	out.write(','); // comma in order to mantain the date
		   			    else out.write(getTextIntoEscapeChars(stu.getLastName())+',');
		   			    break;
		   		    case FIRSTNAME_COLUMN :
		   			    if (j == DATE) 
		   				    out.write(',');   // comma in order to mantain the date
		   			    else out.write(getTextIntoEscapeChars(stu.getFirstName())+',');
		   			    break;
		   		    case STUDENTID_COLUMN :
		   			    if (j == DATE) 
		   				    out.write(',');   // comma in order to mantain the date
		   			    else out.write(getTextIntoEscapeChars(stu.getSchoolStudentID())+',');
		   			    break;		
		   		    default:
		       			List<PortfolioItemGroup> tempForHeader = model.getPortfolioItemGroups();
		    			// Same selection test as the header, so each data row has exactly as many
		    			// cells as the header.
		    			if (selectedAssignmentsList.contains(tempForHeader.get(i-3))) {
		    				Object value = model.getValueAt(j, i - 2);
		    				// Timestamps become localized month-day-year dates; the text "---"
		    				// becomes an empty cell; any other value is written as escaped text.
		    				if (value instanceof Timestamp) {
		    	    		    Timestamp date = (Timestamp)value;
		    	       	    	out.write(LocaleUtils.getLocalizedMonthDayYearDate
		    	       	    			(new Date(date.getTime()))+',');
		    	       	    }
		    	       	    else {
		    	       	    	if (value.toString().equals("---")) 
		   		        		    out.write(",");
		   		                else out.write(getTextIntoEscapeChars(value.toString())+',');
		    	       	    }
		    			}
		   			    break;
        		 }
       		 }
       		 out.write("");
       		 out.write("\n");
        }
        // A blank line ends the file before the writer is closed.
        out.write("\n");
        out.close();

    }



}
