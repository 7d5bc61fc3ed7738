/*
 * Saves a class queue history element into a portfolio column, either as a new column named by the
 * user or by merging it into an existing column, and renames existing columns. Both paths start
 * from saveClassEvent2Portfolio or renameClassEventPortfolioColumn, which open a modal
 * SaveToPortfolioDialog (or a subclass) whose OK listener leaves a String name, a target element
 * or null in m_ret. The static methods then rewrite the element's portfolio name, clone and rebind
 * targets, and update the queue model and assignments panel. The application, the cancel flag and
 * the save listener list are static and shared by every caller, so setApplication must run before
 * any dialog or save method is used.
 */
package com.ti.et.portfoliows.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.logManagement.SessionLogger;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListDataListener;

public class ClassEventSaveToPortfolioHandler {

    /**
     * The LOGGER.
     */
    private static final Logger LOG = Logger.getLogger(ClassEventSaveToPortfolioHandler.class
            .getName());

    /**
     * Application used for resource lookups, the main frame and the perspective; every dialog and
     * save path dereferences it, so it must be set through setApplication first.
     */
    private static PortfolioApplication mApp;
    /**
     * Set true only by CancelAction and reset to false each time getUserSelection shows a dialog;
     * closing the window with its title bar button disposes it without touching this flag.
     */
    private static boolean isCanceled;

    public static void setApplication(PortfolioApplication app) {
        ClassEventSaveToPortfolioHandler.mApp = app;
    }

    public static boolean isCanceled() {
        return ClassEventSaveToPortfolioHandler.isCanceled;
    }

    /**
     * Returns every non-deleted event user of the element whose user has more than one non-deleted
     * entry; a null element is rejected before the list overload runs.
     */
    public static List<EventUser> getMultipleEventUsersForUsers(
            ClassQueueHistoryElement cqhe) {

        if (null == cqhe) {
            throw new IllegalArgumentException();
        }
        return getMultipleEventUsersForUsers(cqhe.getEventUsers());
    }

    /**
     * Groups event users by user ID, keeping only entries whose deleted marker is null, and
     * collects every group with two or more entries. For user 4 with three entries of which one is
     * deleted, the two live entries are returned; a user with one live and one deleted entry
     * contributes nothing.
     */
    public static List<EventUser> getMultipleEventUsersForUsers(
            List<EventUser> eventList) {

        List<EventUser> overlaping = new LinkedList<EventUser>();
        Map<Integer, List<EventUser>> userEvents = new HashMap<Integer, List<EventUser>>();
        for (EventUser eu : eventList) {
            // A group is created even when the entry is deleted, so a user whose entries are all
            // deleted ends with an empty list and is skipped by the size check below.
            if (null == userEvents.get(eu.getUserID())) {
                userEvents.put(eu.getUserID(), new LinkedList<EventUser>());
            }
            if (eu.getDeleted() == null) {
                userEvents.get(eu.getUserID()).add(eu);
            }
        }
        for (Integer userID : userEvents.keySet()) {
            List<EventUser> euList = userEvents.get(userID);
            if (euList.size() > 1) {
                overlaping.addAll(euList);
            }
        }
        return overlaping;
    }

    /**
     * Opens the rename dialog for the element and writes the chosen name straight onto it; a null
     * name from cancelling leaves the element untouched. Unlike saveClassEvent2Portfolio this runs
     * no validation, does not refresh the assignments panel and fires no save listeners.
     */
    public static boolean renameClassEventPortfolioColumn(ClassQueueHistoryElement source) {
        boolean ret = true;
        // Passing null as the parent makes createDialog fall back to the parent application's main
        // frame.
        String name = new RenamePortfolioColumnDialog(source, null).getSelectedName();
        if (null != name) {
            try {
                source.setPortfolioName(name);
            } catch (PortfolioFolderNotFoundException e) {
                ErrorUtils.showError("error.cantAccessDir", e.getPath(), e);
                ret = true;
            }
        }
        return ret;
    }

    public static boolean saveClassEvent2Portfolio(ClassQueueHistoryElement source, boolean allowMerge) {
        return saveClassEvent2Portfolio(source, allowMerge, null);
    }

    /**
     * Validates the element, shows the modal save dialog and acts on its result: a String creates
     * a new column, a ClassQueueHistoryElement merges into that existing column, and null means
     * the user cancelled. Success is true only when the chosen path returns a non-null element.
     */
    public static boolean saveClassEvent2Portfolio(ClassQueueHistoryElement source, boolean allowMerge, Window parent) {

        // Throws for a null element or one already in a portfolio, and may delete duplicate event
        // users before the dialog opens.
        ClassEventSaveToPortfolioHandler.validateClassEvent(source);

        boolean saveToPortfolioSuccess = false;
        // Blocks until the modal dialog is disposed, since getUserSelection calls setVisible(true)
        // on a modal JDialog.
        final Object ret = new SaveToPortfolioDialog(source, parent, allowMerge).getUserSelection();
        if (null != ret) {
            try {
                if (ret instanceof String) {
                    source = addToNewPortfolioColumn(source, (String) ret);
                    saveToPortfolioSuccess = (null != source);
                } else if (ret instanceof ClassQueueHistoryElement) {
                    source = addToExistingPortfolioColumn(source, (ClassQueueHistoryElement) ret);
                    saveToPortfolioSuccess = (null != source);
                }

                // The assignments panel is looked up by its localized name; when found, its tree
                // is emptied and rebuilt so the new or merged column appears, and listeners
                // receive the element returned by the add method, not the one passed in.
                if (saveToPortfolioSuccess) {
                    final String panelName = mApp.getResourceManager().lookupMessage("app.panel.assignments.name");
                    PortfolioAssignmentsPanel panel =
                            (PortfolioAssignmentsPanel) mApp.getPerspective().getPanel(panelName);
                    if (null != panel) {
                        panel.dePopulateTree();
                        panel.populateTree();
                        panel.setStateOptionsPane();
                    }
                    fireClassEventSaveToPortfolioListener(source);
                }
            } catch (PortfolioFolderNotFoundException e) {
                ErrorUtils.showError("error.cantAccessDir", e.getPath(), e);
                saveToPortfolioSuccess = false;
            }
        }
        return saveToPortfolioSuccess;
    }

