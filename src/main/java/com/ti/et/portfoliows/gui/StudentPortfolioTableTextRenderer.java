package com.ti.et.portfoliows.gui;

import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItemGroup;
import com.ti.et.portfoliows.utils.LocaleUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the class summary: scores and averages as percentages, dates in the
 * locale's form, an assignment's type with its icon, and names as text.
 */
public class StudentPortfolioTableTextRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    /** As many fraction digits as the copy action writes, so a copied score pastes back unchanged. */
    private static final int MAX_FRACTION_DIGITS = 3;

    private final IResourceManagement resourceManagement;

    public StudentPortfolioTableTextRenderer(IResourceManagement resourceManagement) {
        this.resourceManagement = resourceManagement;
    }

    /**
     * @param value a score in percent, such as 87.25
     * @return the score as the table shows it, such as "87.25%"
     */
    public static String getDecimalAsFormattedPercentageString(BigDecimal value) {
        // The default locale sets the separators, so 1234.5 shows as "1,234.5%" in English. The
        // cast holds only while that locale's number format is a DecimalFormat.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        // Whole scores get no fraction and longer ones are rounded to three digits: 87 gives "87%"
        // and 87.12345 gives "87.123%".
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        return format.format(value) + '%';
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Super sets the selection colours and the value's own text; the branches below then
        // replace the text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // One renderer draws every cell, so the icon of a type cell would stay on the cells drawn
        // after it without this reset.
        setIcon(null);
        // Reset for the same reason, since the branch for the row names sets leading alignment.
        setHorizontalAlignment(SwingConstants.CENTER);
        if (value instanceof AssignmentStudentPortfolioItem) {
            BigDecimal score = ((AssignmentStudentPortfolioItem) value).getScore();
            // A missing score is left blank here, although the item's own text for it is "---".
            setText(score == null ? "" : getDecimalAsFormattedPercentageString(score));
        } else if (value instanceof BigDecimal) {
            setText(getDecimalAsFormattedPercentageString((BigDecimal) value));
        } else if (value instanceof Timestamp) {
            setText(LocaleUtils.getLocalizedMonthDayYearDate((Timestamp) value));
        } else if (value instanceof PortfolioItemGroup) {
            String type = ((PortfolioItemGroup) value).getEventType();
            setIcon(resourceManagement.getImageIcon("app.panel.assignments.types." + type + ".icon"));
            setText(resourceManagement.lookupMessage("studentPortfolioView.eventType." + type));
        } else if (table.getColumnCount() == 1) {
            // the names of the rows
            setHorizontalAlignment(SwingConstants.LEADING);
        }
        return this;
    }
}
