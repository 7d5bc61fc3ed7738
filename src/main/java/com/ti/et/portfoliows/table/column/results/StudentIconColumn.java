/*
 * A read-only, unsortable column that shows the same selection icon in every student row.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StudentIconColumn extends ResultsColumnData {
    
    /**
     * One icon instance is built per column, loaded from the classpath, and returned for every
     * row.
     */
    private final Icon icon = new StudentIcon(getClass().getResource("/res/icons/ClassAnalysis/selectRow12.png"));
    
    public StudentIconColumn(String headerKey, AssessmentAnalysisModel model) {
        super(headerKey, model);
    }
    
    /**
     * @see com.ti.eps.content.dataModel.analysis.AbstractColumnData#isSortable()
     */
    public boolean isSortable() {
        // Every row holds the same icon, so sorting on this column would not order anything.
        return false;
    }

    public Object getValue(StudentResultsModel model) {
        return icon;
    }

    public Class<?> getColumnClass() {
        return Icon.class;
    }
    
    private class StudentIcon extends ImageIcon {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         * @param image
         */
        public StudentIcon(URL image) {
            super(image);
        }
        
        /**
         * Returns empty text instead of ImageIcon's default description, so any text taken from
         * the cell is blank.
         */
        public String toString() {
            return "";
        }
    }

    public void setValue(Participant participant, Object value) {
    }
}