    /**
     * Gives the element a new portfolio column named after the user's text. Action codes 1 and 5
     * just take the name; action code 12 is first converted to action type 1 under a file name
     * built from the cleaned text plus the first event user's resource extension. Any other action
     * code throws IllegalArgumentException. Returns null when the conversion fails or, with laptop
     * support on, when the event users' extensions differ.
     */
    public static ClassQueueHistoryElement addToNewPortfolioColumn(ClassQueueHistoryElement source, String name)
        throws PortfolioFolderNotFoundException {
        switch (source.getAction())
        {
            case 1:
            case 5:

                setPortfolioName(source, name);
                break;

            case 12:
                String cleanName = cleanName(name);
                StringBuilder newName = new StringBuilder();
                newName.append(cleanName);
                String resourceName = null;

                // The extension is taken from the first event user in the list, which need not be
                // a non-deleted one; it stays null when there are no event users or none are
                // active.
                if (source.getEventUsers() != null &&
                        getActiveEvents(source.getEventUsers()) >= 1) {
                    EventUser eu = source.getEventUsers().get(0);
                    resourceName = eu.getSubmittedResourceName();
                    resourceName = FileUtils.getExtension(resourceName);
                }
                // With laptop support enabled all event users must share that extension; on a
                // mismatch an error dialog is shown and null is returned, which the caller reports
                // as a failed save.
                if (ProductConfig.isLaptopEnabled() && !checkExtensions(source.getEventUsers(), resourceName)) {
                    source = null;
                    JOptionPane.showMessageDialog(mApp.getMainFrame(), mApp.getResourceManager().
                            lookupMessage("action.portfolio.addClassRecordItemToPortfolio" +
                                    ".error.multipleFileExtensions"),
                            mApp.getResourceManager().lookupMessage("action.portfolio.addClassRecordItemToPortfolio" +
                                    ".error.title"), JOptionPane.ERROR_MESSAGE);
                    break;
                } else {
                    // cleanName has turned every dot into an underscore, so the contains check is
                    // true and the resource extension is always appended here; "Lab 2.1" becomes
                    // "Lab 2_1" followed by the first event user's extension.
                    String fileExtension = FileUtils.getExtension(newName.toString());
                    if (!fileExtension.equalsIgnoreCase(resourceName) || !newName.toString().contains(".")) {
                        newName.append(resourceName);
                    }
                    // The converted element gets the cleaned file name, while its portfolio name
                    // is set from the user's raw text.
                    ClassQueueHistoryElement cQHE = createCollectFromUmprompted(source, newName.toString());
                    if (cQHE != null){
                        setPortfolioName(cQHE, name);
                    }
                    source = cQHE;
                }
                break;
            default:
                throw new IllegalArgumentException(
                        source.getClassRecordEventType() + " type not supported");
        }
        return source;
    }

    /**
     * @param list the event users.
     * @return the number of event users that are not deleted.
     */
    private static int getActiveEvents(List<EventUser> list) {
        // Counts entries whose deleted marker is null; a null list gives 0, so the caller's check
        // of at least 1 also guards against an empty list.
        int active = 0;
        if (list != null) {
            for (EventUser eu : list) {
                if (eu.getDeleted() == null) {
                    active++;
                }
            }
        }
        return active;
    }

    /**
     * Converts the element to action type 1 under the given name; without laptop support the
     * extension is stripped from the name first, with it the name is used as is.
     */
    public static ClassQueueHistoryElement createCollectFromUmprompted(ClassQueueHistoryElement source, String name) {
        String cleanName = name;
        if (!ProductConfig.isLaptopEnabled()) {
            cleanName = FileUtils.filePathWithoutExtension(name);
        }

        return ClassQueueHistoryElement.convertToType(source, cleanName, 1);
    }

    /**
     * Replaces each of < > : " / \ | ? * { } and every dot with an underscore, so "a/b.c" becomes
     * "a_b_c"; a null name throws IllegalArgumentException.
     */
    public static String cleanName(String name) {
        String rt = name;
        if (rt == null) {
            throw new IllegalArgumentException(
                    "null is not a valid argument for cleanName function");
        }
        // Replacing dots and characters that are invalid in file or portfolio names.
        return rt.replaceAll("[<>:\"/\\\\|?*{}.]", "_");
    }

    /**
     * Merges the source into an existing portfolio column by cloning the target, moving the
     * target's portfolio name, sort setting and analysis binding onto the clone, and copying in
     * the source's participant files. The target must already have a portfolio name. Only action
     * codes 1 and 12 are accepted; others throw. Returns null if the laptop extension check fails
     * or the clone could not be made.
     */
    public static ClassQueueHistoryElement addToExistingPortfolioColumn(
            ClassQueueHistoryElement source, ClassQueueHistoryElement target)
        throws PortfolioFolderNotFoundException {

        if (null == target || null == target.getPortfolioName()) {
            throw new IllegalArgumentException(
                    "Invalid target ClassQueueHistoryElement");
        }

        ClassQueueHistoryElement ret = null;

        switch (source.getAction()) {

            case 1:
            case 12:
                // With laptop support on, every source event user's extension must equal that of
                // the target's first event user; otherwise an error dialog is shown and null is
                // returned before anything is changed.
                if (ProductConfig.isLaptopEnabled()) {
                    EventUser eu = target.getEventUsers().get(0);
                    String resourceName = eu.getSubmittedResourceName();
                    resourceName = FileUtils.getExtension(resourceName);

                    if (!checkExtensions(source.getEventUsers(), resourceName)) {
                        JOptionPane.showMessageDialog(mApp.getMainFrame(), mApp.getResourceManager().
                                lookupMessage("action.portfolio.addClassRecordItemToPortfolio" +
                                        ".error.multipleFileExtensions"),
                                mApp.getResourceManager().lookupMessage("action.portfolio.addClassRecordItemToPortfolio" +
                                        ".error.title"), JOptionPane.ERROR_MESSAGE);
                        return ret;
                    }
                }

                ret = target.cloneEvent();
                if (null != ret) {
                    ClassQueueHistoryModel queueModel = null;
                    ClassEvent srcClassEvent = null;
                    ClassEvent destClassEvent = null;
                    // The per-class sort order setting is keyed by class event ID, so it is copied
                    // from the target's ID to the clone's ID and then cleared on the target; this
                    // is skipped entirely when no locator instance exists.
                    if (null != NavCompLocator.getInstance()) {
                        queueModel = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
                        PropertyManager propertyManager = NavCompLocator.getInstance().getPropertyManager();
                        ClassPeriod cp =
                                NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
                        String sortOrder =
                                propertyManager.getClassProperty(cp, "PortfolioTableSettings.SortOrder." +
                                        target.getClassEventID());
                        propertyManager.setClassProperty(cp,
                                "PortfolioTableSettings.SortOrder." + ret.getClassEventID(), sortOrder);
                        propertyManager.setClassProperty(cp,
                                "PortfolioTableSettings.SortOrder." + target.getClassEventID(), null);

                    }

                    // Analysis binding moves from the target to the clone, matching the move of
                    // the portfolio name below.
                    AssessmentAnalysisTool.unBindClassRecordEvent(target);
                    AssessmentAnalysisTool.bindClassRecordEvent(ret);

                    // The name is copied to the clone before the target's name is cleared; the
                    // static setPortfolioName is used on the target so its icon in the queue model
                    // is refreshed too.
                    ret.setPortfolioName(target.getPortfolioName());
                    setPortfolioName(target, null);

                    List<Person> successfulParticipants = source.getSuccessfulParticipants();

                    // Removes any existing file for each participant who succeeded in the source;
                    // an IllegalArgumentException from the clone, such as for a participant it
                    // does not hold, is logged at FINER and skipped.
                    for (Person p : successfulParticipants) {
                        try {
                            ret.removeParticipantFile(p);
                        } catch (IllegalArgumentException e) {
                            LOG.finer(e.getMessage());
                        }
                    }

                    // With no successful participants the clone only recomputes its status.
                    // Otherwise each Student gets the source's resource ID and a file named from
                    // the clone's display name plus the source file's extension and is marked
                    // USER_DONE; non-student participants only have their file removed above.
                    if (successfulParticipants.isEmpty()) {
                        ret.updateStatus();
                    } else {
                        for (Person p : successfulParticipants) {

                            if (p instanceof Student) {
                                ret.addStudent((Student) p);

                                final int resID = source.getParticipantFileResourceID(p);
                                final String ext = FileUtils.getExtension(source.getParticipantFileName(p));
                                ret.setParticipantFile(p, ret.getDisplayName() + ext, resID);
                                ret.updateUserStatus(p, ClassQueueHistoryElement.USER_DONE);
                            }
                        }
                    }
                    // The clone is added as a new row of the queue model when one was found; the
                    // target element is not removed here.
                    if (null != queueModel) {
                        queueModel.addRow(ret);
                    }
                    // Clearing the target's analysis file can fail with IOException, which is
                    // logged as SEVERE without stopping the merge.
                    try {
                        target.setAnalysisFile(null);
                    } catch (IOException e1) {
                        LOG.log(Level.SEVERE, e1.getMessage(), e1);
                    }
                    ret.updatePortfolioFolderStructure();
                }
                break;

            default:
                throw new IllegalArgumentException(
                        source.getClassRecordEventType() + " type not supported");

        }

        return ret;
    }
    
