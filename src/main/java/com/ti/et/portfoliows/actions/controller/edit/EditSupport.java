package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.gui.StudentPortfolioTable;
import com.ti.et.portfoliows.view.PortfolioPerspective;
import com.ti.et.portfoliows.view.PortfolioWorkingArea;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What the edit actions share: finding the class summary table, reading the clipboard and
 * reading a score from a text.
 */
final class EditSupport {

    private static final Logger LOG = Logger.getLogger(EditSupport.class.getName());

    private EditSupport() {
    }

    /** @return the class summary table of the workspace, or null before it is built */
    static StudentPortfolioTable findSummaryTable(IApplication app) {
        StudentPortfolioTable table = null;
        if (app.getPerspective() instanceof PortfolioPerspective) {
            PortfolioWorkingArea area = ((PortfolioPerspective) app.getPerspective()).getPanelArea();
            if (area != null && area.getPortfolioPanel() != null) {
                table = area.getPortfolioPanel().getStudentPortfolioTable();
            }
        }
        return table;
    }

    /** @return the text on the system clipboard, or null when it holds none */
    static String getClipboardText() {
        String text = null;
        try {
            // Checks the flavor first, so getData is never asked for text the clipboard lacks.
            if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            }
        } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
            LOG.log(Level.FINE, "the clipboard can't be read", e);
        }
        return text;
    }

    /**
     * Reads a score as the tables show it: a number, maybe with a percent sign, such as "85" or
     * "87.5%".
     *
     * @return the number, or null when the text is not a number of zero or more
     */
    static BigDecimal parseScore(String text) {
        BigDecimal score = null;
        if (text != null) {
            String trimmed = text.trim();
            // Removes one trailing percent sign only; "85%%" is not a score.
            if (trimmed.endsWith("%")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
            }
            // Uses the default locale. "87,5" is read in locales with a decimal comma, and
            // grouping is accepted, so "1,000" is 1000 in English.
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
            // Makes parse return a BigDecimal, which the casts below need, and keeps "87.5" from
            // going through double.
            format.setParseBigDecimal(true);
            ParsePosition pos = new ParsePosition(0);
            Number number = format.parse(trimmed, pos);
            // parse stops at the first non-number character, so the index test rejects "85abc",
            // which would otherwise read as 85. Empty text and negatives such as "-3" give null.
            if (number != null && !trimmed.isEmpty() && pos.getIndex() == trimmed.length()
                    && ((BigDecimal) number).signum() >= 0) {
                score = (BigDecimal) number;
            }
        }
        return score;
    }
}
