package com.ti.et.portfoliows.gui;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.util.Percentage;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A table cell editor that specifically fires the correct events when the
 * editing has stopped, or has been cancelled, and the table is a single
 * assignment table.
 */
public class PortfolioSingleAssignmentCellEditor extends StudentPortfolioTableCellEditor {

	/** Generated serial ID. */
	private static final long serialVersionUID = 4173875143106827828L;

	/**
	 * this int as well as tableRowOffset will be the w & h differences between
	 * the table that generated an editing event and the PortfolioTable itself.
	 * This will make the difference between (e.g.) row 0 in the lower table
	 * (where the score is actually edited) and row 3 in PortfolioTable:
	 * correctRow = paramRow - tableRowOffset
	 */
	private int tableColumnOffset;

	/** Second offset in the PortfolioTable coordinate space. */
	private int tableRowOffset;

	private int editingColumnWithOffset;
	private int editingRowWithOffset;

	private PortfolioSingleAssignmentTable fullTable;

	private JTable currentTable;

	private Object editingValue;

	public PortfolioSingleAssignmentCellEditor(IApplication app, PortfolioSingleAssignmentTable table,
			int minimum, TableModel studentTableModel, TableModel pointsTableModel, int colOffset,
			int rowOffset) {
		super(app, minimum, 100);
		tableRowOffset = rowOffset;
		tableColumnOffset = colOffset;
		fullTable = table;
		// The fraction digit limits only affect how numbers are shown; a value of 5 is shown as
		// "5.0", and any decimals entered are kept.
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(Integer.MAX_VALUE);
		formatter.setMinimumFractionDigits(1);
		intFormatter = new NumberFormatter(formatter) {
			private static final long serialVersionUID = 1L;

			@Override
			public Object stringToValue(String text) throws ParseException {
                Object newValue = null;
                if (!isNullOrEmpty(text)) {
                    try {

                        String trimmedText = text.trim();
                        //
                        // The purpose of the next test is to make sure that a 
                        // percentage cannot be entered in a column that does 
                        // not accept percentages.
                        //
                        if (trimmedText.endsWith("%")) {
                            // A trailing % is accepted only in a percentage column; anywhere else
                            // it becomes a PortfolioParseException.
                            if (!isEditingPercentageColumn()) {
                                throw new NumberFormatException();
                            }
                            trimmedText = trimmedText.substring(0, trimmedText.length() -1).trim();
                        }

                        // Try to parse the text
                        ParsePosition pos = new ParsePosition(0);
                        Number number = ((DecimalFormat) getFormat()).parse(trimmedText, pos);

                        //
                        // The purpose of the next test is to make sure that
                        // there are no leftover characters that would be
                        // accepted by a lenient parse but make no sense,
                        // such as '1T'.
                        //
                        if (pos.getErrorIndex() != -1 || pos.getIndex() != trimmedText.length()) {
                            throw new NumberFormatException("There was an error parsing the socre, or it was not fully parsed");
                        }
                        // Every value is returned as a Double, which the casts in stopCellEditing
                        // and isInputValid rely on.
                        newValue = number instanceof Double ? (Double) number : number.doubleValue();

                    } catch (NumberFormatException e) {
                        throw new PortfolioParseException(e.getMessage(), 0, e);
                    }
                }
                return newValue;
            }

		};
		intFormatter.setFormat(formatter);
		intFormatter.setMinimum(minimum);
		mTextField.setFormatterFactory(new DefaultFormatterFactory(intFormatter));
	}
	
	public PortfolioSingleAssignmentCellEditor(IApplication app, TableModel studentTableModel, TableModel pointsTableModel) {
		this(app, null, 0, studentTableModel, pointsTableModel, 0, 0);
	}

