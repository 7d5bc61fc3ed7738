package com.ti.et.reviewws.pagesorter.view;

import com.ti.education.nspirejdk.activity.model.IActivityListener;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.ITeacherContribution;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.assessment.ItemId;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.QuickPollMonitoringListener;
import com.ti.et.reviewws.QuickPollStartEvent;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ReviewDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This panel is used in the Data View PageSorter
 * to display an image and a number.  The number will
 * be updated if the teacher is seeing the data chart
 * and the activity is quickpolling. 
 * 
 * QuickPollMonitoringListener is a listener
 * for the actual QuickPoll FTL packets.
 *
 * IActivityListener is a listener for when the
 * actual results are changed during a QuickPoll activity
 * 
 */
public class MiniDataPanel extends JPanel implements IActivityListener, QuickPollMonitoringListener {
    private static final long serialVersionUID = -4268500736559231418L;

	private JLabel imageLabel;
	private JLabel numberLabel;
	private JLabel studentDataLabel;
	private JPanel numberLabelPanel;
	private JPanel miniDataCardPanel = null;

	/**
	 * Sessions already counted for this quick poll; a duplicate userSentQP for the same session is
	 * ignored so the sent count rises once per student.
	 */
	private Set<UserSession> userSent = new HashSet<UserSession>();
	private boolean isSelected = false;
	private String labelId = ""; // in format Student #

	private static final int PANELWIDTH = 140;
	private static final int PANELHEIGHT = 110;

	private static final Border kEmptyMatteBorder = BorderFactory
			.createEmptyBorder(6, 8, 6, 8);
	private static final Border kDarkGrayLineBorder = BorderFactory
			.createLineBorder(Color.GRAY, 1);
	
	private ActivityGuidModel activityGuidModel;
	private ItemId itemId;

	private boolean updateNumberLabel;
	private boolean registered;
	private boolean isPreKhronosFile;
	private ReviewApplication reviewApplication;
    private ReviewDocument reviewDocument;
    private IResourceManagement resourceManagement;
    private static ImageIcon selectedBorderImageIcon = null;
	/**
	 * The constructor sets the ImageIcon and the label id.
	 * 
	 * @param imageIcon
	 */
	public MiniDataPanel(ImageIcon imageIcon, String labelId) {

		// init runs first because setLabelIcon writes to imageLabel, which init creates.
		init();
		setLabelIcon(imageIcon);
		// A leading space separates the id from the looked-up student label text, as in "Student
		// 3".
		this.labelId = " " + labelId;

	}

	/**
	 * Instantiate UI elements
	 */
	private void init() {
		
		studentDataLabel = new JLabel();
		JPanel studentLabelPanel = new JPanel();
		studentLabelPanel.setBackground(Color.WHITE);
		studentLabelPanel.add(studentDataLabel);
		numberLabel = new JLabel();
		numberLabelPanel = new JPanel();
		numberLabelPanel.setBackground(Color.WHITE);
		numberLabelPanel.add(numberLabel);
		
		setLayout(new BorderLayout());
		setBorder(kEmptyMatteBorder);

		imageLabel = new JLabel();
		miniDataCardPanel = new JPanel();

		Dimension dim = new Dimension(PANELWIDTH, PANELHEIGHT);
		miniDataCardPanel.setPreferredSize(dim);
		miniDataCardPanel.setMinimumSize(dim);
		miniDataCardPanel.setMaximumSize(dim);
		super.setSize(dim);
		miniDataCardPanel.setLayout(new BoxLayout(miniDataCardPanel, BoxLayout.Y_AXIS));
		miniDataCardPanel.setBackground(Color.WHITE);
		imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		numberLabelPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		studentLabelPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		miniDataCardPanel.add(studentLabelPanel);
		miniDataCardPanel.add(imageLabel);
		miniDataCardPanel.add(numberLabelPanel);
		miniDataCardPanel.setBorder(kDarkGrayLineBorder);

		this.setOpaque(false);
		this.add(miniDataCardPanel);
		
		// Every panel registers itself for quick poll monitoring as soon as it is built; the
		// registered flag keeps it to one registration.
		registerAsQuickPollMonitoringListener();
	}

    private void setStudentLabelText() {
        if (resourceManagement != null) {
        	// Nothing is shown until setReviewApplication supplies the resource lookup.
        	studentDataLabel.setText(resourceManagement.lookupMessage("app.panel.review.pageSorter.aggregateData.studentLabel") + labelId);
        }
	}
	
	/**
	 * sets the ImageIcon to the JLabel
	 * 
	 * @param imageIcon
	 */
	private void setLabelIcon(ImageIcon imageIcon) {
		imageLabel.setIcon(imageIcon);
	}

