/*
 * Renders the participant cell as a leading space plus the participant's displayable name, styled
 * by GenericResponseCellRenderer's shared font and colour rules. A row whose view column 0 holds
 * false is styled as not shown, and an included row whose participant is absent from the model's
 * responded set is styled as not contributed.
 */
package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.reviewws.model.EmptyActivityModel;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StudentNameCellRenderer extends DefaultTableCellRenderer {

	private static IActivityModel model;

	/**
	 * Null is ignored, so the last non-null model stays active; with no model yet, or an
	 * EmptyActivityModel, neither styling flag is set.
	 */
	static public void setActiveModel(IActivityModel anActiveModel) {
		if (anActiveModel != null)
			model = anActiveModel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		boolean notBeingShown = false;
		boolean notBeingContributed = false; 
		// A null value leaves only the leading space as the text.
		String studentName = " ";

		IParticipant participant = null;
		
		if (value != null) {
			participant = (IParticipant)value;
			studentName = studentName + participant.getDisplayableName();
		}

		if (model != null && !(model instanceof EmptyActivityModel)) {
            Set<IParticipant> students  = model.getStudentsAndTeacherThatRespondedSet();
            // View column 0 must hold a Boolean inclusion flag; a null there throws on unboxing.
            Boolean included = (Boolean) table.getValueAt(row, 0);

        	if (included) {
	        	PersonParticipant student = (PersonParticipant) participant;
		        if ( !students.contains(participant))
		        	notBeingContributed = true ;
	        } else {
	        	notBeingShown = true;
	        }
		}
		super.getTableCellRendererComponent(table, studentName, isSelected,
				hasFocus, row, column);
		setFont(GenericResponseCellRenderer.getFontForRenderering(isSelected, notBeingShown, notBeingContributed));
		setForeground(GenericResponseCellRenderer.getTextColorForRenderering(isSelected, notBeingShown, notBeingContributed));
		setBorder(noFocusBorder);
		return this;
	}



	
}