	/**
	 * When the editor stops editing, the edited coordinates are converted
	 * back using tableRowOffset and tableColumnOffset, and the score is set
	 * on the full table for the table that generated this editor.
	 */
	@Override
	public boolean stopCellEditing() {
		String s = mTextField.getText().trim();

		// Check if what was entered is different than what
		// was there prior to editing
		Object valueAt = currentTable.getValueAt(editingRowWithOffset - tableRowOffset, editingColumnWithOffset
				- tableColumnOffset);
		// If the text is the same as the old value, editing stops without writing a score; the
		// method returns true.
		if (valueAt != null && valueAt.toString().equals(s)) {
			fireEditingStopped();
			return true;
		}

		boolean returnValue;
		// Without a full table (the three-argument constructor) the editor works as a plain cell
		// editor: the table it edits takes the value when editing stops.
		if (s != null && !s.equals("") && (fullTable == null || !fullTable.wasEditorCancelled())) {
			// check if user has entered anything incorrect
			if (!isInputValid()) {
				warnUser();

				// On invalid input the selection in the two lower tables is cleared and focus is
				// returned so the user can correct the text.
				if (fullTable != null) {
					JTable[][] tableArray = fullTable.getTableArray();
					tableArray[1][1].clearSelection();
					tableArray[1][2].clearSelection();
				}
				mTextField.requestFocus();
				returnValue = false;
			} else {
				// capture the value before firing off the event
				editingValue = mTextField.getValue();
				if (fullTable != null) {
					fullTable.setIsEditing(true);
				}
				if (isEditingPercentageColumn()) {
					// A percentage entered as 85 is stored as 0.85. BigDecimal shifts the decimal
					// point exactly, avoiding the binary rounding of dividing by 100.
					editingValue = BigDecimal.valueOf(((Double) editingValue).doubleValue()).movePointLeft(2)
							.doubleValue();
					mTextField.setValue(new Percentage(((Double) editingValue).doubleValue()));
				}

				if (fullTable != null) {
					fullTable.setScore((editingRowWithOffset - tableRowOffset),
							(editingColumnWithOffset - tableColumnOffset), currentTable, (Double) editingValue);
					fullTable.setIsEditing(false);
				}

				fireEditingStopped();
				returnValue = true;
			}
		} else {
			// Empty text, or a cancel recorded by editingCanceled, ends as a cancel. The cancel
			// flag is then reset for the next edit.
			cancelCellEditing();
			if (fullTable != null) {
				fullTable.setWasEditorCancelled(false);
			}
			returnValue = true;
		}

		return returnValue;
	}

	/**
	 * In addition to the regular table cell editor functionality, we also want
	 * to keep track of which lower table is the one that generated this editor,
	 * because this information will be used later when the user stops editing
	 * the cell.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (fullTable != null) {
			fullTable.setIsEditorON(true);
			fullTable.setWasEditorCancelled(false);
		}
		currentTable = table;

		editingColumnWithOffset = tableColumnOffset + column;
		editingRowWithOffset = tableRowOffset + row;

		if (value instanceof Percentage) {
			Percentage p = (Percentage) value;
			double doubleValue = p.doubleValue();
			// A Percentage of 0.85 is shown for editing as 85.0% and becomes 0.85 again in
			// stopCellEditing.
			BigDecimal valueToBigDecimal = BigDecimal.valueOf(doubleValue).movePointRight(2);

			Double d = Double.valueOf(valueToBigDecimal.toString());
			mTextField.setValue(d);
			mTextField.setText(mTextField.getText().toString() + "%");
		} else if (value instanceof Number) {
			Number n = (Number) value;
			mTextField.setValue(n);
		} else {
			mTextField.setText((value == null) ? "" : value.toString());
		}

		mTextField.selectAll();
		mTextField.requestFocus();

		activateGlassPane(true);

		return mTextField;
	}

	/**
	 * don't allow negative values
	 */
	@Override
	protected boolean isInputValid() {
		boolean isValid = super.isInputValid();

		try {
			// Negative scores are rejected here, in addition to the minimum set on the formatter.
			isValid = isValid && ((Double) mTextField.getValue()).doubleValue() >= 0;
			if (tableRowOffset > 0 && isValid) { // then we're in the modified
													// score table
				isValid = true;
			}
		} catch (NumberFormatException e) {
			isValid = false;
		}

		return isValid;
	}

	@Override
	public void editingCanceled(ChangeEvent event) {
		activateGlassPane(false);
		if (fullTable != null) {
			fullTable.setWasEditorCancelled(true);
		}
	}

	public void selectText(String text) {
		mTextField.setText(text);
		mTextField.requestFocus();
		mTextField.selectAll();
	}

	private boolean isEditingPercentageColumn() {
        return currentTable.getValueAt(editingRowWithOffset - tableRowOffset, editingColumnWithOffset
				- tableColumnOffset) instanceof Percentage ||
				currentTable.getColumnName(editingColumnWithOffset - tableColumnOffset).equals("%");
	}

}
