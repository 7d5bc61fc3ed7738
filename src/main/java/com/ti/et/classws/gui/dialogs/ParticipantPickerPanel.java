package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.wizards.ApplicationConstants;
import com.ti.et.classws.gui.wizards.HandheldFolderComboBox;
import com.ti.et.classws.gui.wizards.SimpleWizardDialog;
import com.ti.et.classws.gui.wizards.SimpleWizardPanel;
import com.ti.et.livePresenter.gui.dialogs.IParticipantPickerPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ParticipantPickerPanel.java
 * Purpose: Allows the user to select one student, a group of students,
 * or the entire class.
 *
 */

public class ParticipantPickerPanel extends
                   SimpleWizardPanel implements ActionListener,
                   ListSelectionListener, IParticipantPickerPanel {

	private static final long serialVersionUID = 1L;

    //####################
   //#### GLOBAL
  //####################
	private IResourceManagement resourceManagement = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
    private static final Logger logger = Logger.getLogger(ParticipantPickerPanel.class.getName());
    private static final String  osName = System.getProperty("os.name");
    private static final boolean isXP   = osName.equals("Windows XP");

    //####################
   //#### INSTANCE
  //####################
    private ClassPeriod classPeriod = null;
    private Person[]    initialPersonSelection = null;
    private Object[]    personPopulation = null;
    private String      title = null;

    private JToolBar iconPanel = null;
    private JToggleButton classButton = null;
    private JToggleButton participantButton = null;

    private JCheckBox loggedInOnly = null;
    private JCheckBox workAreaOnly = null;
    private JCheckBox force = null;
    private JCheckBox deleteAfter = null;
    private JTextField repeatEntry = null;

    private JScrollPane PersonSelectPanel = null;
    private JList       PersonList = null;
    private SimpleWizardDialog wizard = null;
    private boolean showDelete = false;
    private boolean showLoggedInOnly = false;
    private boolean showWorkAreaOnly = false;
    private boolean showForce = false;
    private HandheldFolderComboBox handheldFolderComboBox;
    private JLabel handheldFolderLabel;
    private boolean showHandheldFolderComboBox;

    /**
     * CONSTRUCTOR: ParticipantPickerPanel()
     * Constructor that only sets whether the work-area-only box is shown;
     * use init() to fill the panel.
     */
    public ParticipantPickerPanel (boolean enableEnvironment){
        // Only showWorkAreaOnly is set. No UI is built until init runs.
        this.showWorkAreaOnly=enableEnvironment;
    }

    /**
     * CONSTRUCTOR: ParticipantPickerPanel()
     * Creates ParticipantPickerPanel without the delete box and the handheld folder box
     *
     * @param       classPeriod ClassPeriod
     * @param       persons     Person[]
     */
    public ParticipantPickerPanel (ClassPeriod classPeriod, Person[] persons) {
        // Defaults: no delete box, force box and logged-in-only box shown, no folder box.
        this (classPeriod, persons, false, true, true, false);
    }

    /**
     * CONSTRUCTOR: ParticipantPickerPanel()
     * Creates ParticipantPickerPanel with the logged-in-only box and without the handheld folder box
     *
     * @param       classPeriod ClassPeriod
     * @param       persons     Person[]
     * @param       showDelete  boolean
     * @param       showForce   boolean
     */
    public ParticipantPickerPanel (ClassPeriod classPeriod, Person[] persons,
                                   boolean showDelete, boolean showForce){
        this (classPeriod, persons, showDelete, showForce, true, false);
    }

    /**
     * CONSTRUCTOR: ParticipantPickerPanel()
     *
     * @param       classPeriod ClassPeriod
     * @param       persons     Person[]
     * @param       showDelete  boolean
     * @param       showForce   boolean
     * @param       showLoggedInOnly   boolean
     */
    public ParticipantPickerPanel (ClassPeriod classPeriod, Person[] persons,
                                   boolean showDelete, boolean showForce,
                                   boolean showLoggedInOnly, boolean showWifiFolderComboBox){
        this ( classPeriod,  persons,
                showDelete,  showForce,
                showLoggedInOnly,  showWifiFolderComboBox ,
                false);
    }
    /**
     * CONSTRUCTOR: ParticipantPickerPanel()
     *
     * @param       classPeriod ClassPeriod
     * @param       persons     Person[]
     * @param       showDelete  boolean
     * @param       showForce   boolean
     * @param       showLoggedInOnly   boolean
     */
    public ParticipantPickerPanel (ClassPeriod classPeriod, Person[] persons,
                                   boolean showDelete, boolean showForce,
                                   boolean showLoggedInOnly, boolean showWifiFolderComboBox, boolean showWorkAreaOnly){
        this.classPeriod = classPeriod;
        //persons may be null; only a given array sets the initial selection.
        if ( persons != null )
            initialPersonSelection = persons.clone();

        // People are read from the class period and the teacher is removed unless the teacher is
        // to be shown. personPopulation is then sorted so that its index i is the same as row i of
        // the JList built in makePersonSelectPanel.
        List people = classPeriod.getPeople();
        if (!isTeacherPresent()){
        	// The teacher is removed when teacher-in-class-view is off, or when the roster has no
        	// teacher or the teacher has no user info.
        	people.remove(classPeriod.getRoster().getTeacher());
        }

        personPopulation = people.toArray();

        //Added for the DeleteOnCollect checkbox
        this.showDelete = showDelete;

        //Added for the ForceClassGroup checkbox
        this.showForce = showForce;

        //Added for the LoggedInOnly checkbox
        this.showLoggedInOnly = showLoggedInOnly;

        this.showWorkAreaOnly = showWorkAreaOnly;

        this.showHandheldFolderComboBox = showWifiFolderComboBox;
        //Sort the list
        Arrays.sort(personPopulation, new PersonNameComparator());

        // initUI reads personPopulation and the show flags, so it has to run after they are all
        // set.
        initUI ();
    }
    
	/**
	 * The teacher stays in the list only if the property manager shows the teacher in class view
	 * and the roster's teacher and that teacher's user info are both non-null.
	 */
	private boolean isTeacherPresent() {
		return  NavCompLocator.getInstance().getPropertyManager().isTeacherInClassView() 
			 && classPeriod.getRoster().getTeacher()!=null
			 && classPeriod.getRoster().getTeacher().getUserInfo()!=null;
	}

    /**
     * METHOD: getPersonSelection()
     * Creates persons array of persons selected in the dialog.
     *
     * @see         List of selected Persons
     * @return      Person []
     */
    public Person[] getPersonSelection (){
        // With no selection this is an empty array, so the method returns a zero-length array
        // rather than null.
        int[] selectedIndices = PersonList.getSelectedIndices();
        Person[] persons = new Person [selectedIndices.length];

        int curIndex = 0;

        // Build a person list for the people that we've selcted in the dialog.
        for (int i=0; i < personPopulation.length && curIndex < selectedIndices.length; i++ ){
            // Both arrays are in ascending index order, since the JList returns selected indices
            // sorted and the list rows match personPopulation one to one. The loop walks them
            // together, so each selected row is visited once and the result keeps population
            // order. For example, selected indices {1, 4} copy personPopulation[1] and
            // personPopulation[4].
            Person p = (Person) personPopulation[i];
            if (i == selectedIndices [curIndex]){
                persons [curIndex++] = p;
            }
        }
        return persons;
    }

    /**
     * Gets the person selection and then checks to see if logged in only.
     * @return persons found
     */
    public Person[] getBiasedPersonSelection(ClassSession classSession) {
        Person[] persons = getPersonSelection();

        // Filter out any person who is not logged in if the logged in only
        // option was selected.
        if (isLoggedInOnly() && classSession != null) {
            List<Person> list = new ArrayList<Person>(persons.length);

            // Create list of logged in person widgets.
            for (Person p : persons) {
                // Only people with a user session in the given class session are kept. If
                // classSession is null the filter is skipped and the full selection is returned.
                if ( classSession.findUserSession(p.getUserInfo()) != null ){
                    list.add(p);
                }
            }

            // Replace persons array with not logged in users filtered out.
            if ( list.size() != 0 ){
                persons = list.toArray(new Person[0]);
            } else {
                // Callers must handle null here: when every selected person is filtered out, a
                // warning is shown and null is returned instead of an empty array.
                persons = null;
                ErrorUtils.showWarningAndProceed("participantPickerPanel.notLoggedInMessage",null);
            }
        }
        return persons;
    }

    /**
     * METHOD: getResult()
     * Creates persons array of persons selected in the dialog.
     *
     * @see         List of selected Persons
     * @return      Person []
     */
    public Object getResult() {
        return getPersonSelection();
    }

    /**
     * METHOD: getIconPanelSize()
     * Returns Dimension of icon panel
     *
     * @see         Dimension
     * @return      Dimension
     */
    public Dimension getIconPanelSize(){
        return iconPanel.getSize();
    }

    /**
     * METHOD: getPersonSelectPanelSize()
     * Returns Dimension of person select panel
     *
     * @see         Dimension
     * @return      Dimension
     */
    public Dimension getPersonSelectPanelSize(){
        return PersonSelectPanel.getSize();
    }

    /**
     * Returns title of dialog. Needed to implement SimpleWizardPanel inteface.
     * @return          title of this dialog panel.
     */
    public String getTitle() {return title;}

    /**
     * Sets the title of this dialog.
     */
    public void setTitle (String title) {this.title = title;}


    /**
     * METHOD: setWizard() [sets the wizard of this panel]
     *
     * Sets the wizard of this panel.
     *
     * @param       wizard  The wizard dialog panel.
     */
    public void setWizard (SimpleWizardDialog wizard) {this.wizard = wizard;}

    /**
     * If the force box is hidden, the host default is returned, so callers always get a value.
     */
    public boolean isForced() {
        if (showForce){
            return force.isSelected();
        }else{
            return NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost();
        }
    }

    /**
     * The delete box exists only when showDelete is true. Because of the short-circuit,
     * deleteAfter is never read while it is null.
     */
    public boolean isDeleted() {return showDelete && deleteAfter.isSelected();}

    public boolean isLoggedInOnly() {
        if (showLoggedInOnly) {
            return loggedInOnly.isSelected();
        } else {
            return false;
        }
    }
    /**
     * When laptop mode is enabled, this reads workAreaOnly, which is created only when
     * showWorkAreaOnly is true. Otherwise the result is always true.
     */
    public boolean isWorkAreaOnly() {
        if (ProductConfig.isLaptopEnabled() && workAreaOnly != null) {
            return workAreaOnly.isSelected();
        } else {
            return true;
        }
    }

    /**
     * The default is 1 when the debug field is absent. Text that does not parse is logged, and the
     * count stays 1. A parsed value is returned as is, including zero or a negative number.
     */
    public int getRepeatCount() {
        int repeatCount = 1;
        if (repeatEntry != null){
            try {
                repeatCount = Integer.parseInt (repeatEntry.getText());
            } catch(Exception e){logger.log(Level.SEVERE, e.getMessage(), e);}
        }
        return repeatCount;
    }

    /**
     * Sets the text for the "force" checkbox.
     */
    public void setForceText (String text){
        if (force!= null) {
             force.setText(text);
        }
    }

    public String getForceText ()   {
        if (force!= null) {
            return force.getText();
        }

        return null;
    }

    /**
     * Returns true is the user can continue. Needed to implement
     * SimpleWizardPanel interface.
     *
     * @return      true if a selection has been made, false otherwise
     */
    public boolean canContinue() {
        // Next is allowed only when at least one row is selected.
        return PersonList.getSelectedIndex() != -1;
    }

    /**
     * METHOD: valueChanged()
     *
     * Listen for Select Participant changes
     *
     * @param       lse     [list selections]
     */
    public void valueChanged (ListSelectionEvent lse) {
        if (!lse.getValueIsAdjusting ()){
            int[] selectedIndices = PersonList.getSelectedIndices();
            // When every row is selected, the class button is turned on. Otherwise the participant
            // button is turned on unless it is already on. The Next button is updated on every
            // event, including adjusting ones.
            if( selectedIndices != null && selectedIndices.length == personPopulation.length){
                classButton.setSelected( true );
            } else if (!participantButton.isSelected()){
                participantButton.setSelected( true );
            }
        }
        if (wizard != null) wizard.setNextEnabled (canContinue());
    }

    private void initUI (){
        logger.fine ((isXP ? "Running" : "Not running") + " under " +
                    "Windows XP (OS = " + osName + ")");

        setName ("ParticipantPickerPanel");

        makeIconPanel ();
        makePersonSelectPanel ();

        // Build the panel layout...
        setLayout (new GridBagLayout ());
        setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add (iconPanel, gridBagConstraints);

        // This rigid area is 100 pixels tall. It gives the row a minimum height even when the icon
        // panel is short.
        gridBagConstraints.weighty = 0.0;
        add (Box.createRigidArea (new Dimension (10, 100)),
             gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;     //request any extra horizontal space
        add (PersonSelectPanel, gridBagConstraints);

        
        // Rows after the first start at gridy 1. Each optional control takes the next row in a
        // fixed order: folder spacer and folder panel, logged-in-only, work-area-only, force,
        // delete, then the repeat count.
        int i=1;
        if(showHandheldFolderComboBox){
        	gridBagConstraints.gridy = i++;
            add (new JPanel(), gridBagConstraints);
            gridBagConstraints.gridy = i++;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            add (createHandheldFolderPanel(), gridBagConstraints);
        }

        if (showLoggedInOnly) {
            loggedInOnly = new JCheckBox(resourceManagement.lookupMessage("selectParticipantsDialog.loggedInOnly.text"));
            loggedInOnly.setName(resourceManagement.lookupMessage("selectParticipantsDialog.loggedInOnly.name" ));
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = i++;
            add(loggedInOnly, gridBagConstraints);
        }


        if( showWorkAreaOnly){
        	workAreaOnly = new JCheckBox(resourceManagement.lookupMessage("selectParticipantsDialog.workAreaOnly.text"));

            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = i++;

            String wayStr= PropertyManager.getInstance().getProperty("screenCapture.workAreaOnly");
            // parseBoolean gives false for null or any text other than "true", ignoring case. This
            // means a missing property leaves the box unchecked.
            workAreaOnly.setSelected(Boolean.parseBoolean(wayStr));

            add(workAreaOnly, gridBagConstraints);
        }

        if (showForce) {
            force = new JCheckBox(resourceManagement.lookupMessage("selectParticipantsDialog.force.text"),
            		NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost() );

            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = i++;
            add(force, gridBagConstraints);
        }

        if (showDelete) {
            if (!ProductConfig.isLaptopEnabled()) {
                deleteAfter = new JCheckBox(resourceManagement.lookupMessage("selectParticipantsDialog.deleteOnCollect.text"));
            }else{
                deleteAfter = new JCheckBox(resourceManagement.lookupMessage("selectParticipantsDialog.deleteOnCollectLaptop.text"));
            }
            deleteAfter.setName(resourceManagement.lookupMessage("participantPickerPanel.person.deleteFromStudents.name"));

            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = i++;
            add(deleteAfter, gridBagConstraints);
        }

        // Repeat count entry, shown only when debugging is enabled
        if (ApplicationConstants.getDebugLevel() > 0){
            JPanel temp = new JPanel (new FlowLayout (FlowLayout.LEADING));
            repeatEntry = new JTextField ("1");

            Dimension dim = repeatEntry.getPreferredSize();
            // Only the width is fixed, at 60 pixels. The preferred height from the look and feel
            // is kept.
            dim.width = 60;
            repeatEntry.setPreferredSize(dim);
            temp.add (repeatEntry);
            temp.add (new JLabel (resourceManagement.lookupMessage("selectParticipantsDialog.repeatCount.text")));

            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = i++;
            add(temp, gridBagConstraints);
        }
    }

	private JPanel createHandheldFolderPanel() {
    	JPanel folderPanel = new JPanel();
    	folderPanel.setLayout(new BorderLayout() );
    	
        handheldFolderLabel  = new JLabel(resourceManagement.lookupMessage("sendWizard.handheldFolder.text"));

   		// The combo box comes from getInstance and is refreshed each time a panel is built.
   		handheldFolderComboBox = HandheldFolderComboBox.getInstance();
        handheldFolderComboBox.refreshList();
        
        handheldFolderLabel.setLabelFor(handheldFolderComboBox);
        if(!NavPlatformManagement.isMac())
        	handheldFolderLabel.setDisplayedMnemonic(
        			resourceManagement.lookupMessage("sendWizard.handheldFolder.mnemonic").charAt(0));
        
    	// Clearing the sizes lets the BorderLayout center slot size the combo box.
    	handheldFolderComboBox.setPreferredSize(null);
    	handheldFolderComboBox.setMaximumSize(null);
    	handheldFolderComboBox.setMinimumSize(null);
    	
    	folderPanel.add(handheldFolderLabel,BorderLayout.WEST);
    	folderPanel.add(handheldFolderComboBox,BorderLayout.CENTER);
    	return folderPanel;
	}

    public void actionPerformed (ActionEvent ae){
        if ((ae.getActionCommand ().equals ("participantPickerPanel.class.button"))){
           // The class button selects every row. The list event that follows then sets the class
           // toggle through valueChanged.
           PersonList.setSelectionInterval(0, PersonList.getModel().getSize()-1);
         }
    }

    private JToggleButton makeIconPanelButton(String buttonBaseKey, ButtonGroup buttonGroup, String buttonText) {
        ImageIcon icon = NavCompLocator.getInstance().getGui().createImageIcon(
        		resourceManagement.lookupMessage(buttonBaseKey + ".icon"));
        String buttonLabel = (buttonText != null) ? buttonText : resourceManagement.lookupMessage(buttonBaseKey+".text");

        JToggleButton jtb = null;
        Border newBorder = null;
        if ( isXP ) {
            // XP look: centered HTML label with tighter spacing.
            jtb = new JToggleButton ("<html><center>" + buttonLabel +
                                             "</center></html>", icon);
            jtb.setIconTextGap(2);
            jtb.setMargin(new Insets(2, 2, 2, 2));
        } else {
            jtb = new JToggleButton (buttonLabel, icon);
        }
        // actionPerformed matches this base key, so the class button's key must stay
        // "participantPickerPanel.class.button".
        jtb.setActionCommand(buttonBaseKey);
        jtb.setHorizontalTextPosition(AbstractButton.CENTER);
        jtb.setVerticalTextPosition(AbstractButton.BOTTOM);
        jtb.setAlignmentX(Component.CENTER_ALIGNMENT);
        jtb.addActionListener(this);
        if(!NavPlatformManagement.isMac()){
            // The extra 10-pixel padding is wrapped around the existing border, except on the Mac.
            newBorder = BorderFactory.createCompoundBorder(jtb.getBorder(),
                                                                          BorderFactory.createEmptyBorder(10, 10, 10, 10));
            jtb.setBorder(newBorder);
        }
        // Adding the button to the shared group keeps only one of class and participant selected
        // at a time.
        buttonGroup.add(jtb);
        return jtb;
    }

    private void makeIconPanel (){
        iconPanel = new JToolBar (JToolBar.VERTICAL);

        iconPanel.setFloatable (false);
        iconPanel.putClientProperty ("JToolBar.isRollover", Boolean.TRUE);

        //Set the background shading of the pane based on whether we are running
        //under Windows XP or not.
        if (isXP){
           this.putClientProperty ("XPStyle.subClass", "placesbar");
           this.setBorder (new EmptyBorder (1, 1, 1, 1));
        }else{
            this.setBorder (new BevelBorder (
                                 BevelBorder.LOWERED,
                                 UIManager.getColor ("ToolBar.highlight"),
                                 UIManager.getColor ("ToolBar.background"),
                                 UIManager.getColor ("ToolBar.darkShadow"),
                                 UIManager.getColor ("ToolBar.shadow")));
        }

        ButtonGroup iconPanelButtons = new ButtonGroup ();

        classButton = makeIconPanelButton ("participantPickerPanel.class.button",
                                           iconPanelButtons, null);
        participantButton = makeIconPanelButton ("participantPickerPanel.person.button",
                                                 iconPanelButtons, null);
        classButton.setName(resourceManagement.lookupMessage("dialog.participantPickerPanel.classButton" ));
        participantButton.setName(resourceManagement.lookupMessage("dialog.participantPickerPanel.paticipantButton" ));

        //Install the widest button
        if (NavPlatformManagement.isMac()){
            Dimension classButtonSize = classButton.getPreferredSize ();
            Dimension personButtonSize = participantButton.getPreferredSize ();
            Dimension widest = getWidest (classButtonSize, personButtonSize);
            classButton.setPreferredSize (widest);
            classButton.setMaximumSize (widest);
            participantButton.setPreferredSize (widest);
            participantButton.setMaximumSize (widest);
        }

        iconPanel.add (classButton);
        iconPanel.add (participantButton);

        // want participant as default
        participantButton.setSelected (true);
    }

    private void makePersonSelectPanel (){
        String [] studentsFirstLastNames =
                               new String [personPopulation.length];

        for (int i=0; i<personPopulation.length ; i++){
            Person person = (Person) personPopulation[i];
            String firstLastName = "";
            // Teachers get the localized "teacher" label. Everyone else is shown as "Last, First",
            // so a person with empty names shows as ", ".
            if (person instanceof Teacher){
                firstLastName = resourceManagement.lookupMessage("teacher");
            }
            else{
                firstLastName = person.getLastName () + ", " +
                                person.getFirstName ();
            }
            studentsFirstLastNames [i] = firstLastName;
        }

        // The list rows are built from personPopulation in order, and selection code relies on
        // that row-to-index mapping.
        PersonList = new JList (studentsFirstLastNames);
        PersonList.addListSelectionListener (this);

        // select all the persons if none are selected.
        setInitialPersonSelection();

        PersonList.setBorder(BorderFactory.createEmptyBorder (1, 3, 1, 3));
        PersonList.setName(resourceManagement.lookupMessage("participantPickerPanel.person.list.name"));
        PersonSelectPanel = new JScrollPane (PersonList);
    }

    private void setInitialPersonSelection() {
        if (initialPersonSelection == null
            || initialPersonSelection.length == 0) {

            // With no initial selection, every row is selected. For a population of 0 the interval
            // runs from 0 to -1.
            PersonList.setSelectionInterval (0, personPopulation.length -1);
        } else {
            int [] selections = new int [initialPersonSelection.length];
            for (int j=0; j<initialPersonSelection.length; j++) {
                // If a person is not found, -1 is put in the index array. setSelectedIndices
                // ignores indices outside the list, so that person is simply not selected.
                selections[j] = getPersonIndex (initialPersonSelection[j]);
            }
            PersonList.setSelectedIndices (selections);
        }
    }

    private int getPersonIndex (Person person){
        String personUserName;
        String userName;
        // Get the user identifier (i.e., the login name).
        // This will be used in every comparison below.
        personUserName = person.getUserInfo().getUserName ();

        // Do a sequential search through the class period looking for
        // the user identifier.
        for (int i=0; i < personPopulation.length; i++ ){
            userName = ((Person) personPopulation[i]).getUserInfo().getUserName ();

            if (userName.equalsIgnoreCase (personUserName)){
                logger.finest("Person: " + person.getUserInfo().getUserName () +
                                        " found at index " + i + " in class period.");

                return i;
            }
        }

        // We couldn't find the person.
        logger.log(Level.WARNING, "Person: " + person.getUserInfo().getUserName () +
                         " not found in class period.");
        // -1 means no person in the population has this user name.
        return -1;
    }

    /**
     * Ties go to the first argument. Only the width is compared, so the returned height is
     * whichever dimension won.
     */
    public Dimension getWidest (Dimension one, Dimension two){
        Dimension widest = one;
        if (two.width > one.width){
            widest = two;
        }
        return widest;
    }

    public void init(com.ti.eps.nav.host.model.roster.ClassPeriod period,
            com.ti.eps.nav.host.model.roster.Person[] persons) {
          this.init(period, persons, false, true, true, false);
  
    }

    public void init(com.ti.eps.nav.host.model.roster.ClassPeriod period,
            com.ti.eps.nav.host.model.roster.Person[] persons, boolean showDelete,
            boolean showForce) {
          this.init(period, persons, showDelete, showForce, true, false);
    }

    public void init(ClassPeriod classPeriod_, Person[] persons,
            boolean showDelete_, boolean showForce_, boolean showLoggedInOnly_,
            boolean showWifiFolderComboBox_) {

            // This does the same setup as the full constructor, except that showWorkAreaOnly is
            // not changed here and keeps the value given to the single-argument constructor.
            this.classPeriod = classPeriod_;
            
            //persons may be null; only a given array sets the initial selection.
            if ( persons != null )
                initialPersonSelection = persons.clone();
		
            List people = classPeriod.getPeople();
            if (!isTeacherPresent()){
            	people.remove(classPeriod.getRoster().getTeacher());
            }
            
            personPopulation = people.toArray();

            //Added for the DeleteOnCollect checkbox
            showDelete = showDelete_;

            //Added for the ForceClassGroup checkbox
            showForce = showForce_;

            //Added for the LoggedInOnly checkbox
            showLoggedInOnly = showLoggedInOnly_;

            //Added for the target/wifi handheld folder combo-box
            showHandheldFolderComboBox = showWifiFolderComboBox_;
            
            //Sort the list
            Arrays.sort(personPopulation, new PersonNameComparator());

            // initUI adds components to this panel each time, so calling init more than once adds
            // a second set of controls.
            initUI ();
        
    }
    /**
     * Teachers come first, and two teachers compare equal. Everyone else is ordered by last name,
     * then first name, ignoring case. A null name on a non-teacher throws here.
     */
    private class PersonNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Person p1 = (Person)o1;
            Person p2 = (Person)o2;

            // The teacher always sorts first.
            if (p1 instanceof Teacher) {
                if (p2 instanceof Teacher) {
                    return 0;
                } else {
                    return -1;
                }
            }
            if (p2 instanceof Teacher) {
                return 1;
            }

            int cmp = p1.getLastName().compareToIgnoreCase(p2.getLastName());

            if (cmp == 0)
                cmp = p1.getFirstName().compareToIgnoreCase(p2.getFirstName());

            return cmp;
        }
    }

	
  
}