	@Override
	protected void paintComponent(Graphics g) {
	    if (isSelected()) {
	        // The selected background image is shared by all panels and loaded once, on the first
	        // paint of a selected panel after an application has been set.
	        if (selectedBorderImageIcon == null && reviewApplication != null) 
	            selectedBorderImageIcon = reviewApplication.getResourceManager().createImageIcon(reviewApplication.getResourceManager().lookupMessage("background.pagesorter.minicard"));              
	        if (selectedBorderImageIcon != null)
	            g.drawImage(selectedBorderImageIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
	    }
	    super.paintComponent(g);
	}

	/**
	 * returns the itemId
	 * 
	 * @return
	 */
	public ItemId getItemId() {

		return itemId;
	}

	/**
	 * add a itemId to this card.
	 * 
	 * @param itemId
	 */
	public void setItemId(ItemId itemId) {

		this.itemId = itemId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public JLabel getNumberLabel() {
		return numberLabel;
	}

	public void setNumberLabelMonitoring(int totalSent, int numberWorking, int submitted) {

		String[] obj = { String.valueOf(numberWorking),
					String.valueOf(totalSent), String.valueOf(submitted) };
		
		// The arguments are passed as working, sent, then submitted, so the message pattern's {0},
		// {1}, {2} take them in that order; resourceManagement must already be set.
		String aggregateData = resourceManagement.getFormattedString("app.panel.review.pageSorter.aggregateData.quickPollLabel",
								obj);
		
		numberLabel.setText(aggregateData);
	}
	
	/**
	 * Sets the activity model and listens to it.
	 *
	 * @param activityGuidModel
	 */
	public void setActivityGuidModel(ActivityGuidModel activityGuidModel) {
		
		// The old model stops notifying this panel before the new one is attached, so only one
		// model drives the counts.
		if ( this.activityGuidModel != null ) {
			this.activityGuidModel.removeActivityListener(this);
		}
		
		this.activityGuidModel = activityGuidModel;		
		this.activityGuidModel.addActivityListener(this);
		
		// Read once here; getTotalParticipants branches on it for every later update.
		isPreKhronosFile = activityGuidModel.getActivityAssessmentModel().isPreKhronosFile();

		if ( activityGuidModel.isQP() ) {
			setNumberLabelMonitoring(getTotalParticipants(), getStudentsWorking(), getStudentsSubmitted());
		}						
	}  
	
    public ReviewDocument getReviewDocument() {
        return reviewDocument;
    }

    /**
     * @param reviewDocument
     */
    public void setReviewDocument(ReviewDocument reviewDocument) {

        this.reviewDocument = reviewDocument;
    }

    /**
     * This is a link to the application.
     * 
     * @param reviewApplication link to the application
     */
    public void setReviewApplication(ReviewApplication reviewApplication) {

        this.reviewApplication= reviewApplication;
        resourceManagement = this.reviewApplication.getResourceManager();
        setStudentLabelText();
    }

	/**
	 * register (only one) as an QP monitor
	 */
	public void registerAsQuickPollMonitoringListener () {
		if ( !registered ) {
			ReviewWSAPI.addQuickPollMonitoringListener(this);
			registered = true;
		}
	}
	
	public void resetContributions() {		
	}

	public void contributionReceived(IContribution contribution) {
		// Only student contributions change the counts; teacher contributions and contributions
		// from a teacher participant are skipped.
		if ( !(contribution instanceof ITeacherContribution) && !contribution.getParticipant().isTeacher() ) {
			if ( activityGuidModel.isMonitoring() ) {
				setNumberLabelMonitoring(getTotalParticipants(), getStudentsWorking(), getStudentsSubmitted());
			}
		}
	}
	
	public void contributionRemoved(IContribution contribution) {		
	}

	public void selectedContributionsChanged(Set<IContributionId> contributionIdSet) {				
	}

	public void contributionIdShown(IContributionId contributionId) {	
	}

	public void contributionIdHidden(IContributionId contributionId) {	
	}

	public void correctnessChanged() {		
	}
	
	/**
	 * This is called when the QP starts.
	 * 
	 */
	public void startQPInfo(QuickPollStartEvent quickpollEvent) {			
		//Remove numbers being set if the guids don't match.
		if ( itemId.getQuestionUUID().toString().equals(quickpollEvent.getGuid())) {		
			updateNumberLabel = true;
		}
	}
	
	/**
	 * Remove the ability to update
	 * the number.
	 */
	public void stopQP() {		
		updateNumberLabel =  false;
		registered = false;
		// A fresh set means students already counted can be counted again in the next poll.
		userSent = new HashSet<UserSession>();		

		//start a thread to remove the listener.
		Thread removeAsQPListener = new Thread() {
			public void run() {		
				ReviewWSAPI.removeQuickPollMonitoringListener(MiniDataPanel.this);			
			}
		};
		removeAsQPListener.start();
	}

	/**
	 * Update numUsersSentQP when this event is received
	 */
	public void userSentQP(UserSession userSession) {	
		if ( userSent.contains(userSession)) {
			return; //Don't update Already sent to the same person twice.
		}
		
		userSent.add(userSession);
		
		if ( activityGuidModel.isQP() && updateNumberLabel ) {
			int numSent = activityGuidModel.getItemModel().getQPNumStudentsSentTo();
			// The shared item model's sent count is incremented here, so it persists beyond this
			// panel; for example 4 becomes 5 on a new student.
			activityGuidModel.getItemModel().setQPNumStudentsSentTo(++numSent);
			setNumberLabelMonitoring(getTotalParticipants(), getStudentsWorking(), getStudentsSubmitted());
		}
	}
	
	/**
	 * if prekhronos file we need to set all of the
	 * students to have received the QP, so 
	 * we will return the total number of particpants.
	 */
	public int getTotalParticipants() {			
		// For files where the sent count is not kept, every participant is assumed to have
		// received the poll, e.g. 25 participants gives a total of 25.
		if ( !isPreKhronosFile ) {
			return activityGuidModel.getItemModel().getQPNumStudentsSentTo();
		} else {
			return activityGuidModel.getParticipants().size();			
		}
	}
	
	/**
	 * returns the number of students who have sent a final response
	 * 
	 * @return
	 */
	public int getStudentsSubmitted() {
		return activityGuidModel.getStudentWithFinalResponse();
	}
	

	/**
	 * returns the number of students who have sent an interim response
	 *  
	 * @return
	 */
	public int getStudentsWorking() {
		return activityGuidModel.getStudentsThatRespond();
	}
}
