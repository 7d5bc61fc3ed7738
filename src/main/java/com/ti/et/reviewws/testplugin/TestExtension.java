/*
 * Shows in a panel which activity model callbacks have fired and what they carried, and supplies a
 * menu of test actions that act on the same model. init stores the model, registers this object as
 * its listener and builds the panel, so it must run before getView, getActions' model-based
 * actions or shutdown, which removes the listener again. Most callbacks pass a message and one of
 * eight stacked labels to setText, which also colours that label red and the rest black so the
 * latest callback stands out. The actions reset those labels, switch the copy buddy action on or
 * off, flip selected states, add or remove teacher contributions, show a dialog or load the graph
 * background image into a ninth label.
 */
package com.ti.et.reviewws.testplugin;

import com.ti.education.nspirejdk.IWindowSettings;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.ITeacherContribution;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.assessment.Participant;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class TestExtension is a test activity extension that shows diagnostic
 * messages for the activity model callbacks it receives and offers a set of test actions.
 */
public class TestExtension implements IActivityExtension {



	/**
	 * Set only in init and read by shutdown and by the teacher-data and grapher actions, which
	 * need init to have run first.
	 */
	private IActivityModel model;

	/**
	 * Created in initPanel, so getView returns null until init has been called.
	 */
	private JPanel panel;

	// default text for the diagnostic labels
	private static String label1Default = "Response Received = []";
	private static String label2Default = "Selected Participants NOT YET changed";
	private static String label3Default = "contributionIdHidden NOT YET called";
	private static String label4Default = "contributionIdShown NOT YET called";
	private static String label5Default = "groupParticipantsChanged NOT YET called";
	private static String label6Default = "resetContributions NOT YET called";
	private static String label7Default = "selectedContributionsChanged NOT YET called";
	private static String label8Default = "CorrectChanged NOT YET called";

	// a list of actions to be added a drop down menu
	private final ArrayList<Action> actionList = new ArrayList<Action>();

	//diagnostic messages displayed in the panel
	//the label updated last is shown in red, all others in black
	private final JLabel label1 = new JLabel(label1Default);
	private final JLabel label2 = new JLabel(label2Default);
	private final JLabel label3 = new JLabel(label3Default);
	private final JLabel label4 = new JLabel(label4Default);
	private final JLabel label5 = new JLabel(label5Default);
	private final JLabel label6 = new JLabel(label6Default);
	private final JLabel label7 = new JLabel(label7Default);
	private final JLabel label8 = new JLabel(label8Default);
	private final JLabel grapherLabel = new JLabel();

	/**
	 * Holds the eight diagnostic labels in panel order but not grapherLabel, so setText never
	 * recolours the image label.
	 */
	private final JLabel[] labels = {label1, label2, label3, label4, label5, label6, label7, label8};

	/**
	 * Each action is created once per extension instance, so its enabled and selected state
	 * persists across every call to getActions.
	 */
	private final MasterBaseAbstractAction clearAction = new ClearAction();
	private final MasterBaseAbstractAction enableClearAction = new EnableClearAction();
	private final MasterBaseAbstractAction disableClearAction = new DisableClearAction();
	/**
	 * copyBuddyAction is the only action whose enabled state other actions change:
	 * EnableClearAction and DisableClearAction set it.
	 */
	private final MasterBaseAbstractAction copyBuddyAction = new BuddyAction("action.review.copy");
	private final MasterBaseAbstractAction sendBuddyAction = new BuddyAction("action.review.send");
	private final MasterBaseAbstractAction insertBuudyAction = new BuddyAction("actions.review.insert");
	private final MasterBaseAbstractAction hideSelectedBuddyAction = new BuddyAction("action.review.hideSelected");
	private final MasterBaseAbstractAction showSelectedBuddyAction = new BuddyAction("action.review.showSelected");
	private final MasterBaseAbstractAction toggleAction = new ToggleAction();
	private final MasterBaseAbstractAction addTeacherDataAction = new AddTeacherDataAction();
	private final MasterBaseAbstractAction removeTeacherDataAction = new RemoveOneTeacherDataAction();
	private final MasterBaseAbstractAction updateGrapherImageAction = new UpdateGrapherImageAction();
	/**
	 * Shares its category string with the clear, enable and disable actions and is placed between
	 * clear and enable in getActions.
	 */
	private final MasterBaseAbstractAction separatorAction1 = new SeparatorAction("app.panel.review.contextMenu.category.organize");

