package com.ti.et.portfoliows.gui;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.file.RedistributeHistoyPanelFilesAction;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.view.PortfolioToolBar;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/**
 * This class is the cell editor used by the {@code StudentsGradesTable}. When the editing of a student cell in the
 * {@code StudentsGradesTable} stops, the entered score is set on the edited student portfolio item.
 *
 */
public class StudentPortfolioTableCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener
{

	private static final long serialVersionUID = 1699447487713348018L;

	/**
	 * Mouse-started editing needs a double click, so a single click only selects the cell.
	 */
	private static final int CLICK_COUNT_TO_START = 2;

	protected JFormattedTextField mTextField = new JFormattedTextField();
	private AssignmentStudentPortfolioItem mCurrentStudentPortfolioItem;
	protected IApplication mApp;

	// glass pane on top of mTextField to trap mouse clicks
	private final JFrame mFrame;
	private Component mPrevGlassPane;
	private final EditorGlassPane mEditorGlassPane;

	protected NumberFormatter intFormatter;

	public StudentPortfolioTableCellEditor(final IApplication app, final int min, final int max)
	{
		super();
		mApp = app;
		mFrame = mApp.getMainFrame();
		final Double minValue = new Double(min);

		// Fraction digits are unlimited and parsing yields BigDecimal, so a score such as 87.25
		// keeps every entered digit.
		final NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(Integer.MAX_VALUE);
		((DecimalFormat) format).setParseBigDecimal(true);
		intFormatter = new NumberFormatter(format)
		{

			private static final long serialVersionUID = 1L;

			// A trailing percent sign is accepted, because the editor shows BigDecimal scores with
			// "%" appended; "85 %" parses as 85. Null, empty or "null" text returns null.
			@Override
			public Object stringToValue(String text) throws ParseException
			{
				BigDecimal value = null;
				if (!isNullOrEmpty(text))
				{
					try
					{
						text = text.trim();
						if (text.endsWith("%"))
						{
							text = text.substring(0, text.length() - 1).trim();
						}

						ParsePosition pos = new ParsePosition(0);
						value = (BigDecimal) ((DecimalFormat) getFormat()).parse(text, pos);
						// DecimalFormat stops at the first character it cannot read, so "12abc"
						// would otherwise become 12; this check rejects any leftover text.
						if (value == null || pos.getIndex() != text.length())
						{
							throw new NumberFormatException("Score not fully parsed");
						}
						// Validates the value against the formatter's bounds
						super.stringToValue(value.toString());
					}
					catch (final NumberFormatException ne)
					{
						// NumberFormatException is rethrown as a parse exception, so callers such
						// as commitEdit see one failure type.
						throw new PortfolioParseException(ne.getMessage(), 0, ne);
					}
				}
				return value;
			}
		};
		intFormatter.setFormat(format);
		// Only the minimum is set here; the max argument is not applied to the formatter.
		intFormatter.setMinimum(minValue);
		mTextField.setFormatterFactory(new DefaultFormatterFactory(intFormatter));
		mTextField.setHorizontalAlignment(SwingConstants.TRAILING);
		// PERSIST keeps invalid text in the field when focus is lost, so the user can still
		// correct it.
		mTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);

		mEditorGlassPane = new EditorGlassPane(mTextField);

		setupActions();

