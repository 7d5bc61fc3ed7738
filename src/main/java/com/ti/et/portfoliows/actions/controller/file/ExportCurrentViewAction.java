/*
 * Exports what the user is viewing to a CSV file: either the class summary grid or one
 * assignment's per-student results. showFileSaveDialog picks a suggested name and asks for a file.
 * Once the user approves and shouldCreateFile agrees, it calls exportAssignmentSummary, which
 * calls exportDataToDocument, or exportSingleAssignment, which builds a ClassSummaryTableModel and
 * calls exportSingle. Both writers end each cell with a comma and turn "---" into an empty cell.
 */
package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.gui.StudentPortfolioTable;
import com.ti.et.portfoliows.table.ClassSummaryTableModel;
import com.ti.et.portfoliows.utils.LocaleUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ExportCurrentViewAction extends ExportAction {
    
    private static final long serialVersionUID = 4284127618252026606L;
    private final static Logger LOG = Logger.getLogger(ExportCurrentViewAction.class.getName());
    private StudentPortfolioTable spt;
    
    public ExportCurrentViewAction(IApplication app, String id) {
        super(app, id);
    }

    @Override
	public void actionPerformed(ActionEvent e) {
    	showFileSaveDialog();
    }
    
    public void showFileSaveDialog() {
        
        String initName = "";
        // The summary view suggests the class period name; otherwise the portfolio name loses its
        // last extension, e.g. "Quiz.v2.tns" becomes "Quiz.v2".
        if (isAssignmentSummaryNode()) {
        	spt = (StudentPortfolioTable)getPortfolioSelectionEvent().getSource();
            initName = spt.getClassPeriod().getNameString();
        }
        else {
        	initName = getCurrentClassRecordEvent().getPortfolioName();
        	if (initName.indexOf('.')>-1) {
        		initName = initName.substring(0,initName.lastIndexOf('.'));
        	}
        }
        super.createExportFileChooserDialog(initName);
        if (mChooser.showDialog(mApp.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            LOG.finer("Aprove to export");
            File selectedFile = super.getSelectedExportFile();

            if (super.shouldCreateFile(selectedFile)) {
                // The summary/single choice is made again after the dialog closes, from the
                // selection current at that point.
                if (isAssignmentSummaryNode()) exportAssignmentSummary(selectedFile);
                else {
                	// The current record is cast to ClassQueueHistoryElement, the type the
                	// single-assignment export takes.
                	ClassQueueHistoryElement event = (ClassQueueHistoryElement)getCurrentClassRecordEvent();
                	exportSingleAssignment(selectedFile, event);
                }
            }
        }
        // Save selected folder as mechanims for next export
        mUserProperty.setUserProperty("export.lastDir", mChooser.getSelectedDirectory());
    }
    
    public void exportAssignmentSummary(File f) { 

        // A null file writes nothing; an IOException shows the inaccessible-file error and is
        // logged.
        if (null != f) {
            try {
                exportDataToDocument(f);
            } catch (IOException ioexception) {
                super.showInnaccesibleError();
                LOG.log(Level.SEVERE, ioexception.getMessage());
            }
        }
    }

    public void exportSingleAssignment(File f, ClassQueueHistoryElement event) {
        if (null != event) {
            // The assignment's analysis model is loaded and wrapped in a ClassSummaryTableModel;
            // the JTable only carries that model to exportSingle.
            AssessmentAnalysisModel model = AssessmentAnalysisTool.loadAAMForPortfolioWS(event);
            JTable table = new JTable(new ClassSummaryTableModel(model, event, mApp.getResourceManager()));
            String assignmentTitle = event.getPortfolioName();
            // Points the chooser at the assignment title; the export itself still goes to f.
            mChooser.setSelectedFile(new File(assignmentTitle));
            if (null != f) {
                try {
                    exportSingle(f, table, assignmentTitle);
                } catch (IOException ioexception) {
                    super.showInnaccesibleError();
                    LOG.log(Level.SEVERE, ioexception.getMessage());
                }
            }
        }
    }
    

    
    public void exportDataToDocument(File f) throws IOException {

        // Reads the table from the selection event again, so a summary selection must be current.
        spt = (StudentPortfolioTable)getPortfolioSelectionEvent().getSource();
        TableModel model = spt.getMainPortfolioModel();
        FileWriter out = new FileWriter(f);
        
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Each header cell is written as a quote, a space, the name, a quote and a space,
            // followed by the comma.
            out.write("\" " + model.getColumnName(i) + "\" " + ',');
        }
        out.write("\n");
        Date d = new Date(0);
        // Row 0 of the model is not exported; rows start at 1.
        for (int j = 1; j < model.getRowCount(); j++) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                // A null cell writes nothing, not even a comma.
                if (model.getValueAt(j, i) != null) {
                	if (model.getValueAt(j, i).toString().equals("---")) {
	                        out.write(",");
	                    } else if (j >= 3 && i == 0){
	                        out.write(getTextIntoEscapeChars(model.getValueAt(j, i).toString()) + ',');
	                    } else {
	                    	Object value = model.getValueAt(j, i);
	                    	if (value instanceof Timestamp) {
	                    		// One Date object is reused for every timestamp by resetting its
	                    		// time.
	                    		d.setTime(((Timestamp)value).getTime());
	                    		out.write(LocaleUtils.getLocalizedMonthDayYearDate(d) + ',');
	                    	}
	                    	else out.write(getTextIntoEscapeChars(model.getValueAt(j, i).toString()) + ',');
	                    }
                }
            }
            out.write("");
            out.write("\n");
        }
        out.write("\n");
        out.close();
        
    }
    
    public void exportSingle(File f, JTable table, String name) throws IOException {

        TableModel model = table.getModel();
        
        FileWriter out = new FileWriter(f);
        
        for (int i = 0; i < model.getColumnCount(); i++) {
            // The first header cell is the assignment name instead of the model's column name; the
            // extra-points column gets its own export label.
            if (i == 0) {
                out.write(getTextIntoEscapeChars(name)+ ',');
            } else {
				if (model.getColumnName(i).toString().equals(mApp
							.getResourceManager().lookupMessage("singleAssignment.column.extraPoints"))) {
					out.write(mApp.getResourceManager().lookupMessage(
							"singleAssignment.column.extraPoints.export")
							+ ',');
				} else {
					out.write(model.getColumnName(i) + ',');
				}
			}
		}
        out.write("\n");
        
        for (int j = 0; j < model.getRowCount(); j++) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                // Null cells and cells reading "true" or "false" in any case become empty cells,
                // so boolean columns export blank.
                if (model.getValueAt(j, i) != null 
                        && !model.getValueAt(j, i).toString().equalsIgnoreCase("false") 
                        && !model.getValueAt(j, i).toString().equalsIgnoreCase("true")) {
                    // From row 1 on, column 0 is escaped; "---" becomes empty; other values,
                    // including row 0 of column 0, are written unescaped.
                    if (j >= 1 && i == 0){
                        out.write(getTextIntoEscapeChars(model.getValueAt(j, i).toString()) + ',');
                    } else if (model.getValueAt(j, i).toString().equals("---")){
                        out.write(",");
                    } else {
                        out.write(model.getValueAt(j, i).toString() + ',');
                    }
                }
                else {
                    out.write(",");
                }
            }
            out.write("\n");
        }
        out.close();
    }
}