	private final MasterBaseAbstractAction popupDialog = new PopupDialogAction();
	/**
	 * Initializes the <CODE>TestExtension</CODE> with the specified model
	 */
	@Override
	public void init(IActivityModel model) {

		this.model = model;
		// Registering here is what delivers the callbacks below; shutdown removes the same object
		// from the same model.
		model.addActivityListener(this);

		initPanel();

	}
	/**
	 * Initializes the Panel
	 * This will create a new panel and add all the labels to it
	 */
	private void initPanel(){
		//creates a new panel and adds all the labels to display the data
		panel = new JPanel();
		// Y_AXIS stacks the labels top to bottom in the order added, label1 through label8, with
		// grapherLabel last.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(label1);
		panel.add(label2);
		panel.add(label3);
		panel.add(label4);
		panel.add(label5);
		panel.add(label6);
		panel.add(label7);
		panel.add(label8);


		//grapherLabel shows the graph background image
		panel.add(grapherLabel);


		// updateChart only posts an empty runnable to the event dispatch thread, so this call and
		// those in the callbacks change nothing on screen.
		updateChart();

	}

	/**
	 * Returns the panel that contains the diagnostic labels and the graph image
	 * @return panel the panel of this extension.
	 */
	@Override
	public JPanel getView() {
		return panel;
	}


	@Override
	public void shutdown() {
		// Requires init to have run, because model is otherwise null here.
		model.removeActivityListener(this);
	}

