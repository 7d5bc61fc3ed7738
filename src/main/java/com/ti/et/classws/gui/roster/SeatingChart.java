/*
 * Shows the students of the selected class as a grid of seats, each a label with picture and name,
 * placed by hand in doLayout because the panel has no layout manager. Mouse clicks and keys turn
 * into selections set on the shared SelectionManager; seats are marked only when selectionChanged
 * or another refresh reads that selection back. Roster changes rebuild every seat on the event
 * thread, while name-format, participant-status and class-session events only restyle the existing
 * seats. The seats list, the anchor index, the class shown and the cached popup menu are shared by
 * all the handlers, and rebuild keeps anchor within the seats.
 */
package com.ti.et.classws.gui.roster;

import com.ti.eps.nav.host.actionSupport.NameFormatListener;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.utilities.GuiUtils;
import com.ti.et.classws.gui.utilities.OnScreenPopupMenu;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The roster of the selected class as a seating chart: one seat for each student, the student's
 * picture above the name in the name format chosen, in rows that fill the width. A click selects
 * a student (control adds to the selection, shift selects a range), a click beside the seats
 * selects the class; the arrow keys move the selection; a double click or Enter edits the
 * student; the popup menu and the edit keys work as in the student list. Logged-in students and
 * the status of the class record event selected show as in the student list.
 */