    /**
     * 
     * @param target
     * @throws IllegalArgumentException if target is null, has a portfolioName or contains more than one
     * eventUser per user that can't be deleted.
     */
    public static void validateClassEvent(ClassQueueHistoryElement target) {
        // Checks run in order: null element, existing portfolio name, then duplicate event users.
        // Duplicates are first pruned with deleteExtraEventUsers, and the method throws only if
        // that deletes nothing.
        if (null == target) {
            throw new IllegalArgumentException("CQHE can NOT be null");
        }

        if (null != target.getPortfolioName()) {
            throw new IllegalArgumentException(
                    " Item is already in portfolio with name "
                            + target.getPortfolioName());
        }

        List<EventUser> duplicateEUList = getMultipleEventUsersForUsers(target);

        if (!duplicateEUList.isEmpty()) {
            int deleted = deleteExtraEventUsers(target, duplicateEUList);
            if (deleted < 1) {
                LOG.log(
                        Level.SEVERE,
                        "It's imposible to perform the action to the current file " +
                            "because the ClassEvent has 2 or more EventUsers " +
                            "with the same userID");
                throw new IllegalArgumentException(
                        "Only Class Events with at most one event user per user are allowed");
            } else {
                LOG.warning(deleted + " event users were deleted");
            }
        }
    }

    /**
     * For each user with several live event users, keeps the one with the highest event user ID
     * and asks the element to delete the rest. For IDs 7, 3, 9: 7 is held first, 3 is lower so it
     * is deleted, 9 is higher so 7 is deleted and 9 is kept. Returns whatever count the element's
     * deleteEventUser reports.
     */
    private static int deleteExtraEventUsers(ClassQueueHistoryElement cqhe, List<EventUser> duplicateEUList) {
        List<Integer> toDelete = new ArrayList<Integer>();
        Map<Integer, List<EventUser>> euMap = generateMap(duplicateEUList);
        for (Integer uId : euMap.keySet()) {
            List<EventUser> userEvents = euMap.get(uId);
            // first starts at -1 as a marker for "no entry seen yet" in this user's group; after
            // that it always holds the highest ID seen so far.
            int first = -1;
            for (EventUser eu : userEvents) {
                if (first < 0) {
                    first = eu.getEventUserID();
                } else if (first > eu.getEventUserID()) {
                    toDelete.add(eu.getEventUserID());
                } else {
                    toDelete.add(first);
                    first = eu.getEventUserID();
                }
            }
        }
        return cqhe.deleteEventUser(toDelete);
    }

    /**
     * Groups the given event users by user ID without filtering, unlike
     * getMultipleEventUsersForUsers, because the list passed in already holds only live
     * duplicates.
     */
    private static Map<Integer, List<EventUser>> generateMap(
            List<EventUser> duplicateEUList) {
        Map<Integer, List<EventUser>> ret = new HashMap<Integer, List<EventUser>>();
        for (EventUser eu : duplicateEUList) {
            if (null == ret.get(eu.getUserID())) {
                ret.put(eu.getUserID(), new LinkedList<EventUser>());
            }
            ret.get(eu.getUserID()).add(eu);
        }
        return ret;
    }

    /**
     * Sets the portfolio name of the given CQHE and updates its icon
     * in the class queue history model.
     * @param source
     * @param name the name to save
     * @throws PortfolioFolderNotFoundException 
     */
    public static void setPortfolioName(final ClassQueueHistoryElement source, final String name)
        throws PortfolioFolderNotFoundException {        
        // The finally block refreshes the element's icon in the queue model even when setting the
        // name throws; the exception still propagates to the caller afterwards.
        try {
            source.setPortfolioName(name);
        } finally{
            
            if(null != NavCompLocator.getInstance()){         
                ClassQueueHistoryModel model =
                    NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
                if(null != model){
                    model.updateIcon(source);
                }
            }
            
        }    
    }