	private void updateChart() {

		// schedules an update on the event dispatch thread; currently does nothing
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			}
		});
	}

	@Override
	public void contributionReceived(IContribution contribution) {
		// Both the contribution and its participant are dereferenced; getValue is joined by string
		// conversion, so a value "choice(1)" from display ID "S1" reads "Response Received[
		// choice(1)] from [S1]".
		setText(label1,"Response Received[ "+contribution.getValue()+"] from ["+contribution.getParticipant().getDisplayID()+"]");
		updateChart();

	}

	@Override
	public void contributionRemoved(IContribution contribution) {

	}


	/**
	 * Only reports that a change happened; the set's contents are not shown.
	 */
	public void selectedParticipantsChanged(Set<Participant> selectedParticipants) {
		setText(label2,"Selected participants changed");
		updateChart();
	}


	/**
	 * Returns a list of the actions offered by this extension
	 * @return actionList on the Activity menu
	 */
	@Override
	public List<Action> getActions() {
		// The list is filled on the first call only; its insertion order is the order the actions
		// are offered, and later calls return the same list object.
		if (actionList.isEmpty()) {
			actionList.add(popupDialog);
			actionList.add(clearAction);
			actionList.add(separatorAction1);
			actionList.add(enableClearAction);
			actionList.add(disableClearAction);

			actionList.add(copyBuddyAction);
			actionList.add(insertBuudyAction);
			actionList.add(sendBuddyAction);
			actionList.add(hideSelectedBuddyAction);
			actionList.add(showSelectedBuddyAction);
			actionList.add(toggleAction);
			actionList.add(addTeacherDataAction);
			actionList.add(removeTeacherDataAction);
			actionList.add(updateGrapherImageAction);
		}
		return actionList;
	}
	public IActivityModel getModel() {
		return model;
	}

	public List<Object> getToolbarComponents() {
		// Returns null rather than an empty list, so a caller must handle null.
		return null;
	}

	@Override
	public void contributionIdHidden(IContributionId contribution) {
		// The contribution ID is shown through its string conversion.
		setText(label3,"contributionIdHidden called with contribution = " + contribution);
	}
	@Override
	public void contributionIdShown(IContributionId contribution) {
		setText(label4,"contributionIdShown called with contribution = " + contribution);
	}
	public void groupParticipantsChanged(Set<Participant> groupParticipants) {
		setText(label5, "groupParticipantsChanged called with groupParticipants = " + groupParticipants);
	}
	@Override
	public void resetContributions() {
		setText(label6, "resetContributions called");
	}
	@Override
	public void selectedContributionsChanged(Set<IContributionId> selectedcontributions) {
		setText(label7, "selectedContributionsChanged called with selectedContributions = " + selectedcontributions);
	}
	/**
	 * This Set overload does nothing; only the no-argument correctnessChanged updates label8.
	 */
	public void correctnessChanged(Set<IContributionId> correctcontributions) {
	}
	@Override
	public void correctnessChanged() {
		setText(label8, "correctnessChanged called");
	}


	private void setText(JLabel label, String text){
		// A null label skips the text change but the loop still runs; since no array element
		// equals null, every label turns black, which ClearAction relies on.
		if (label != null)		label.setText(text);


		// set foregrounds of all label accordingly
		for (JLabel oneLabel : labels) {
			// Compares references, so only the exact label object passed in becomes red.
			if (oneLabel != label){
				oneLabel.setForeground(Color.black);
			}else{
				oneLabel.setForeground(Color.red);
			}
		}
	}


	/**
	 *  Action to clear all text
	 */
	private class ClearAction extends MasterBaseAbstractAction {

		private static final long serialVersionUID = 1L;

		public ClearAction(){
			putValue ( NAME, "Clear Diagnostic Messages");
			putValue ( MNEMONIC_KEY , KeyEvent.VK_UNDEFINED );
			putValue ( SMALL_ICON, null );
			putValue ( "GroupName", "");
			putValue ( "Category", "app.panel.review.contextMenu.category.organize");
			setEnabled ( true );

		}
		/**
		 * Restores defaults with JLabel.setText directly, bypassing the colour logic, then calls
		 * setText with null to turn every label black; grapherLabel's icon is left as it is.
		 */
		public void actionPerformed ( ActionEvent e ) {
			label1.setText(label1Default);
			label2.setText(label2Default);
			label3.setText(label3Default);
			label4.setText(label4Default);
			label5.setText(label5Default);
			label6.setText(label6Default);
			label7.setText(label7Default);
			label8.setText(label8Default);
			setText(null,"");
		}
	}
	private class DisableClearAction extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;

		public DisableClearAction(){
			putValue(NAME, "Disable Copy Action");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON,null);
			putValue ( "GroupName", "GroupA");
			putValue ( "Category", "app.panel.review.contextMenu.category.organize");
			// Starts unselected, while EnableClearAction starts selected, matching copyBuddyAction
			// starting enabled; both carry GroupName "GroupA".
			setSelected(false);
		}
		public void actionPerformed ( ActionEvent e ) {
			// Only the copy buddy action is disabled; the insert, send, hide and show buddy
			// actions stay enabled.
			copyBuddyAction.setEnabled( false);
			setSelected(true);
		}

		/**
		 * Stores the state only under SELECTED_KEY; unlike ToggleAction there is no field to flip.
		 */
		public void setSelected ( boolean aSelected ) {
			putValue ( Action.SELECTED_KEY, aSelected );
		}
	}

	private class EnableClearAction extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;

		public EnableClearAction(){
			putValue(NAME, "Enable Copy Action");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON,null);
			putValue ( "GroupName", "GroupA");
			putValue ( "Category", "app.panel.review.contextMenu.category.organize");
			setSelected(true);
		}
		public void actionPerformed ( ActionEvent e ) {
			// Re-enables copyBuddyAction and marks this action selected; DisableClearAction's
			// selected value is not changed here.
			copyBuddyAction.setEnabled( true);
			setSelected(true);
		}

		public void setSelected ( boolean aSelected ) {
			putValue ( Action.SELECTED_KEY, aSelected );
		}
	}


	private class ToggleAction  extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		/**
		 * The flip in actionPerformed reads this field, not getValue(SELECTED_KEY), so the two
		 * stay in step only while setSelected is the sole writer.
		 */
		private boolean selected = false;
		public ToggleAction(){
			putValue(NAME, "Toggle Action");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON, null);
			putValue ( "Category", "Shared Actions");
			putValue ( "GroupName", "");
			putValue ( "Toggle", Boolean.TRUE);
			setEnabled(true);
			setSelected(false);
		}
		public void setSelected ( boolean aSelected ) {
			selected = aSelected;
			putValue ( Action.SELECTED_KEY, selected);
		}

		public void actionPerformed(ActionEvent event ) {
			LOG.log(Level.FINER, "Toggle action performed");
			setSelected( !selected );
		}
	}

	private class BuddyAction  extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		private boolean selected = false;
		public BuddyAction(String buddyName){
			// Every instance gets the same NAME; instances differ only by the "BuddyAction" value
			// passed in, such as "action.review.copy".
			putValue(NAME, "Buddy Action");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON, null);
			putValue ( "Category", "Shared Actions");
			putValue ( "GroupName", "");
			putValue ( "Toggle", Boolean.TRUE);
			putValue ( "BuddyAction", buddyName);
			setEnabled(true);
			setSelected(false);
		}
		public void setSelected ( boolean aSelected ) {
			selected = aSelected;
			putValue ( Action.SELECTED_KEY, selected);
		}

		public void actionPerformed(ActionEvent event ) {
			// Logs the key stored in the constructor, then flips the selected state the same way
			// ToggleAction does.
			LOG.log(Level.FINER, "Buddy action for " + this.getValue("BuddyAction") +" performed");
			setSelected( !selected );
		}
	}

	private class AddTeacherDataAction  extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		public AddTeacherDataAction(){
			putValue(NAME, "Add Teacher Data");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON, null);
			putValue ( "GroupName", "");
			putValue ( "Toggle", Boolean.FALSE);
			setEnabled(true);
		}
		public void actionPerformed(ActionEvent event ) {

			ITeacherContribution tc=null;
			// Only the first entry of getContributionFormats is checked; a non-String entry throws
			// ClassCastException and an empty list throws IndexOutOfBoundsException.
			if (model.getContributionFormats().get(0).contains("choice(")) {
				// Adds one teacher answer and marks its ID correct; if the model returns null,
				// nothing further happens.
				tc = model.addTeacherContribution("choice(1)");
				if (tc != null) {
					tc.setSupportsCorrectness(true);
					Set<IContributionId> correctContributions = new HashSet<IContributionId>();
					correctContributions.add(tc.getId());
					// addCorrect receives a set holding just the new teacher contribution's ID,
					// and the following log line reads that state back with isCorrect.
					model.addCorrect( correctContributions);
					LOG.log(Level.FINER, "TeacherContribution correctness is: " + model.isCorrect(tc.getId()));
				}

			} else if(model.getContributionFormats().get(0).contains("choices(")) {
				// The "choice(" test cannot match a "choices(" format, because the "s" comes
				// before the parenthesis, so this branch is reached for multi-choice formats.
				tc = model.addTeacherContribution("choices({1,2})");
				if (tc != null) {
					tc.setSupportsCorrectness(true);
					Set<IContributionId> correctContributions = new HashSet<IContributionId>();
					correctContributions.add(tc.getId());
					model.addCorrect( correctContributions);
					LOG.log(Level.FINER, "TeacherContribution correctness is: " + model.isCorrect(tc.getId()));
				}
			} else if(model.getContributionFormats().get(0).contains("text(")) {
				// no teacher data is added for text formats
			} else {
				// Any format not matched above gets four teacher contributions, with the returned
				// objects ignored and no correctness set.
				model.addTeacherContribution("equation(1)");
				model.addTeacherContribution("equation(2)");
				model.addTeacherContribution("equation(3)");
				model.addTeacherContribution("equation(4)");
				LOG.log(Level.FINER, "Teacher Contributions added");
			}
		}
	}

	private class RemoveOneTeacherDataAction  extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		public RemoveOneTeacherDataAction(){
			putValue(NAME, "Remove First Teacher Data");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON, null);
			putValue ( "GroupName", "");
			putValue ( "Toggle", Boolean.FALSE);
			setEnabled(true);
		}
		public void actionPerformed(ActionEvent event ) {
			// "First" means first in the set's iteration order; the break stops after one removal,
			// so at most one teacher contribution is removed per invocation.
			Set<IContribution> contributions = model.getContributions();
			for (IContribution c : contributions) {
				if (c instanceof ITeacherContribution ){
					LOG.log(Level.FINER, "About to remove teacher contribution: " + c );
					model.removeTeacherContribution((ITeacherContribution) c);
					LOG.log(Level.FINER, "Finished removing the teacher contribution" );
					break;
				}
			}
		}
	}

	private class UpdateGrapherImageAction  extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;
		public UpdateGrapherImageAction(){
			putValue(NAME, "Update Grapher Image");
			putValue(MNEMONIC_KEY, KeyEvent.VK_UNDEFINED);
			putValue(SMALL_ICON, null);
			putValue ( "GroupName", "");
			putValue ( "Toggle", Boolean.FALSE);
			setEnabled(true);
		}
		public void actionPerformed(ActionEvent event ) {
			// The window settings are fetched and passed straight back to build the image, which
			// replaces any earlier icon on grapherLabel at the bottom of the panel.
			IWindowSettings windowSettings = model.getGraphWindowSettings();
			final Image image = model.getGraphBackgroundImage(windowSettings);
			grapherLabel.setIcon(new ImageIcon(image));
		}
	}

	private class PopupDialogAction extends MasterBaseAbstractAction {
		private static final long serialVersionUID = 1L;

		public PopupDialogAction() {
			putValue ( NAME, "Show Popup Dialog");
			putValue ( MNEMONIC_KEY , KeyEvent.VK_UNDEFINED );
			putValue ( SMALL_ICON, null );
		}

		private void showDialog() {
			// showMessageDialog is modal, so input to the main frame is blocked until the dialog
			// is dismissed.
			JOptionPane.showMessageDialog(NspireJDK.getMainFrame(),"You now see a dialog owned by the main frame!!");
		}

		public void actionPerformed ( ActionEvent e ) {
			showDialog();
		}
	}

	private class SeparatorAction extends MasterBaseAbstractAction {

		private static final long serialVersionUID = 1L;

		/**
		 * Only NAME and Category are set; there is no mnemonic, icon or GroupName, and
		 * actionPerformed does nothing.
		 */
		public SeparatorAction (String catergory) {
			putValue ( NAME, "IsASeparatorNotAnAction");
			putValue ( "Category", catergory);
		}

		public void actionPerformed (ActionEvent e) {
			// no-op
		}

	}

	@Override
	public void setDataViewSettings(IDataViewSettings settings) {
	}

	@Override
	public IDataViewSettings getDataViewSettings() {
		// Returns null, and setDataViewSettings discards its argument, so no settings are kept
		// between the two calls.
		return null;
	}


}
