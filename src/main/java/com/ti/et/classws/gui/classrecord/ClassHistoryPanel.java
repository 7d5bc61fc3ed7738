package com.ti.et.classws.gui.classrecord;

import com.ti.eps.nav.host.actions.HistoryItemPropertiesAction;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.file.OpenInReviewWorkspaceAction;
import com.ti.et.classws.actions.controller.file.SaveSelectedToPortfolioAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.classQueueHistory.ClassQueueHistoryDropListener;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.panel.GenericPanel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panel listing the class record history. It keeps the participant status display and the enabled
 * state of the history actions in step with the table selection.
 */
public class ClassHistoryPanel extends GenericPanel
    implements ClassSession.Listener, TableModelListener, FocusListener, MouseListener, ListSelectionListener
{
  private static final long serialVersionUID = 1L;

  static final Logger log = Logger.getLogger(ClassHistoryPanel.class.getName());

  /** Manages the participant status for the selected class history item */
  private final ParticipantStatusManager studentStatus;

  /** Provides access to the properties of the class history item selected. */
  private final HistoryItemPropertiesAction propertiesAction;

  /** Popup menu on right-click over the class history table */
  private OnScreenPopupMenu popup;

  /** ClassQueueHistoryTable to show the items sent to all the students in the class. */
  private ClassQueueHistoryTable cqht;

  /** ClassQueueHistoryModel to store the items sent to all the students in the class. */
  private ClassQueueHistoryModel cqhm;

  /** Flag to know if the class session has started. */
  boolean sessionStarted;

  /** Class specific Actions. */
  private ClassActionManager mActionManager;

  /**
   * Provides resources (such as images).
   */
  private IResourceManagement resourceManagement;

  /** To handle the files dragged from file explorers. */
  DropTarget dropTarget;

  /** Loader to simulate a "Next Records" operation. */
  private JLabel loaderNextRecords;

  /** Loader to simulate a "All Records" operation. */
  private JLabel loaderAllRecords;

  /** Panel to hold the navigating buttons */
  private JPanel classHistoryNavigationPanel;

  private JScrollPane scroller;

  /** Time to hide the spinner. */
  private final int TIME_HIDE_SPINNER = 250;

  /**
   * Constructs the ClassHistoryPanel.
   *
   * @param application
   *          - the IApplication the panel will belong to.
   * @param panelId
   *          - identifier of this panel.
   * @param title
   *          - title to display for the panel.
   * @param icon
   *          - unused.
   */
  public ClassHistoryPanel(IApplication application, String panelId, String title, Icon icon)
  {
    super(panelId, title, null, application);
    // The application must be a ClassApplication, or this cast throws ClassCastException.
    IApplication app = (ClassApplication)application;
    studentStatus = NavCompLocator.getInstance().getParticipantStatusManager();
    mActionManager = (ClassActionManager)app.getActionManager();
    resourceManagement = app.getResourceManager();
    setOpaque(false);
    // The double cast lets the generic action returned here be narrowed to
    // HistoryItemPropertiesAction.
    propertiesAction = (HistoryItemPropertiesAction)(Object)mActionManager.getAction("action.history.properties");
    cqht = new ClassQueueHistoryTable((ClassApplication)application,this);
    // Registers with the class session listeners so that the sessionStarted flag follows open and
    // close.
    ClassSession.addListener(this);

    cqhm = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();

    // add listeners
    cqhm.addTableModelListener(this);
    cqht.addMouseListener(this);
    cqht.addFocusListener(this);
    cqht.getSelectionModel().addListSelectionListener(this);

    // create the parent scrollpane, and add the sent table to it.
    scroller = new JScrollPane(cqht, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)
    {
      private static final long serialVersionUID = 1L;

    };
    // Overrides the AS_NEEDED policy passed above, so the table never scrolls sideways.
    scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // clear the selection on clicks in blank area of the table's scroll-pane
    scroller.getViewport().addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent event)
      {
        cqht.clearSelection();
      }
    });
    add(scroller, BorderLayout.CENTER);

    // navigation panel
    classHistoryNavigationPanel = getClassHistoryNavigationPanel();
    // A negative count of missing segments hides the Next and All Records buttons from the start.
    if (cqhm.getNumberMissingSegments() < 0)
      classHistoryNavigationPanel.setVisible(false);
    add(classHistoryNavigationPanel, BorderLayout.SOUTH);

    // popup menu
    popup = new OnScreenPopupMenu();
    setUpMenuItems();

    // set-up the drop listener
    dropTarget = new DropTarget(this, new ClassQueueHistoryDropListener((ClassApplication)app));
    // Runs once here so that the status and action states match the empty selection before the
    // user clicks anything.
    updateStatus();
  }

  /**
   * Sets the focus to the ClassQueueHistoryTable.
   */
  public void setFocusOnTable()
  {
    cqht.requestFocusInWindow();
  }

  /**
   * Gets the ClassQueueHistoryTable.
   *
   * @return - ClassQueueHistoryTable.
   */
  public ClassQueueHistoryTable getClassQueueHistoryTable()
  {
    return cqht;
  }

  /**
   * Gets the navigator buttons panel.
   *
   * @return - a JPanel with the navigator buttons.
   */
  public JPanel getClassHistoryNavigationPanel()
  {
    // spinners
    ImageIcon loaderIcon = resourceManagement.createImageIcon("loader.gif");
    loaderNextRecords = new JLabel(loaderIcon);
    loaderNextRecords.setVisible(false);

    // A second icon instance is loaded so that each spinner label gets its own icon.
    loaderIcon = resourceManagement.createImageIcon("loader.gif");
    loaderAllRecords = new JLabel(loaderIcon);
    loaderAllRecords.setVisible(false);

    // panels for "Next Records" operation
    JPanel panelNextRecords = new JPanel(new BorderLayout());
    // The 30 pixel wide strips keep room for the spinners, so the buttons do not shift when a
    // spinner shows or hides.
    panelNextRecords.setPreferredSize(new Dimension(30,1));
    panelNextRecords.add(loaderNextRecords, BorderLayout.NORTH);

    // panels for "All Records" operation.
    JPanel panelAllRecords = new JPanel(new BorderLayout());
    panelAllRecords.setPreferredSize(new Dimension(30,1));
    panelAllRecords.add(loaderAllRecords, BorderLayout.NORTH);

    // Blank filler of the same width as the spinner column, which keeps the buttons centred
    // between equal margins.
    JPanel unusedSpace1 = new JPanel();
    unusedSpace1.setPreferredSize(new Dimension(30,1));

    // panel with the buttons.
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

    JButton buttonNextRecords = new JButton(mActionManager.getAction("action.classws.classroom.nextRecords"));
    JButton buttonAllRecords = new JButton(mActionManager.getAction("action.classws.classroom.allRecords"));

    GroupLayout layout = new GroupLayout(buttonsPanel);
    buttonsPanel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);

    layout.setHorizontalGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(unusedSpace1))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(buttonNextRecords, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(buttonAllRecords, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(panelNextRecords)
            .addComponent(panelAllRecords))
        );

    layout.setVerticalGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(unusedSpace1)
            .addComponent(buttonNextRecords)
            .addComponent(panelNextRecords))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(buttonAllRecords)
            .addComponent(panelAllRecords))
        );

    JPanel pan = new JPanel();
    pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
    pan.add(buttonsPanel);

    return pan;
  }

  /**
   * Sets the visibility for the spinner used in the Next Records operation.
   *
   * @param isVisible - visibility of the spinner.
   */
  public void setSpinnerNextRecordsVisible(final boolean isVisible)
  {
    // Hiding waits TIME_HIDE_SPINNER (250 ms) so the spinner is seen even after a quick operation.
    // The Swing Timer fires on the event thread, so the helper thread only starts it. Showing
    // happens at once.
    if (!isVisible)
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          Timer timerLoader = new Timer(TIME_HIDE_SPINNER, new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              loaderNextRecords.setVisible(isVisible);
            }
          });
          timerLoader.setRepeats(false);
          timerLoader.start();
        }
      },"spinnerNextRecords").start();
    }
    else
      loaderNextRecords.setVisible(isVisible);
  }

  /**
   * Sets the visibility for the spinner used in the All Records operation.
   *
   * @param isVisible - visibility of the spinner.
   */
  public void setSpinnerAllRecordsVisible(final boolean isVisible)
  {
    // Works like the Next Records spinner: a delayed hide through a one-shot Timer, and an
    // immediate show.
    if (!isVisible)
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          Timer timerLoader = new Timer(TIME_HIDE_SPINNER, new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              loaderAllRecords.setVisible(isVisible);
            }
          });
          timerLoader.setRepeats(false);
          timerLoader.start();
        }
      },"spinnerAllRecords").start();
    }
    else
      loaderAllRecords.setVisible(isVisible);
  }

  /**
   * Sets the visibility for Next Records and All Records buttons.
   * @param isVisible - visibility of the buttons.
   * @param showSpinner - whether the change is applied after a short delay.
   */
  public void setNavigatorPanelVisible(final boolean isVisible, final boolean showSpinner)
  {
    // With showSpinner set, the change waits the same 250 ms as the spinner hide, so the buttons
    // change visibility together with the spinner.
    if (showSpinner)
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          Timer timerLoader = new Timer(TIME_HIDE_SPINNER, new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              classHistoryNavigationPanel.setVisible(isVisible);
            }
          });
          timerLoader.setRepeats(false);
          timerLoader.start();
        }
      },"spinner").start();
    }
    else
      classHistoryNavigationPanel.setVisible(isVisible);
  }

  /**
   * Sets the visibility for Next Records and All Records buttons.
   * @param isVisible - visibility of the buttons.
   */
  public void setNavigatorPanelVisible(final boolean isVisible)
  {
    setNavigatorPanelVisible(isVisible, false);
  }

  /**
   * Add Actions to the popup menu.
   */
  private void setUpMenuItems()
  {
    JMenuItem menuItemOpenInReviewWorkspace =  new JMenuItem(mActionManager.getAction("action.classws.file.openInReviewWorkspace"));
    JMenuItem menuItemSaveSelected = new JMenuItem(mActionManager.getAction("action.classws.file.saveSelected"));
    JMenuItem menuItemCollectSelected = new JMenuItem(mActionManager.getAction("action.classws.tools.collectFromClass"));
    JMenuItem menuItemRedistributeSelected = new JMenuItem(mActionManager.getAction("action.classws.file.redistributeSelected"));
    JMenuItem menuItemSendMissing = new JMenuItem(mActionManager.getAction("action.classws.file.sendMissing"));
    JMenuItem menuItemCollectMissing = new JMenuItem(mActionManager.getAction("action.classws.file.collectMissing"));
    JMenuItem menuItemRemoveFromClassRecord = new JMenuItem(mActionManager.getAction("action.classws.edit.removeFromClassRecord"));
    JMenuItem menuItemProperties = new JMenuItem(propertiesAction);

    // add names to menu items
    menuItemOpenInReviewWorkspace.setName(resourceManagement.lookupMessage("action.classws.file.openInReviewWorkspace.name"));
    menuItemSaveSelected.setName(resourceManagement.lookupMessage("action.classws.file.saveSelected.name"));
    menuItemCollectSelected.setName(resourceManagement.lookupMessage("action.classws.file.collectSelected.name"));
    menuItemRedistributeSelected.setName(resourceManagement.lookupMessage("action.classws.file.redistributeSelected.name"));
    menuItemSendMissing.setName(resourceManagement.lookupMessage("action.classws.file.sendMissing.name"));
    menuItemCollectMissing.setName(resourceManagement.lookupMessage("action.classws.file.collectMissing.name"));
    menuItemRemoveFromClassRecord.setName(resourceManagement.lookupMessage("action.classws.edit.removeFromClassRecord.name"));
    menuItemProperties.setName(resourceManagement.lookupMessage("action.history.properties.name"));

    // adding the menu items to the popup menu
    popup.add(menuItemOpenInReviewWorkspace);      popup.add(menuItemSaveSelected);
    popup.add(new JSeparator());
    popup.add(menuItemCollectSelected);            popup.add(menuItemRedistributeSelected);
    popup.add(menuItemSendMissing);                popup.add(menuItemCollectMissing);
    popup.add(new JSeparator());
    popup.add(menuItemRemoveFromClassRecord);
    popup.add(new JSeparator());
    popup.add(menuItemProperties);
  }

  /**
   * Gets all the records selected in the ClassQueueHistoryTable.
   *
   * @return - array of ClassQueueHistoryElement representing each item in the ClassQueueHistoryTable selected.
   */
  public ClassQueueHistoryElement[] getSelectedClassHistoryRecords()
  {
    // It can be selected more than one item
    int[] selectedItems = cqht.getSelectedRows();
    // This is empty when nothing is selected, and then an empty array is returned.
    int selectedCount = selectedItems.length;

    ClassQueueHistoryElement[] answer = new ClassQueueHistoryElement[selectedCount];

    ClassQueueHistoryModel model = cqhm;

    // Table row indexes are passed straight to the model without any view to model conversion, so
    // they rely on the table being neither sorted nor filtered.
    for (int idx = 0; idx < selectedCount; ++idx)
       answer[idx] = model.getHistoryElement(selectedItems[idx]);

    return answer;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.session.ClassSession.Listener#open()
   */
  public void open(ClassPeriod classPeriod)
  {
    sessionStarted = true;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.session.ClassSession.Listener#close()
   */
  public void close()
  {
    sessionStarted = false;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.session.ClassSession.Listener#closed()
   */
  public void closed()
  {
    // empty method body
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.session.ClassSession.Listener#addUserSession(com.ti.eps.nav.host.session.UserSession)
   */
  public void addUserSession(UserSession session)
  {
    // empty method body
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.session.ClassSession.Listener#removeUserSession(com.ti.eps.nav.host.session.UserSession)
   */
  public void removeUserSession(UserSession session)
  {
    // empty method body
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
   */
  public void mouseClicked(MouseEvent e)
  {
    // show properties when the user double-clicks on an object in the ClassQueueHistoryTable
    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
      propertiesAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent event)
  {
    // Skips the intermediate events of a drag selection so the status update runs once the
    // selection is final.
    if (!event.getValueIsAdjusting())
      updateStatus();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent event)
  {
    // Only a change to the single selected row needs a refresh; with several rows or none
    // selected, the status stays cleared.
    if (cqht.getSelectedRowCount() != 1) { return; }
    if (event.getFirstRow() == cqht.getSelectedRow())
      updateStatus();
  }

  /**
   *
   * Remove all selected items from the list
   *
   */
  public void removeFromQueue()
  {
    ClassQueueHistoryModel classQueueHistoryModel =
      NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();

    // create a array with the selected rows and the rows selected.
    int selectedRows[] = cqht.getSelectedRows();
    ClassQueueHistoryElement elements[] = new ClassQueueHistoryElement[selectedRows.length];

    int index = 0;
    for (int selectedRow : selectedRows)
    {
      // Elements are collected before anything is removed, because removing shifts the row
      // indexes.
      elements[index++] = classQueueHistoryModel.getQueueHistory().get(selectedRow);
    }

    boolean showDialog = false;
    boolean removeFromQueue = true;

    for (ClassQueueHistoryElement element : elements)
    {
      // The active state with any action except 12 marks an active item; one such item switches
      // the dialog to the stronger confirmation text.
      if ((element.getState() == ClassQueueHistoryElement.STATE_ACTIVE) && (element.getAction() != 12))
      {
        showDialog = true;
        break;
      }
    }

    Object[] options =
    {
      resourceManagement.lookupMessage("classHistory.removeFromQueue.confDialog.remove"),
      resourceManagement.lookupMessage("classHistory.removeFromQueue.confDialog.cancel")
    };

    int n = JOptionPane.showOptionDialog(Application.getINSTANCE().getMainFrame(),
        ((showDialog) ? resourceManagement.lookupMessage("classQueueHistory.removeFromQueue.confirmation") :
          resourceManagement.lookupMessage("classQueueHistory.removeFromQueue.inactiveItems.confirmation")),
        resourceManagement.lookupMessage("classQueueHistory.button.removeFromQueue.label"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        options,
        options[1]);

    // Closing the dialog without choosing counts as Cancel, the second option.
    if ((n == JOptionPane.CLOSED_OPTION) || (options[n] == options[1]))
    {
      removeFromQueue = false;
    }

    if (removeFromQueue)
    {
      for (ClassQueueHistoryElement element : elements)
      {
        boolean removeFromList = true;

        // Clearing the selection before the model changes keeps the selection listeners from
        // pointing at rows that are being removed.
        cqht.clearSelection();

        // Deleted items with action 13 are dropped only from the history, not from the session
        // queue.
        if ((element.getState() == ClassQueueHistoryElement.STATE_DELETED) &&
            (element.getAction() == 13))
        {
          removeFromList = false;
        }

        if (removeFromList)
        {
          // When no class session is open there is no queue to update, but the item is still
          // removed from the history.
          if(null != ClassSession.getCurrent())
          {
            ClassSession.getCurrent().getQueueManager().removeFromQueue(element);
          }
        }

        // Runs for every element, whether or not it was removed from the queue.
        classQueueHistoryModel.removeHistoryElement(element);
      }
    }
  }

  /**
   * Updates the participant statuses for the selected class history item and the enabled state of the related
   * actions.
   */
  public void updateStatus()
  {
    // Updates the row that was selected
    ClassQueueHistoryElement element = null;

    // Participant statuses are only shown when exactly one row is selected; any other selection
    // clears them.
    if (cqht.getSelectedRowCount() == 1)
    {
      if (!cqhm.getQueueHistory().isEmpty())
        element = cqhm.getQueueHistory().get(cqht.getSelectedRow());

      // Quick polls and missing elements show no per-participant status.
      if (element == null || element.getClassRecordEventType().equals(ClassRecordEventType.QUICK_POLL))
        studentStatus.clear();
      else
      {
        List<String> recipientIds = element.getRecipientList();
        if (recipientIds == null || recipientIds.size() == 0)
        {
          studentStatus.clear();
        }
        else
        {
          Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
          Set<Person> ok = new HashSet<Person>(recipientIds.size());
          Set<Person> warning = new HashSet<Person>(recipientIds.size());
          Set<Person> error = new HashSet<Person>(recipientIds.size());
          Set<Person> folderError = new HashSet<Person>(recipientIds.size());

          for (String id : recipientIds)
          {
            // The roster lookup result goes into the sets unchecked, so an unknown id adds
            // whatever the roster returns.
            Person person = roster.getParticipantById(id);
            // A status of 1 counts as OK, -1 as a warning, -3 as a folder structure error, and any
            // other value as an error.
            switch (element.getUserStatus(id))
            {
              case -3:
                folderError.add(person);
                break;
              case 1:
                ok.add(person);
                break;
              case -1:
                warning.add(person);
                break;
              default:
                error.add(person);
                break;
            }
          }

          // update the status info
          studentStatus.setIsAdjusting(true);
          // The adjusting flag groups these four updates into one change. setStatus replaces the
          // earlier state and the puts add to it, so OK must come first.
          studentStatus.setStatus(ok, ParticipantStatus.OK);
          studentStatus.putStatus(warning, ParticipantStatus.WARNING);
          studentStatus.putStatus(error, ParticipantStatus.ERROR);
          studentStatus.putStatus(folderError, ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR);
          studentStatus.setIsAdjusting(false);
        }
      }
    }
    else
      studentStatus.clear();

    // Update the selection for the History item properties action
    propertiesAction.setClassQueueHistoryElement(element);
    mActionManager.updateEnabledState();

    int[] itemsSelected = cqht.getSelectedRows();

    // Update the enable state for the remove actions
    mActionManager.getAction("action.classws.edit.removeFromClassRecord").setEnabled(itemsSelected.length > 0);
    mActionManager.getAction("action.classws.edit.removeFromClassRecord").setEnabled(itemsSelected.length > 0);

    // update the enable state of the save selected action
    SaveSelectedToPortfolioAction saveSelectedAction =
      (SaveSelectedToPortfolioAction) mActionManager.getAction("action.classws.file.saveSelected");
    saveSelectedAction.updateEnabled();

    // Enable/disable the open in review workspace menu action
    OpenInReviewWorkspaceAction action =
      (OpenInReviewWorkspaceAction)mActionManager.getAction("action.classws.file.openInReviewWorkspace");
    action.updateEnableState();
  }

  /**
   * Shows the popup menu.
   *
   * @param event - mouse event that makes the popup menu to show up.
   */
  private void showPopup(MouseEvent event)
  {
    // ensure the table row under the popup has been selected.
    int row = cqht.rowAtPoint(event.getPoint());
    // Right-clicking an unselected row selects only that row; a row that is already selected keeps
    // the current multiple selection.
    if (row >= 0 && !cqht.isRowSelected(row))
      cqht.setRowSelectionInterval(row, row);

    // show the popup menu
    popup.show(event.getComponent(), event.getX(), event.getY());

  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent event)
  {
    if (event.isPopupTrigger())
      showPopup(event);
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent event)
  {
    // A release over column 3 also opens the menu, even without the platform popup trigger.
    if (event.isPopupTrigger() || (cqht.columnAtPoint(event.getPoint()) == 3))
      showPopup(event);
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent event)
  {
    // no implementation
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent event)
  {
    // no implementation
  }

  /**
   * Returns 0 when there is no scroll pane; otherwise it gives the vertical position, so the
   * caller can restore it later with setScrollerValue.
   */
  public int getScrollerValue()
  {
    int result = 0;
    if (scroller != null)
    {
      result = scroller.getVerticalScrollBar().getValue();
    }
    return result;
  }

  public void setScrollerValue(int value)
  {
    if (scroller != null)
    {
      scroller.getVerticalScrollBar().setValue(value);
    }
  }

}