		addCellEditorListener(this);
	}

	private void setupActions()
	{
		mTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "validateOnEnter");
		mTextField.getActionMap().put("validateOnEnter", new AbstractAction()
		{
			private static final long serialVersionUID = 5688690466198334056L;

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				StudentPortfolioTableCellEditor.this.stopCellEditing();
			}
		});
		mTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelOnEscape");
		mTextField.getActionMap().put("cancelOnEscape", new AbstractAction()
		{
			private static final long serialVersionUID = 9202777486116997029L;

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				StudentPortfolioTableCellEditor.this.cancelCellEditing();
			}
		});
	}

	/**
	 * Return true if editing can be started
	 *
	 * @param event an event that has occurred over the component
	 * @return true if editing can be started
	 * @see javax.swing.CellEditor#isCellEditable
	 */
	@Override
	public boolean isCellEditable(final EventObject event)
	{
		int clickCount = 0;
		boolean answer;
		if (event instanceof MouseEvent)
		{
			clickCount = CLICK_COUNT_TO_START;
			answer = ((MouseEvent) event).getClickCount() >= clickCount;
		}
		else if (event instanceof KeyEvent)
		{
			// A key starts editing only when no modifier is held and the key is not Delete.
			answer = ((KeyEvent) event).getModifiers() <= 0 && ((KeyEvent) event).getKeyCode() != KeyEvent.VK_DELETE;
		}
		else
		{
			answer = super.isCellEditable(event);
		}

		return answer;
	}

	/**
	 * Set an initial data
	 *
	 * @param table the current table
	 * @param value the current value
	 * @param isSelected is the cell has been selected
	 * @param row is the cell row index
	 * @param col is the cell column index
	 * @return the text field used to enter info
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
		final int col)
	{
		if (value instanceof AssignmentStudentPortfolioItem)
		{
			// We have a student portfolio item
			mCurrentStudentPortfolioItem = (AssignmentStudentPortfolioItem) value;

			final Object cellEditor = mCurrentStudentPortfolioItem.getEdit();
			if (cellEditor instanceof BigDecimal)
			{
				// Setting the value first lets the formatter render it, then "%" is appended to
				// the displayed text only. The stored value stays the plain number.
				mTextField.setValue((BigDecimal) cellEditor);
				mTextField.setText(mTextField.getText() + '%');
			}
			else
			{
				// A non-BigDecimal edit value is shown as its text; an empty string also clears
				// the committed value, so a previous score is not kept behind a blank field.
				final String editText = cellEditor.toString();
				if ((editText != null) && !editText.equals("null"))
				{
					mTextField.setText(editText);
					if (editText.isEmpty())
					{
						mTextField.setValue(null);
					}
				}
				else
				{
					mTextField.setValue(null);
				}
			}
		}

		mTextField.selectAll();

		// Activate the glass pane to trap the mouse events
		activateGlassPane(true);

		return mTextField;
	}

	/**
	 * Return the current value
	 *
	 * @return the current value of the text field
	 */
	@Override
	public Object getCellEditorValue()
	{
		return mTextField.getValue();
	}

	/**
	 * Is the value entered by the user valid.
	 *
	 * @return true if the cell editor value is valid and false if it is not, and a message dialog is displayed
	 */
	@Override
	public boolean stopCellEditing()
	{
		boolean answer = isInputValid();
		// Empty input counts as valid, so a blank cell closes without a warning and without
		// changing the score.
		if (!answer && !isNullOrEmpty(mTextField.getText()))
		{
			warnUser();
		}
		if (answer)
		{
			fireEditingStopped();
		}
		return answer;
	}

	/**
	 * Notification that the editing has been canceled
	 *
	 * @param event a change event
	 */
	@Override
	public void editingCanceled(final ChangeEvent event)
	{
		activateGlassPane(false);

	}

	/**
	 * Notification that the editing has successfully finished
	 *
	 * @param event a change event
	 */
	@Override
	public void editingStopped(final ChangeEvent event)
	{
		if (mCurrentStudentPortfolioItem != null)
		{
			final String text = mTextField.getText();
			if (!isNullOrEmpty(text))
			{
				// The value was committed in isInputValid before editing stopped, so it reflects
				// the text just entered.
				final BigDecimal oBigDecimal = (BigDecimal) mTextField.getValue();
				mCurrentStudentPortfolioItem.setScore(oBigDecimal, "action.portfolio.editScore");
			}
		}

		// and deactivate the glasspane
		activateGlassPane(false);

	}

	/**
	 * Installs the editor glass pane on the main frame, or restores the previous glass pane.
	 *
	 * @param visible true to install the editor glass pane, false to restore the previous one
	 */
	protected void activateGlassPane(final boolean visible)
	{
		if (visible)
		{
			// The frame's current glass pane is saved so it can be put back. Activating twice
			// without deactivating would save the editor pane itself and lose the earlier one.
			mPrevGlassPane = mFrame.getGlassPane();
			mFrame.setGlassPane(mEditorGlassPane);
			mEditorGlassPane.setVisible(visible);
		}
		else
		{
			mEditorGlassPane.setVisible(visible);
			mFrame.setGlassPane(mPrevGlassPane);
		}
	}

	/**
	 * Display a modal message dialog to warn the user about the invalid value and allow them to fix it
	 */
	protected void warnUser()
	{
		final Object[] options = { mApp.getResourceManager().lookupMessage(
			"studentPortfolioView.tablePortfolio.studentGradesEditor.button") };
		JOptionPane.showOptionDialog(mFrame,
			mApp.getResourceManager().lookupMessage("studentPortfolioView.tablePortfolio.studentGradesEditor.text"),
			mApp.getResourceManager().lookupMessage("studentPortfolioView.tablePortfolio.studentGradesEditor.title"),
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

		mTextField.selectAll();
	}

	/**
	 * Is the value entered by the user valid.
	 *
	 * @return true if the cell editor value is valid and false if it is not
	 */
	protected boolean isInputValid()
	{
		boolean answer = true;

		final String text = mTextField.getText();
		if (!isNullOrEmpty(text))
		{
			// isEditValid only checks the text; commitEdit is still needed to move the parsed
			// value into the field's value.
			if (mTextField.isEditValid())
			{
				// Must try the conversion
				try
				{
					mTextField.commitEdit();
				}
				catch (final ParseException pe)
				{
					answer = false;
				}
			}
			else
			{
				answer = false;
			}
		}
		return answer;
	}

	/**
	 * @return the formatter used to parse the entered score
	 */
	public NumberFormatter getIntFormatter()
	{
		return intFormatter;
	}

	/**
	 * Check if the string is empty, null or the text "null"
	 *
	 * @param str the string to be checked
	 * @return true if the string is empty, null or the text "null"
	 */
	boolean isNullOrEmpty(final String str)
	{
		// The literal text "null" is treated like a missing value, matching how
		// getTableCellEditorComponent skips it.
		return ((str == null) || str.equals("") || str.equals("null")) ? true : false;
	}

	/**
	 * Glass pane trapping the mouse events while a cell is edited
	 *
	 */
	@SuppressWarnings("serial")
	class EditorGlassPane extends JComponent
	{

		private static final long serialVersionUID = 4416007278988076919L;

		private final MouseInputListener listener;

		public EditorGlassPane(final JTextComponent textField)
		{
			listener = new EditorMouseListener(textField, this);
			addMouseListener(listener);
			addMouseMotionListener(listener);
		}

		/**
		 * Activate or deactivate the listener;
		 *
		 * @param visible true to active and false to deactivate
		 */
		@Override
		public void setVisible(final boolean visible)
		{
			if (visible)
			{
				((EditorMouseListener) listener).setLastComponent(null);
			}
			super.setVisible(visible);
		}
	}

	/**
	 * Mouse listener of the glass pane, redispatching the events to the underlying components
	 *
	 */
	class EditorMouseListener extends MouseInputAdapter
	{
		private final EditorGlassPane glassPane;
		private final Component liveComponent;
		private Component lastComponent;

		/**
		 * Constructor
		 *
		 * @param comp UI associated to the listener
		 * @param glassPane the glass pane this listener is attached to
		 */
		public EditorMouseListener(final Component comp, final EditorGlassPane glassPane)
		{
			this.liveComponent = comp;
			this.glassPane = glassPane;
		}

		/**
		 * @param comp the component that last received a redispatched event
		 */
		private void setLastComponent(final Component comp)
		{
			lastComponent = comp;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseMoved(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseDragged(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseEntered(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(final MouseEvent mouseEvent)
		{
			redispatchMouseEvent(mouseEvent);
		}

		/**
		 * Forwards the event to the deepest component under the mouse, when allowed.
		 *
		 * @param mouseEvent the event received by the glass pane
		 */
		private void redispatchMouseEvent(final MouseEvent mouseEvent)
		{
			final JLayeredPane layeredPane = mFrame.getLayeredPane();
			final Point glassPanePoint = mouseEvent.getPoint();
			Component component = null;
			final Point layeredPanePoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, layeredPane);

			// The glass pane covers the frame, so the target is found in the layered pane below it
			// and the event is converted into that component's coordinates.
			component = SwingUtilities.getDeepestComponentAt(layeredPane, layeredPanePoint.x, layeredPanePoint.y);
			Point componentPoint = null;
			// When the pointer moves onto a different component, synthetic exit and enter events
			// are sent to keep hover effects correct, since the glass pane swallows the real ones.
			if (mouseEvent.getID() == MouseEvent.MOUSE_MOVED && !component.equals(lastComponent))
			{
				if (lastComponent != null)
				{
					componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, lastComponent);
					lastComponent.dispatchEvent(new MouseEvent(lastComponent, MouseEvent.MOUSE_EXITED, mouseEvent.getWhen(),
						mouseEvent.getModifiers(), componentPoint.x, componentPoint.y, mouseEvent.getClickCount(),
						mouseEvent.isPopupTrigger()));
				}
				componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, component);
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_ENTERED, mouseEvent.getWhen(),
					mouseEvent.getModifiers(), componentPoint.x, componentPoint.y, mouseEvent.getClickCount(),
					mouseEvent.isPopupTrigger()));
			}
			else if (shouldRedispatch(component)
				|| (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED || mouseEvent.getID() == MouseEvent.MOUSE_PRESSED)
				&& StudentPortfolioTableCellEditor.this.stopCellEditing())
			{
				componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, component);
				component.dispatchEvent(new MouseEvent(component, mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent.getModifiers(),
					componentPoint.x, componentPoint.y, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger()));
			}
			lastComponent = component;
		}

		/**
		 * @param comp the component under the mouse
		 * @return true if the event may be forwarded to the component without stopping the editing
		 */
		private boolean shouldRedispatch(final Component comp)
		{
			// Toolbar buttons with portfolio actions may act while editing continues, except the
			// redistribute action.
			return comp != null
				&& (comp.equals(liveComponent) || (comp.getParent() instanceof PortfolioToolBar
					&& comp instanceof JButton
					&& ((JButton) comp).getAction() instanceof PortfolioBaseAbstractAction && !(((JButton) comp).getAction() instanceof RedistributeHistoyPanelFilesAction)));
		}
	}
}