public class SeatingChart extends JPanel implements SelectionListener, Scrollable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(SeatingChart.class.getName());

    /** Size of a seat. */
    private static final int SEAT_WIDTH = 110;
    private static final int SEAT_HEIGHT = 76;
    /** Space around the seats. */
    private static final int GAP = 8;
    /** Size of the students' pictures. */
    private static final int PICTURE_SIZE = 32;

    private final SelectionManager selectionManager;
    private final Roster roster;
    private final ClassApplication app;
    private final IResourceManagement resourceManager;
    /**
     * Seats in the order the class lists its students; anchor, shift ranges and arrow moves all
     * count in indices of this list.
     */
    private final List<Seat> seats = new ArrayList<Seat>();
    /**
     * The class shown; while null there are no seats and select sets an empty selection.
     */
    private ClassPeriod classPeriod;
    /** The seat the keys move from, and the other end of a shift-click range. */
    private int anchor = -1;
    /**
     * Built on first use and reused; dropped on every selection or roster change so that the move
     * and copy submenus list the current classes.
     */
    private OnScreenPopupMenu popupMenu;

    public SeatingChart(SelectionManager selectionManager, HostModelManager manager, PropertyManager propertyManager,
            ClassApplication app) {
        // A null layout, so seats keep the bounds doLayout gives them.
        super(null);
        this.selectionManager = selectionManager;
        this.roster = manager.getRoster();
        this.app = app;
        this.resourceManager = app.getResourceManager();
        setName("seatingChart");
        setFocusable(true);
        // Unselected seats without a status color copy this background in Seat.update.
        setBackground(UIManager.getColor("List.background"));
        // Registering makes Swing ask getToolTipText(MouseEvent) at each mouse position, so each
        // seat gets its own tooltip.
        ToolTipManager.sharedInstance().registerComponent(this);
        setupKeys();
        setupListeners();
        // Read before rebuild so the first seats made belong to the class already selected.
        classPeriod = selectionManager.getSelectedClassPeriod();
        rebuild();
    }

    private void setupListeners() {
        addMouseListener(new SeatMouseListener());
        // Focus changes restyle the seats because the dashed border on the anchor seat shows only
        // while the chart owns the focus.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                refreshSeats();
            }

            @Override
            public void focusLost(FocusEvent e) {
                refreshSeats();
            }
        });
        // Any change to the roster nodes rebuilds all seats, since students may have been added,
        // removed or renamed.
        roster.addRosterListener(new RosterListener() {
            public void rosterNodesChanged(RosterModelEvent event) {
                rosterChanged();
            }

            public void rosterNodesInserted(RosterModelEvent event) {
                rosterChanged();
            }

            public void rosterNodesRemoved(RosterModelEvent event) {
                rosterChanged();
            }
        });
        // These events change only how seats look, so they restyle the seats without making new
        // ones.
        NameFormatManager.addNameFormatListener(new NameFormatListener() {
            public void nameFormatChanged() {
                refreshLater();
            }
        });
        NavCompLocator.getInstance().getParticipantStatusManager().addListener(new ParticipantStatusManager.Listener() {
            public void statusUpdated(ParticipantStatusManager manager) {
                refreshLater();
            }
        });
        ClassSession.addListener(new ClassSession.Listener() {
            public void open(ClassPeriod period) {
                refreshLater();
            }

            // Nothing is done when a session starts closing; the seats are restyled once it has
            // closed.
            public void close() {
            }

            public void closed() {
                refreshLater();
            }

            public void addUserSession(UserSession session) {
                refreshLater();
            }

            public void removeUserSession(UserSession session) {
                refreshLater();
            }
        });
    }

    /**
     * Listeners may be called off the event thread; onEdt runs the task at once on that thread and
     * queues it otherwise.
     */
    private void refreshLater() {
        onEdt(new Runnable() {
            public void run() {
                refreshSeats();
            }
        });
    }

    private void rosterChanged() {
        onEdt(new Runnable() {
            public void run() {
                // The cached menu is dropped because the classes it lists may have changed.
                popupMenu = null;
                rebuild();
            }
        });
    }

    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    private void setupKeys() {
        // These bindings fire while the chart or any component inside it has the focus.
        InputMap map = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actions = getActionMap();
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), "popupTriggered");
        actions.put("popupTriggered", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // The popup opens under the anchor seat's bottom-left corner, or near the chart's
                // top-left corner when there is no anchor.
                Rectangle r = anchor >= 0 && anchor < seats.size() ? seats.get(anchor).getBounds()
                        : new Rectangle(GAP, GAP, 0, 0);
                showPopup(r.x, r.y + r.height);
            }
        });
        // Left and right step one seat through the list; up and down step a whole row, columns()
        // seats at a time.
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "seatLeft");
        actions.put("seatLeft", new MoveAction(-1, false));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "seatRight");
        actions.put("seatRight", new MoveAction(1, false));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "seatUp");
        actions.put("seatUp", new MoveAction(-1, true));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "seatDown");
        actions.put("seatDown", new MoveAction(1, true));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "editStudent");
        actions.put("editStudent", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                launchEditor();
            }
        });
        // Cut, copy and paste reuse the application's own actions under their own accelerators; an
        // action without an accelerator gets no key binding here.
        for (String name : new String[] {ClassActionManager.CUT_ACTION, ClassActionManager.COPY_ACTION,
            ClassActionManager.PASTE_ACTION}) {
            Action action = app.getActionManager().getAction(name);
            KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            if (key != null) {
                map.put(key, name);
                actions.put(name, action);
            }
        }
    }

    /**
     * Selects the first student and takes the focus, for the keys; nothing is selected in a class
     * without students.
     */
    public void setFirstSelected() {
        requestFocusInWindow();
        if (!seats.isEmpty()) {
            // The anchor is set so the arrow keys continue from the first seat.
            anchor = 0;
            select(new Person[] {seats.get(0).person});
        }
    }

    /** Follows the selection: another class shows its students; the students selected are marked. */
    public void selectionChanged(SelectionEvent event) {
        ClassPeriod newPeriod = event.getSelectionManager().getSelectedClassPeriod();
        popupMenu = null;
        // Null-safe comparison: a change to or from no class counts as another class, while two
        // nulls do not.
        if (newPeriod == null ? classPeriod != null : !newPeriod.equals(classPeriod)) {
            classPeriod = newPeriod;
            // The old anchor indexes the previous class's seats, so it is cleared before the
            // rebuild.
            anchor = -1;
            rebuild();
        } else {
            // For the same class only the marks change, so the seats are kept.
            refreshSeats();
        }
    }

    /** Makes one seat for each student of the class. */
    private void rebuild() {
        // Every seat is discarded; none is reused across rebuilds.
        removeAll();
        seats.clear();
        if (classPeriod != null) {
            for (Student student : classPeriod.getStudents()) {
                Seat seat = new Seat(student);
                seats.add(seat);
                add(seat);
            }
        }
        // Keeps anchor within the new seats: anchor 5 in a class now of 3 students becomes 2, and
        // with no students it becomes -1.
        if (anchor >= seats.size()) {
            anchor = seats.size() - 1;
        }
        refreshSeats();
        // The seat count changed, so the layout and preferred size must be worked out again.
        revalidate();
    }

    /** Shows each seat's name, picture, state and whether it is selected. */
    private void refreshSeats() {
        Selection selection = selectionManager.getSelection();
        for (Seat seat : seats) {
            // A seat is marked only for a person selection in this very class that contains its
            // student; a class selection or another class's students leave every seat unmarked.
            boolean selected = selection instanceof PersonSelection && classPeriod != null
                    && classPeriod.equals(selection.getClassPeriod())
                    && ((PersonSelection) selection).contains(seat.person);
            seat.update(selected);
        }
        repaint();
    }

    /**
     * Reads the flags left by the last refreshSeats, so the result is in seat order, not in the
     * order the students were selected.
     */
    private Person[] selectedPersons() {
        List<Person> persons = new ArrayList<Person>();
        for (Seat seat : seats) {
            if (seat.selected) {
                persons.add(seat.person);
            }
        }
        return persons.toArray(new Person[0]);
    }

    /** Makes those students the selection, or the class when there are none. */
    private void select(Person[] persons) {
        // Only the manager's selection changes here; the seats change when refreshSeats next reads
        // that selection.
        if (classPeriod == null) {
            selectionManager.setSelection(new EmptySelection());
        } else if (persons.length == 0) {
            selectionManager.setSelection(new ClassPeriodSelection(classPeriod));
        } else {
            selectionManager.setSelection(new PersonSelection(persons, classPeriod));
        }
    }

    private int seatAt(int x, int y) {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getBounds().contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Edits the student selected, when one student is. */
    private void launchEditor() {
        Action edit = app.getActionManager().getAction(ClassActionManager.EDIT_STUDENT_ACTION);
        ((ClassBaseAbstractAction) edit).updateEnableState();
        if (edit.isEnabled()) {
            edit.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Edit"));
        }
    }

    private void showPopup(int x, int y) {
        if (popupMenu == null) {
            // createPopupMenu returns null without a class or an action manager; then no menu is
            // shown and the next call tries again.
            popupMenu = RosterPopupFactory.createPopupMenu(roster, classPeriod);
        }
        if (popupMenu != null) {
            popupMenu.show(this, x, y);
        }
    }

    private int columns() {
        // Before the first layout the width is 0, so the viewport's preferred width of 480 is
        // used: (480 - 8) / 118 gives 4 columns.
        int width = getWidth() > 0 ? getWidth() : getPreferredScrollableViewportSize().width;
        // At least one column, which also keeps the divisions in doLayout and getPreferredSize
        // away from zero.
        return Math.max(1, (width - GAP) / (SEAT_WIDTH + GAP));
    }

    /** @return the user name of the student whose seat the mouse is over */
    @Override
    public String getToolTipText(MouseEvent e) {
        int index = seatAt(e.getX(), e.getY());
        // Null over the gaps between seats, so no tooltip shows there.
        return index < 0 ? null : seats.get(index).person.getDisplayID();
    }

    @Override
    public void doLayout() {
        int columns = columns();
        for (int i = 0; i < seats.size(); i++) {
            // Seat i goes to column i % columns and row i / columns; with 4 columns seat 5 lands
            // at x 8 + 118 = 126, y 8 + 84 = 92.
            seats.get(i).setBounds(GAP + (i % columns) * (SEAT_WIDTH + GAP), GAP + (i / columns) * (SEAT_HEIGHT + GAP),
                    SEAT_WIDTH, SEAT_HEIGHT);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        int columns = columns();
        // Rounds up: 9 seats in 4 columns need 3 rows, a height of 8 + 3 * 84 = 260; with no seats
        // the height is only the gap, 8.
        int rows = (seats.size() + columns - 1) / columns;
        return new Dimension(GAP + columns * (SEAT_WIDTH + GAP), GAP + rows * (SEAT_HEIGHT + GAP));
    }

    public Dimension getPreferredScrollableViewportSize() {
        // Room for 4 seats across and 3 rows down: 480 by 260 pixels.
        return new Dimension(4 * (SEAT_WIDTH + GAP) + GAP, 3 * (SEAT_HEIGHT + GAP) + GAP);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A quarter of a seat per unit step: 19 pixels vertically, 27 horizontally.
        return orientation == SwingConstants.VERTICAL ? SEAT_HEIGHT / 4 : SEAT_WIDTH / 4;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block step scrolls by one full visible area.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        // Always as wide as the viewport, so columns() follows the viewport width and no
        // horizontal scrollbar appears.
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        // Stretched to the viewport's height when the rows need less, so clicks below the seats
        // still reach the chart and select the class; otherwise the chart scrolls.
        return getParent() != null && getParent().getHeight() > getPreferredSize().height;
    }

    /** One student's seat. */
    private final class Seat extends JLabel {
        private static final long serialVersionUID = 1L;

        private final Person person;
        /**
         * Set on each update and read by selectedPersons and by the popup logic.
         */
        private boolean selected;

        Seat(Person person) {
            this.person = person;
            setName("seat." + person.getID());
            setHorizontalAlignment(CENTER);
            // Picture above the name, both centered.
            setVerticalTextPosition(BOTTOM);
            setHorizontalTextPosition(CENTER);
            // Opaque so the background colors chosen in update are painted.
            setOpaque(true);
        }

        void update(boolean isSelected) {
            selected = isSelected;
            // Text is set again on each update so a change of name format shows.
            setText(person.getDisplayName());
            RosterGuiUtils.updateStudentRowAttributes(person, this);
            ParticipantStatus status = NavCompLocator.getInstance().getParticipantStatusManager().getStatus(person);
            // The warning check may throw; the failure is logged and the student's earlier warning
            // flag is kept.
            try {
                person.setShouldWarning(RosterGuiUtils.shouldWarningStudentIcon(person));
            } catch (Exception e) {
                LOGGER.log(Level.FINE, "no version information for " + person.getNickName(), e);
            }
            setIcon(person.getIconNameForStatus(status, PICTURE_SIZE, person.isShouldWarning(), resourceManager));
            Color statusColor = GuiUtils.colorForStatus(status);
            // Selection colors win over the status color, which wins over the plain background.
            if (selected) {
                setBackground(UIManager.getColor("List.selectionBackground"));
                setForeground(UIManager.getColor("List.selectionForeground"));
            } else if (statusColor != null) {
                setBackground(statusColor);
                setForeground(Color.WHITE);
            } else {
                setBackground(SeatingChart.this.getBackground());
            }
            Border line = BorderFactory.createLineBorder(selected ? UIManager.getColor("List.selectionBackground")
                    : Color.LIGHT_GRAY);
            // The anchor seat gets an inner dashed border, but only while the chart owns the
            // focus.
            setBorder(seats.indexOf(this) == anchor && SeatingChart.this.isFocusOwner()
                    ? BorderFactory.createCompoundBorder(line, BorderFactory.createDashedBorder(Color.DARK_GRAY))
                    : line);
        }

        @Override
        public Insets getInsets() {
            // Fixed 4-pixel padding on every side, whichever border the seat has.
            return new Insets(4, 4, 4, 4);
        }
    }

    /** Clicks select seats, a double click edits, the popup trigger shows the popup menu. */
    private class SeatMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // The focus is taken first so the keys work after any click.
            requestFocusInWindow();
            int index = seatAt(e.getX(), e.getY());
            // Both press and release are checked, as platforms differ on which one is the popup
            // trigger.
            if (e.isPopupTrigger()) {
                popup(e, index);
                return;
            }
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            // A click beside the seats clears the anchor and selects the class.
            if (index < 0) {
                anchor = -1;
                select(new Person[0]);
                return;
            }
            if (e.getClickCount() == 2) {
                // The second click of a double click selects that student alone, then edits it.
                select(new Person[] {seats.get(index).person});
                launchEditor();
                return;
            }
            // Selects the inclusive range between anchor and the clicked seat without moving the
            // anchor, so later shift-clicks pivot on the same seat; without an anchor the click
            // acts as a plain one.
            if (e.isShiftDown() && anchor >= 0) {
                List<Person> range = new ArrayList<Person>();
                for (int i = Math.min(anchor, index); i <= Math.max(anchor, index); i++) {
                    range.add(seats.get(i).person);
                }
                select(range.toArray(new Person[0]));
                return;
            }
            anchor = index;
            // Control or meta toggles the seat within the current selection; removing the last
            // student selects the class instead.
            if (e.isControlDown() || e.isMetaDown()) {
                List<Person> persons = new ArrayList<Person>(Arrays.asList(selectedPersons()));
                Person person = seats.get(index).person;
                if (!persons.remove(person)) {
                    persons.add(person);
                }
                select(persons.toArray(new Person[0]));
            } else {
                select(new Person[] {seats.get(index).person});
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup(e, seatAt(e.getX(), e.getY()));
            }
        }

        private void popup(MouseEvent e, int index) {
            // A popup on an unselected seat selects it alone, one on a selected seat keeps the
            // whole selection, and one beside the seats selects the class.
            if (index >= 0 && !seats.get(index).selected) {
                anchor = index;
                select(new Person[] {seats.get(index).person});
            } else if (index < 0) {
                select(new Person[0]);
            }
            showPopup(e.getX(), e.getY());
        }
    }

    /** Moves the selection to the next or previous seat, or the one above or below. */
    private class MoveAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final int step;
        private final boolean vertical;

        MoveAction(int step, boolean vertical) {
            this.step = step;
            this.vertical = vertical;
        }

        public void actionPerformed(ActionEvent e) {
            if (seats.isEmpty()) {
                return;
            }
            // With no anchor the first seat is taken; otherwise the move is 1 or a row. With 4
            // columns, up from seat 6 goes to 2, and left from seat 4 goes to 3, the end of the
            // row above.
            int next = anchor < 0 ? 0 : anchor + step * (vertical ? columns() : 1);
            // A move off either end does nothing, so the selection stays where it was.
            if (next >= 0 && next < seats.size()) {
                anchor = next;
                select(new Person[] {seats.get(next).person});
                // Scrolls the enclosing viewport so the new seat can be seen.
                scrollRectToVisible(seats.get(next).getBounds());
            }
        }
    }
}
