/*
 * Renders a cell's value, blanking it and styling it as not contributed when the row's participant
 * is absent from the model's responded set, and styling rows with false in view column 0 as not
 * shown. The participant comes from the participant column, or, when that column is hidden through
 * HideTableColumnModel, from the contribution in whichever view column displays it. The font
 * reflects only the not-shown flag, while the colour reflects both flags.
 */
package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.reviewws.model.EmptyActivityModel;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TimeCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	private static IActivityModel model;

	/**
	 * Null is ignored, so the previous model stays; until a non-null model arrives, or while it is
	 * an EmptyActivityModel, the responded check is skipped.
	 */
	static public void setActiveModel(IActivityModel anActiveModel) {
		if (anActiveModel != null)
			model = anActiveModel;
	}
	
	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		
		boolean notBeingShown = false;
		boolean notBeingContributed = false; 
		IParticipant participant = null;
		
		if (model != null && !(model instanceof EmptyActivityModel)) {
            Set<IParticipant> students  = model.getStudentsAndTeacherThatRespondedSet();

            // The cast requires the table to use a HideTableColumnModel; any other column model
            // throws ClassCastException.
            HideTableColumnModel colmod = (HideTableColumnModel)table.getColumnModel();
            if (colmod != null) {
            	// model column 1 holds the participant, column 2 the contribution
            	if(colmod.isColumnVisible(ActivityContributionTableModel.PARTICIPANT)) {
               	    // View column 1 is read directly here, whereas the else branch maps the
               	    // contribution's model index to its current view index.
               	    participant = (IParticipant)table.getValueAt(row, 1);
                } else {
                    int view_column = colmod.getVisibleColumnIndexByModelIndex(ActivityContributionTableModel.CONTRIBUTION);
                    IContribution ic = (IContribution)table.getValueAt(row, view_column);
             	    participant = ic.getParticipant();
                }
            }
             
            if (participant != null) {	                
		        if ( !students.contains(participant)) { 
		        	notBeingContributed = true;
		        	// Clearing the value empties the cell text, so a participant with no response
		        	// shows a blank cell.
		        	value = "";
		        }
            }
        }
		// Unlike the responded check, the inclusion flag is read even when no model is set, and a
		// null there throws on unboxing.
		Boolean included = (Boolean) table.getValueAt(row, 0);
		if (!included) {
        	notBeingShown = true;
        } 
		// Render the Overall Component
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Now set it to include special prop
		setFont(GenericResponseCellRenderer.getFontForRenderering(isSelected, notBeingShown, false)); // no student prop to consider
		setForeground(GenericResponseCellRenderer.getTextColorForRenderering(isSelected, notBeingShown, notBeingContributed));
		setBorder(noFocusBorder);

		return this;
	}

}