    /**
     * Returns false if any event user's resource extension differs from the given one, comparing
     * exactly with equals; an empty list returns true. All entries are checked, including deleted
     * ones.
     */
    private static boolean checkExtensions(List<EventUser> eventUsers,
            String extension) {
        boolean result = true;
        String ext = null;
        for (EventUser eventUser : eventUsers) {
            String resName = eventUser.getSubmittedResourceName();
            ext = FileUtils.getExtension(resName);
            // A null extension matches only event users whose extension is also null, for example
            // when the first event user had no resource name.
            if(extension == null ? ext != null : !extension.equals(ext)){
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Modal dialog that asks for a new column name or an existing column and leaves the answer in
     * m_ret. The constructor builds everything through createDialog, which calls the overridable
     * getTitle, getDefaultName, configureOKButton and createDialogBody while the object is still
     * being constructed, so overrides may rely only on fields set before createDialog, such as
     * m_source.
     */
    private static class SaveToPortfolioDialog {

        /**
         * The SRC CQHE. This is the source object.
         */
        protected ClassQueueHistoryElement m_source;

        /**
         * The column name field.
         */
        protected JTextField m_name;

        /**
         * Add to new label.
         */
        protected JLabel m_add2NewLabel;
        /**
         * Add to existing label.
         */
        protected JLabel m_add2ExistingLabel;
        /**
         * The dialog.
         */
        private JDialog m_dialog;

        /**
         * Result read by getUserSelection: a cleaned String for a new column, the target element
         * for a merge, or null when cancelled or closed.
         */
        private Object m_ret;

        /**
         * The add to new button.
         */
        protected JRadioButton m_add2NewButton;

        /**
         * The add to existing button.
         */
        protected JRadioButton m_add2ExistingButton;

        /**
         * The existing portfolio columns combo.
         */
        protected JComboBox m_existingPortfolioColumns;

        /**
         * The cancel button.
         */
        protected JButton m_cancel;

        /**
         * The ok button.
         */
        protected JButton m_ok;

        /**
         * When false the add-to-existing radio button and label are disabled, so only the new-name
         * path can be chosen.
         */
        protected boolean m_mergeAllowed;

        /**
         * Set by the two radio button actions; Save2ActionListener switches on it, so it must be
         * set before OK can be pressed, which createDialog ensures through doClick.
         */
        protected ActiveSource m_activeSrc;

        private enum ActiveSource {
            
            SAVE_2_NEW,
            SAVE_2_EXISTING
        }

        /**
         * @param source the src CQHE.
         * @param parentWindow the window.
         * @param allowMerge whether to allow merge.
         */
        private SaveToPortfolioDialog(ClassQueueHistoryElement source, Window parentWindow, boolean allowMerge) {
            this.m_source = source;
            this.m_mergeAllowed = allowMerge;
            createDialog(parentWindow);
        }

        /**
         * @return the title.
         */
        protected String getTitle() {
            return mApp.getResourceManager().lookupMessage("action.portfolio.addClassRecordItemToPortfolio.title");
        }

        /**
         * @return the default name.
         */
        protected String getDefaultName() {
            // Action codes 1 and 5 prefill the name with the element's display name; every other
            // action code starts with an empty field, which leaves OK disabled until text is
            // typed.
            String ret = "";

            switch (this.m_source.getAction()) {
                case 1:
                case 5:

                    ret = this.m_source.getDisplayName().toString();
                    break;

                default:
                    break;
            }
            return ret;
        }

        /**
         * @return the new body.
         */
        protected JPanel createDialogBody() {
            // Two labelled rows are laid out in columns 2 and 4, with the field and combo spanning
            // columns 4 to 8, and the buttons share row 10; on Mac cancel sits left of OK,
            // elsewhere OK comes first.
            JPanel ret = new JPanel();

            FormLayout layout =
                    new FormLayout("20dlu, right:default, 5dlu, fill:40dlu, 5dlu, default, 5dlu,"
                            +
                            " default, 20dlu", "15dlu, pref, 4dlu, pref, 15dlu, pref, 4dlu, pref," 
                            + 
                            " 15dlu, pref, 15dlu");
            CellConstraints cc = new CellConstraints();
            ret.setLayout(layout);
            ret.add(this.m_add2NewButton, cc.xy(2, 2, "left, bottom"));
            ret.add(this.m_add2NewLabel, cc.xy(2, 4));
            ret.add(this.m_name, cc.xyw(4, 4, 5));
            ret.add(this.m_add2ExistingButton, cc.xy(2, 6, "left, bottom"));
            ret.add(this.m_add2ExistingLabel, cc.xy(2, 8));
            ret.add(this.m_existingPortfolioColumns, cc.xyw(4, 8, 5));
            if (NavPlatformManagement.isMac()) {
                ret.add(m_cancel, cc.xy(6, 10));
                ret.add(m_ok, cc.xy(8, 10));
            } else {
                ret.add(m_ok, cc.xy(6, 10));
                ret.add(m_cancel, cc.xy(8, 10));
            }
            return ret;
        }

        /**
         * Creates the OK button with its text, mnemonic and UI name and attaches
         * Save2ActionListener; it must run before the caret listener and the radio button click in
         * createDialog, which both enable or disable m_ok.
         */
        protected void configureOKButton() {
            m_ok =
                    new JTIButton(mApp.getResourceManager().lookupMessage(
                            "action.portfolio.addClassRecordItemToPortfolio.rename"));
            m_ok.setMnemonic(Integer.valueOf(mApp.getResourceManager().lookupMnemonic(
                    "action.portfolio.addClassRecordItemToPortfolio.mnemonic")).intValue());
            m_ok.addActionListener(new Save2ActionListener());
            m_ok.setName(PortfolioGuiUtils.getUIObjectName("butn", mApp.getResourceManager()
                    .lookupMessage("action.portfolio.addClassRecordItemToPortfolio.name")));

        }

        /**
         * @param parentWindow the window.
         */
        private void createDialog(Window parentWindow) {
            // A null parent falls back to the parent application's main frame; the dialog is owned
            // by a JDialog or JFrame parent, and any other window type yields an unowned dialog.
            final Window parent =
                (null == parentWindow ? mApp.getParentApp().getMainFrame() : parentWindow);

            if (parent instanceof JDialog) {
                this.m_dialog = new JDialog((JDialog) parent, getTitle());
            } else if (parent instanceof JFrame) {
                this.m_dialog = new JDialog((JFrame) parent, getTitle());
            } else {
                this.m_dialog = new JDialog();
            }
            this.m_dialog.setName("dlgSaveToPortfolio");

            // Cancel is created first because its action is later bound to the Escape key.
            this.m_cancel = PortfolioGuiUtils.getButton(new CancelAction());

            configureOKButton();

            this.m_add2NewLabel =
                    new JLabel(mApp.getResourceManager().lookupMessage(
                            "action.portfolio.addClassRecordItemToPortfolio.saveToNewLabelText"));
            this.m_add2ExistingLabel =
                    new JLabel(mApp.getResourceManager().lookupMessage(
                            "action.portfolio.addClassRecordItemToPortfolio.saveToExistingLabelText"));

            this.m_add2NewButton = new JRadioButton(new SelectSave2New());
            m_add2NewButton.setName("add2NewRadioButton");
            this.m_add2ExistingButton = new JRadioButton(new SelectSave2Existing());
            m_add2ExistingButton.setName("add2ExistingRadioButton");

            this.m_name = new JTextField();
            this.m_name.setName("fldPortfolioName");

            this.m_name.setDocument(new JTextFieldLimiter(64));

            // The default name is selected in full so typing replaces it, and the focus listener
            // reselects it each time the field gains focus.
            String val = getDefaultName();

            this.m_name.setText(val);

            this.m_name.selectAll();

            this.m_name.addFocusListener(new NameFieldFocusListener());

            // Only windowOpened acts. After pending events run via invokeLater, if no JTextField
            // owns keyboard focus the dialog is hidden and shown again.
            this.m_dialog.addWindowListener(new WindowListener() {

                public void windowOpened(WindowEvent e) {
                    final Runnable runner = new Runnable() {
                        public void run() {
                            final KeyboardFocusManager kfMgr =
                                KeyboardFocusManager.getCurrentKeyboardFocusManager();
                            final Component c = kfMgr.getFocusOwner();
                            if (! (c instanceof JTextField)) {
                                m_dialog.setVisible(false);
                                m_dialog.setVisible(true);
                            }
                        }
                    };
                    SwingUtilities.invokeLater(runner);
                }

                public void windowClosing(WindowEvent e) {
                }

                public void windowClosed(WindowEvent e) {
                }

                public void windowIconified(WindowEvent e) {
                }

                public void windowDeiconified(WindowEvent e) {
                }

                public void windowActivated(WindowEvent e) {
                }

                public void windowDeactivated(WindowEvent e) {
                }
            });

            // The listener is invoked once with a null event to set OK's initial state from the
            // default name, so caretUpdate must not use its argument.
            NameFieldCaretListener nfListener = new NameFieldCaretListener(this.m_ok);
            this.m_name.addCaretListener(nfListener);
            nfListener.caretUpdate(null);

            // The combo must exist before doClick below, because SelectSave2New disables it.
            ExistingPortfolioColumnsModel model =
                    new ExistingPortfolioColumnsModel(this.m_source.getAction());
            this.m_existingPortfolioColumns = new JComboBox(model);
            m_existingPortfolioColumns.setName("existingPortfolioItemsComboBox");

            ButtonGroup group = new ButtonGroup();
            group.add(this.m_add2NewButton);
            group.add(this.m_add2ExistingButton);
            // Clicking the new-name button runs SelectSave2New, which sets m_activeSrc to
            // SAVE_2_NEW; without this the OK listener would switch on a null value.
            this.m_add2NewButton.doClick();

            // The existing option is also disabled when the model found no columns, for example
            // for action codes other than 1 and 12.
            if (!m_mergeAllowed || model.getSize() == 0) {
                this.m_add2ExistingButton.setEnabled(false);
                this.m_add2ExistingLabel.setEnabled(false);
            }

            JPanel body = createDialogBody();

            // Setting modal before getUserSelection calls setVisible makes that call block until
            // dispose; DISPOSE_ON_CLOSE lets the title bar close end the wait with m_ret still
            // null.
            this.m_dialog.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
            this.m_dialog.setResizable(false);
            this.m_dialog.setModal(true);
            this.m_dialog.add(body);
            this.m_dialog.pack();
            this.m_dialog.setLocationRelativeTo(parent);

            // Escape runs the cancel action anywhere in the window, and Enter triggers OK as the
            // default button when it is enabled.
            KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
            InputMap inputMap = this.m_dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(cancelKey, "ESCAPE");
            this.m_dialog.getRootPane().getActionMap().put("ESCAPE", this.m_cancel.getAction());
            this.m_dialog.getRootPane().setDefaultButton(m_ok);

            this.m_name.requestFocus();

        }

        /**
         * @param msgInfo the error message to display.
         */
        private void showSaveToPortfolioError(String msgInfo) {
            // A null message shows nothing, so a caller may pass the result of a check that found
            // no error.
            if (null != msgInfo) {
                String title =
                        mApp.getResourceManager().lookupMessage("action.portfolio.addClassRecordItemToPortfolio.error.title");
                JOptionPane.showMessageDialog(this.m_dialog, msgInfo, title, JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * @return true if the user confirmed adding to the existing item, false otherwise.
         * @param target the target.
         */
        private boolean showAddToExistingConfirmationDialog(ClassQueueHistoryElement target) {

            // The message is formatted with the source's display name and the selected combo item,
            // whose toString is the column's portfolio name.
            Object[] args = new Object[]{target.getDisplayName(), m_existingPortfolioColumns.getSelectedItem()};
            String title =
                    mApp.getResourceManager().lookupMessage("action.portfolio.addClassRecordItemToPortfolio.saveToExistingConfirmation.title");
            String msg =
                    mApp.getResourceManager().getFormattedString(
                            "action.portfolio.addClassRecordItemToPortfolio.saveToExistingConfirmation.text", args);

            // Cancel is the preselected option, and only choosing the first option, at index 0
            // which equals YES_OPTION, confirms; closing the prompt returns CLOSED_OPTION and
            // counts as no.
            Object[] options =
                    new Object[]{
                            mApp.getResourceManager().lookupMessage(
                                    "action.portfolio.addClassRecordItemToPortfolio.saveToExistingConfirmation.replaceAll"),
                            mApp.getResourceManager().lookupMessage(
                                    "action.portfolio.addClassRecordItemToPortfolio.cancel.text")};

            int selectedOption =
                    JOptionPane.showOptionDialog(this.m_dialog, msg, title, JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, options, options[1]);
            return selectedOption == JOptionPane.YES_OPTION;
        }

        /**
         * @return true if a portfolio with the given name already exists, false otherwise
         * @param name is the suggested name
         */
        private boolean repeated(String name) {
            // Compares the name case-insensitively with the portfolio name of every class event in
            // the source's class period, skipping the source's own class event ID, so "quiz"
            // matches an existing "Quiz" and a rename to the same name is not a duplicate. A
            // datastore failure is logged and treated as no duplicate.
            boolean repeat = false;
            int id = m_source.getClassEventID();
            INavDataStoreService service = NavCompLocator.getInstance().getNavDataStoreService();
            try {
                ClassPeriod cp = service
                        .getClassPeriodForClassSessionID(m_source.getClassEvent().getClassSessionID());
                List<ClassEvent> cqheList = mApp.getClassEventHolder().getClassEvents(cp);
                for (ClassEvent ce : cqheList) {
                    if (name.equalsIgnoreCase(ce.getPortfolioName()) && ce.getClassEventID() != id) {
                        repeat = true;
                        break;
                    }
                }
            } catch (NavDatastoreException e) {
                LOG.log(Level.SEVERE, "Can't retrieve Class Period referenced in Class Event: " + m_source
                        .getClassEvent());
            }
            return repeat;
        }

        /**
         * @return the selection.
         */
        public Object getUserSelection() {
            // Clears the previous result and the static cancel flag before showing the dialog, so
            // a second call never returns an old answer.
            this.m_ret = null;
            ClassEventSaveToPortfolioHandler.isCanceled = false;
            this.m_dialog.setVisible(true);
            return this.m_ret;
        }

        /**
         * @param name the name to use to replace the whole
         * name of the underlying m_dialog
         */
        public void setName(String name) {
            // Only the dialog's UI name changes; the name is passed through
            // PortfolioGuiUtils.getUIObjectName with the "dlg" prefix.
            if (m_dialog != null) {
                m_dialog.setName(PortfolioGuiUtils.getUIObjectName("dlg", name));
            }
        }

        /**
         * Fixed list of existing portfolio columns built once in the constructor; the listener
         * methods are no-ops, so the combo is never told of changes and the list must not be
         * edited afterwards.
         */
        private class ExistingPortfolioColumnsModel implements ComboBoxModel {

            private final List<ComboBoxItem> m_data;
            private ComboBoxItem m_cur;

            public ExistingPortfolioColumnsModel(int action) {
                List<ClassEvent> list = new ArrayList<ClassEvent>();
                // Columns are loaded only for action codes 1 and 12, from the selected class
                // period; any exception is logged and leaves the list empty.
                if (action == 1 || action == 12) {
                    ClassPeriod cp = SelectionManager.getAppSelectionManager().getSelectedClassPeriod();
                    try {
                        list = NavCompLocator.getInstance().getNavDataStoreService()
                                .getCollectPortfolioClassEventsByClassPeriod(cp);
                    } catch (Exception e) {
                        LOG.severe(e.getMessage());
                    }
                }
                this.m_data = new LinkedList<ComboBoxItem>();
                for (ClassEvent ce : list) {
                    this.m_data.add(new ComboBoxItem(ce));
                }
                // Preselects the first column so the merge path never starts with an empty
                // selection.
                if (!this.m_data.isEmpty()) {
                    this.setSelectedItem(this.m_data.get(0));
                }
            }

            public Object getSelectedItem() {
                return this.m_cur;
            }

            /**
             * Values that are not ComboBoxItem, including null, are ignored and the current
             * selection is kept.
             */
            public void setSelectedItem(Object anItem) {
                if (anItem instanceof ComboBoxItem) {
                    this.m_cur = (ComboBoxItem) anItem;
                }
            }

            /**
             * Indexes outside 0 to size minus 1 return null instead of throwing.
             */
            public Object getElementAt(int index) {
                ComboBoxItem ret = null;
                if (index >= 0 && index < this.m_data.size()) {
                    ret = this.m_data.get(index);
                }
                return ret;
            }

            public int getSize() {
                return this.m_data.size();

            }

            public void addListDataListener(ListDataListener l) {

            }

            public void removeListDataListener(ListDataListener l) {
            }

        }

        /**
         * Wraps a class event so the combo shows its portfolio name through toString and the OK
         * listener can get the event back.
         */
        private class ComboBoxItem {

            /**
             * The class event.
             */
            private final ClassEvent m_ce;

            /**
             * @param ce the class event.
             */
            public ComboBoxItem(ClassEvent ce) {
                this.m_ce = ce;
            }

            /**
             * @see java.lang.Object#toString()
             */
            @Override
            public String toString() {
                // A null class event shows as null text in the combo.
                String ret = null;
                if (null != this.m_ce) {
                    ret = this.m_ce.getPortfolioName();
                }
                return ret;
            }

            /**
             * @return the the class event.
             */
            public ClassEvent getClassEvent() {
                return this.m_ce;
            }

        }

        /**
         * Enables the given button only when the name field has non-blank text, so a name of only
         * spaces keeps OK disabled.
         */
        private class NameFieldCaretListener implements CaretListener {

            /**
             * The button.
             */
            private final JButton m_button;

            /**
             * @param b the button.
             */
            public NameFieldCaretListener(JButton b) {
                this.m_button = b;
            }

            /**
             * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
             */
            public void caretUpdate(CaretEvent e) {
                if (SaveToPortfolioDialog.this.m_name.getText().trim().length() == 0) {
                    this.m_button.setEnabled(false);
                } else {
                    this.m_button.setEnabled(true);
                }
            }

        }

        /**
         * Reselects the whole name whenever the field gains focus, so typing replaces it.
         */
        private class NameFieldFocusListener implements FocusListener {

            /**
             * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
             */
            public void focusGained(FocusEvent e) {
                SaveToPortfolioDialog.this.m_name.selectAll();
            }

            public void focusLost(FocusEvent e) {
            }

        }

        /**
         * Cancel clears the result, raises the static cancel flag and disposes the dialog, which
         * ends the blocking getUserSelection call.
         */
        private class CancelAction extends PortfolioBaseAbstractAction {

            private static final long serialVersionUID = 1L;

            public CancelAction() {
                super(mApp, "action.portfolio.addClassRecordItemToPortfolio.cancel");
            }

            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                SaveToPortfolioDialog.this.m_ret = null;
                // The flag is static and is reset each time the dialog is shown.
                ClassEventSaveToPortfolioHandler.isCanceled = true;
                SaveToPortfolioDialog.this.m_dialog.dispose();
            }

        }

        /**
         * Switches to merge mode: the name field is disabled, the combo enabled and focused, and
         * OK is enabled because the combo already has a selection.
         */
        private class SelectSave2Existing extends PortfolioBaseAbstractAction {

            private static final long serialVersionUID = 449328348317011359L;

            public SelectSave2Existing() {
                super(mApp, "action.portfolio.addClassRecordItemToPortfolio.saveToExisting");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                SaveToPortfolioDialog.this.m_name.setEnabled(false);
                SaveToPortfolioDialog.this.m_existingPortfolioColumns.setEnabled(true);
                SaveToPortfolioDialog.this.m_ok.setEnabled(true);
                SaveToPortfolioDialog.this.m_existingPortfolioColumns.requestFocus();
                SaveToPortfolioDialog.this.m_activeSrc = ActiveSource.SAVE_2_EXISTING;
            }

        }

        /**
         * Switches to new-name mode; calling the caret listener directly recomputes OK's state
         * from the current text, since the existing-column mode had forced OK on. It reads
         * getCaretListeners()[0], which is the listener createDialog added.
         */
        private class SelectSave2New extends PortfolioBaseAbstractAction {

            private static final long serialVersionUID = -7628313830666156409L;

            public SelectSave2New() {
                super(mApp, "action.portfolio.addClassRecordItemToPortfolio.saveToNew");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                SaveToPortfolioDialog.this.m_name.setEnabled(true);
                SaveToPortfolioDialog.this.m_name.requestFocus();
                SaveToPortfolioDialog.this.m_name.getCaretListeners()[0].caretUpdate(null);
                SaveToPortfolioDialog.this.m_existingPortfolioColumns.setEnabled(false);
                SaveToPortfolioDialog.this.m_activeSrc = ActiveSource.SAVE_2_NEW;
            }

        }

        /**
         * Runs when OK is pressed and decides whether to store a result and close. The dialog
         * stays open whenever m_ret is not set and dispose is not called, letting the user change
         * the input.
         */
        protected class Save2ActionListener implements ActionListener {

            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                switch (SaveToPortfolioDialog.this.m_activeSrc) {
                    case SAVE_2_NEW:
                        
                        // The text is trimmed before cleaning, so " Lab 2.1 " becomes "Lab 2_1",
                        // and the duplicate check and the stored result both use the cleaned form.
                        String name =
                            ClassEventSaveToPortfolioHandler.cleanName(SaveToPortfolioDialog.this.m_name.getText().trim());
                        
                        // An empty cleaned name stores nothing and leaves the dialog open.
                        if (name.length() == 0) {
                            // Nothing to save for an empty name.
                        } else if (repeated(name)) {
                            String args[] = {name};
                            String dispError =
                                    mApp.getResourceManager().getFormattedString(
                                            "action.portfolio.renamePortfolioItem.duplicateinfo",
                                            args);
                            String stringAllow =
                                    mApp.getResourceManager().lookupMessage(
                                            "action.portfolio.renamePortfolioItem.allowduplicate");
                            String stringChange =
                                    mApp.getResourceManager().lookupMessage(
                                            "action.portfolio.renamePortfolioItem.rename");
                            Object[] options = new Object[] {stringAllow, stringChange};
                            
                            String dupTitle =
                                    mApp.getResourceManager().lookupMessage(
                                            "action.portfolio.renamePortfolioItem.duplicate");
                            Icon icon = (Icon) UIManager.get("OptionPane.warningIcon");
                            
                            int response =
                                    JOptionPane.showOptionDialog(SaveToPortfolioDialog.this.m_dialog, 
                                            dispError, 
                                            dupTitle, 
                                            JOptionPane.YES_NO_OPTION, 
                                            JOptionPane.QUESTION_MESSAGE, 
                                            icon, 
                                            options, 
                                            options[0]);
                            // YES_OPTION is the first option, allowing the duplicate name;
                            // choosing the other option or closing the prompt keeps the dialog
                            // open for editing.
                            if (response == JOptionPane.YES_OPTION) {
                                
                                SaveToPortfolioDialog.this.m_ret = name;
                                SaveToPortfolioDialog.this.m_dialog.dispose();
                            } else {
                                
                                SaveToPortfolioDialog.this.m_ret = null;
                            }
                        } else {
                            
                            SaveToPortfolioDialog.this.m_ret = name;                           
                            SaveToPortfolioDialog.this.m_dialog.dispose();
                        }
                        break;

                    case SAVE_2_EXISTING:
                        boolean checkError = false;
                        String msgError = null;
                        // The combo's selected class event is turned into a queue history element;
                        // if that fails, the error is logged and the dialog stays open with no
                        // result.
                        ClassQueueHistoryElement target =
                                ClassQueueHistoryElement.fromClassEvent(((ComboBoxItem) SaveToPortfolioDialog.this.m_existingPortfolioColumns.getSelectedItem()).getClassEvent(),
                                        NavCompLocator.getInstance().getNavDataStoreService());
                        if (null == target) {
                            LOG.severe("Unable to get a target element to merge");
                            return;
                        }
                        // STATE_ACTIVE on the target blocks the merge. On the source it blocks the
                        // merge too, unless the event type is "UN".
                        if (target.getState() == ClassQueueHistoryElement.STATE_ACTIVE) {

                            String args[] = {target.getPortfolioName()};
                            msgError =
                                    mApp.getResourceManager().getFormattedString(
                                            "action.portfolio.addClassRecordItemToPortfolio.error.targetIsActive",
                                            args);
                            checkError = true;
                        } else if (SaveToPortfolioDialog.this.m_source.getState() == ClassQueueHistoryElement.STATE_ACTIVE &&
                                        !"UN".equals(SaveToPortfolioDialog.this.m_source.getClassEvent().getEventType())) {

                            String args[] = {SaveToPortfolioDialog.this.m_source.getDisplayName()};
                            msgError =
                                    mApp.getResourceManager().getFormattedString(
                                            "action.portfolio.addClassRecordItemToPortfolio.error.sourceIsActive",
                                            args);
                            checkError = true;
                        } else {
                            // Maps each user in the target to their current portfolio file, then,
                            // for each source event user with valid resource info, renames that
                            // file to its own absolute path; a false result from renameTo is
                            // reported as an open portfolio file and stops the loop. If two target
                            // event users share a user ID, the later one's file is the one kept.
                            try {
                                // Check the target file is not opened
                                List<EventUser> targetEUs = target.getEventUsers();
                                List<EventUser> srcEventUsers =
                                        SaveToPortfolioDialog.this.m_source.getEventUsers();
                                Map<Integer, File> filesToOverride = new HashMap<Integer, File>();
                                for (EventUser eu : targetEUs) {
                                    final int userId = eu.getUserID();
                                    filesToOverride.put(userId, target.getPortfolioFile(eu));
                                }
                                for (EventUser eu : srcEventUsers) {
                                    final int userID = eu.getUserID();
                                    File currentFile = filesToOverride.get(userID);
                                    if (null != currentFile && eu.hasValidResourceInfo()) {
                                        String path = currentFile.getAbsolutePath();
                                        if (!currentFile.renameTo(new File(path))) {
                                            checkError = true;
                                            String args[] = {target.getPortfolioName()};
                                            msgError =
                                                    mApp.getResourceManager().getFormattedString(
                                                            "action.portfolio.addClassRecordItemToPortfolio.error.portfolioFileOpened",
                                                            args);
                                            break;
                                        }
                                    }
                                }

                            } catch (PortfolioFolderNotFoundException e1) {
                                // A missing portfolio folder shows the access error and closes the
                                // dialog with a null result, which the caller treats as a cancel.
                                LOG.log(Level.SEVERE,
                                        "Exception caught when trying to retrieve portfolio file in order to know if one needs to be overridden");
                                ErrorUtils.showError("error.cantAccessDir", e1.getPath(), e1);
                                SaveToPortfolioDialog.this.m_ret = null;
                                SaveToPortfolioDialog.this.m_dialog.dispose();
                                return;
                            }
                        }

                        // An error shows its message and leaves the dialog open; otherwise the
                        // user must confirm the replacement before the target is stored as the
                        // result and the dialog closes.
                        boolean confirmed;
                        if (checkError) {
                            confirmed = false;
                            showSaveToPortfolioError(msgError);
                        } else {
                            confirmed = showAddToExistingConfirmationDialog(target);
                        }

                        if (confirmed) {
                            SaveToPortfolioDialog.this.m_ret = target;
                            SaveToPortfolioDialog.this.m_dialog.dispose();
                        }
                        break;

                    default:
                        break;
                }
            }

        }

    }

    /**
     * New-name-only dialog: merging is always disabled, and the body holds just the name label,
     * field and buttons, so the radio buttons and combo are built but not placed.
     */
    private static class SaveToNewPortfolioColumnDialog extends ClassEventSaveToPortfolioHandler.SaveToPortfolioDialog {

        /**
         * @param source the source.
         * @param parentWindow the window.
         */
        private SaveToNewPortfolioColumnDialog(ClassQueueHistoryElement source, JFrame parentWindow) {
            super(source, parentWindow, false);
        }

        @Override
        protected JPanel createDialogBody() {
            CellConstraints cc = new CellConstraints();
            FormLayout layout =
                    new FormLayout("18dlu, right:default, 4dlu, fill:50dlu:grow, 4dlu, default, "
                            +
                            "4dlu, default, 18dlu", "10dlu, pref, 15dlu, pref, 10dlu");

            // Rows 2 and 4 form a row group, so the name row and the button row get the same
            // height.
            layout.setRowGroups(new int[][]{{2, 4,}});

            JPanel ret = new JPanel(layout);

            ret.add(new JLabel(mApp.getResourceManager().lookupMessage("action.portfolio.renamePortfolioItem.namelabel")), cc.xy(2, 2));
            ret.add(this.m_name, cc.xyw(4, 2, 5));
            // Button order matches the base dialog: cancel left of OK on Mac, OK first elsewhere.
            if (NavPlatformManagement.isMac()) {
                ret.add(this.m_cancel, cc.xy(6, 4));
                ret.add(this.m_ok, cc.xy(8, 4));
            } else {
                ret.add(this.m_ok, cc.xy(6, 4));
                ret.add(this.m_cancel, cc.xy(8, 4));
            }
            return ret;
        }

    }

    /**
     * Rename dialog built on the new-name dialog: it prefills the current portfolio name, uses
     * rename texts for title and OK, and its only result is a cleaned String or null.
     */
    private static class RenamePortfolioColumnDialog extends
            ClassEventSaveToPortfolioHandler.SaveToNewPortfolioColumnDialog {

        /**
         * @param source the source
         * @param parentWindow the window.
         */
        private RenamePortfolioColumnDialog(ClassQueueHistoryElement source, JFrame parentWindow) {
            // UI names are changed after the super constructor has built the dialog, so they
            // replace the ones set in createDialog.
            super(source, parentWindow);
            setName(mApp.getResourceManager().lookupMessage("action.portfolio.renamePortfolioItem.dialog.name"));
            this.m_name.setName(PortfolioGuiUtils.getUIObjectName("fld", mApp.getResourceManager()
                    .lookupMessage(
                            "action.portfolio.renamePortfolioItem.textfield.name")));
        }

        @Override
        protected String getTitle() {
            return mApp.getResourceManager().lookupMessage("action.portfolio.renamePortfolioItem.title");
        }

        /**
         * Called from createDialog during construction; m_source is already set by the base
         * constructor, so the current portfolio name is available as the prefill.
         */
        @Override
        protected String getDefaultName() {
            return this.m_source.getPortfolioName();
        }

        @Override
        protected void configureOKButton() {
            this.m_ok =
                    new JTIButton(mApp.getResourceManager().lookupMessage("action.portfolio.renamePortfolioItem.rename"));
            this.m_ok.setName(PortfolioGuiUtils.getUIObjectName("butn", mApp.getResourceManager()
                    .lookupMessage("action.portfolio.renamePortfolioItem.name")));

            this.m_ok.setMnemonic(Integer.valueOf(mApp.getResourceManager().lookupMnemonic(
                    "action.portfolio.renamePortfolioItem.mnemonic")).intValue());
            // The same Save2ActionListener is used, so renames get the same cleaning, blank check
            // and duplicate prompt as new columns.
            this.m_ok.addActionListener(new SaveToPortfolioDialog.Save2ActionListener());
        }

        /**
         * @return the selected name.
         */
        public String getSelectedName() {
            // The cast holds because merging is disabled here, so only the new-name path can store
            // a result, and that result is a String or null.
            return (String) super.getUserSelection();
        }
    }

    /**
     * Static list shared by all callers; listeners are called in the order they were added, and
     * removal uses equals.
     */
    private static List<ClassEventSaveToPortfolioListener> classEventSaveToPortfolioListener =
        new ArrayList<ClassEventSaveToPortfolioListener>();

    public static void addClassEventSaveToPortfolioListeners(
            ClassEventSaveToPortfolioListener saveToPortfolioListener) {
        classEventSaveToPortfolioListener.add(saveToPortfolioListener);

    }

    public static void removeClassEventSaveToPortfolioListeners(
            ClassEventSaveToPortfolioListener saveToPortfolioListener) {
        classEventSaveToPortfolioListener.remove(saveToPortfolioListener);

    }

    /**
     * Works on an array copy of the list, so a listener that adds or removes listeners during the
     * callback does not disturb this loop; entries of other types are skipped.
     */
    public static void fireClassEventSaveToPortfolioListener(ClassQueueHistoryElement cqhe) {
        Object[] listeners = classEventSaveToPortfolioListener.toArray();
        if (listeners != null)
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof ClassEventSaveToPortfolioListener) {
                    ((ClassEventSaveToPortfolioListener) listeners[i]).classEventSavedToPortfolio(cqhe);
                }
            }
    }

    /**
     * Listener that records a session activity of type SP for each saved element, using its
     * portfolio name and the current time.
     */
    public static final class SaveToPortfolioLogger implements ClassEventSaveToPortfolioListener {

        @Override
        public void classEventSavedToPortfolio(ClassQueueHistoryElement cqhe) {
            SessionLogger.getInstance().logActivity(SessionLogger.ACTIVITY_TYPE.SP,
                    cqhe.getPortfolioName(), System.currentTimeMillis(), -1);
        }

    }

}
