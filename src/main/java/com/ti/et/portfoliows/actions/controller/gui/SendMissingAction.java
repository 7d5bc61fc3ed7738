/*
 * Resends the primary file of a queued class event to the students who have not finished it, for
 * each item selected in the queue history. actionPerformed checks that the action is enabled and
 * that a session and a class period exist, then passes each selected element to sendMissing.
 * sendMissing extracts the file into a fresh temporary folder, converting it when conversion is
 * allowed. It puts the event back in the history model if it is missing, marks it active and
 * queues one send per participant whose status is not done. isValidElement decides which elements
 * are eligible.
 */
package com.ti.et.portfoliows.actions.controller.gui;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.util.FileUtil;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.fileConversion.implementation.FileConversionAPIException;
import com.ti.et.phoenix.app.IApplication;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: Send to student from the Queue as a portfolio assignment 
 */
public class SendMissingAction extends AbstractMissingAction {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SendMissingAction.class.getName());

	public SendMissingAction(IApplication application, String actionKey) {
		super(application, actionKey);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		// A disabled action gives only an audible beep, so the user gets feedback without any work
		// starting.
		if (!isEnabled()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		ClassSession session = ClassSession.getCurrent();
		if (null == session) {
			LOGGER.log(Level.WARNING, "no class in session");
			return;
		}

		// The session is known to be non-null here, and the class period is also required before
		// anything is sent.
		if (ClassSession.getCurrent().getPeriod() == null) {
			LOGGER.log(Level.WARNING, "no current class period");
			return;
		}

		Object listener = null;

		// Each selected element is handled on its own, and sendMissing silently skips the ones
		// that are not eligible.
		ClassQueueHistoryElement[] selectedItems = getSelectedItems();
		for (int j = 0; j < selectedItems.length; j++) {
			sendMissing(selectedItems[j]);
		}

		// These run once after the loop, even when no element was sent, so the action states match
		// the new element states.
		force();
		updateEnableState();
		syncActions();
	}

	/**
	 * Eligibility is checked again here because the method is public and may be called without
	 * going through actionPerformed.
	 */
	public void sendMissing(ClassQueueHistoryElement selectedItem) {

		if (this.isValidElement(selectedItem) == false) {
			return;
		}

		// extract and prepare the file
		ClassQueueHistoryElement parent = selectedItem.getClassEventContainingPrimaryResorce();

		Object filePath = null;
		File localFile;
		try {
			// A unique folder per call keeps the file's own name without colliding with earlier
			// extractions.
			File fileLoc = FileUtils.generateUniqueTmpFolder();

			localFile = new File(fileLoc, parent.getPrimaryFileName());

			// When conversion is not allowed, the file is written straight to localFile. Otherwise
			// it is retrieved into a temporary file with the same extension, converted, and
			// localFile is replaced by the converted result before the temporary copy is deleted.
			if (!FileConversionAPI.getInstance().isConversionAllowed(localFile)) {
				parent.retrievePrimaryFile(localFile.getAbsolutePath());
			} else {
				File tmpFile = FileUtilsGen.createTmpFile("nativeFile", ("." + FileUtil.getExtension(localFile)));
				parent.retrievePrimaryFile(tmpFile.getAbsolutePath());
				localFile = FileConversionAPI.getInstance().convertFile(tmpFile);
				tmpFile.delete();
			}
		} catch (FileConversionAPIException e) {
			// A conversion failure shows an error with the file name and the error key, and
			// nothing is queued.
			ErrorUtils.showError("addtoQueue.enhancederror", new Object[] { parent.getPrimaryFileName(), e.getErrorKey() },e);
			return;
		} catch (IOException e) {
			// An extraction failure is only logged, and the method returns before any state
			// changes.
			LOGGER.log(Level.SEVERE, "Unable to extract file to a tmp location ");
			return;
		}

		ClassQueueHistoryModel model = getHistoryModel();
		// If the history model has no row for this class event id, the parent is undeleted, its
		// status is refreshed, and it is added as a row.
		ClassQueueHistoryElement element = model.findByClassEventId(parent.getClassEventID());
		if (element == null) {
			parent.undelete();
			parent.updateStatus();
			model.addRow(parent);
		}

		this.updateRecipientList4Event(parent);
		// The parent moves to STATE_ACTIVE, which isValidElement treats as not eligible, so it cannot
		// be sent again until that state changes.
		parent.setState(ClassQueueHistoryElement.STATE_ACTIVE);
		getHistoryModel().refreshStatus(parent);
		getHistoryModel().updateIcon(parent);

		// The file extracted once above is reused for every participant queued in this loop.
		List<Person> currentParticipants = parent.getCurrentParticipants();
		for (Person person : currentParticipants) {

			String userName = person.getUserInfo().getUserName();

			// Only participants whose status is not USER_DONE get the file again; each of them is reset to
			// UNKNOWN, queued and marked for forcing.
			if (parent.getUserStatus(userName) != ClassQueueHistoryElement.USER_DONE) {
				parent.setParticipantState(person, ParticipantStatus.UNKNOWN);
				ClassSession.getCurrent().getQueueManager().addSendMissingActionToQueue(parent, localFile, person,
						false);
				this.addUser2Force(userName);
			}
		}
	}
	
	/**
	 * An element is eligible only if it is non-null and not active, and it must resolve to an
	 * action-0 element: either itself, or its parent when the parent is not active. That element
	 * must also have a targeted student not complete or a class student not targeted. An action-1
	 * element with an active parent, or any action other than 0 or 1, returns false.
	 */
	@Override
	public boolean isValidElement(final ClassQueueHistoryElement selectedItem) {

		boolean res = false;

		if (null == selectedItem) {
			return res;
		}

		if (ClassQueueHistoryElement.STATE_ACTIVE == selectedItem.getState()) {
			return res;
		}

		ClassQueueHistoryElement targetElemCandidate = null;

		// action 0 carries the primary resource itself, action 1 refers to a parent event holding it
		if (0 == selectedItem.getAction()) {

			targetElemCandidate = selectedItem;
		} else if (1 == selectedItem.getAction()) {

			ClassQueueHistoryElement parent = selectedItem.getClassEventContainingPrimaryResorce();
			if (null != parent) {
				if (0 == parent.getAction() && parent.getState() != ClassQueueHistoryElement.STATE_ACTIVE) {

					targetElemCandidate = parent;
				}
			}
		}

		if (null != targetElemCandidate) {

			if (this.hasAtLeastOneTargetedStudentNotComplete(targetElemCandidate)
					|| this.isAtLeastOneStudentInClassNotTargeted(targetElemCandidate)) {
				res = true;
			}
		}

		return res;
	}

}
