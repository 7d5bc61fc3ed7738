/*
 * Keeps assignment-selection listeners in a Vector and forwards each fired selection event to
 * every registered listener.
 */
package com.ti.et.portfoliows.controller;

import java.util.Vector;

/**
 * Helper class to manage listeners.
 */
public class AssignmentSelectionIterator {
	
	public final Vector<AssignmentSelectionListener> assignmentSelectionListener = new Vector<AssignmentSelectionListener>();
	public void addAssigmentsSelectionListeners(AssignmentSelectionListener l) {
		assignmentSelectionListener.add(l);
	}
	public void removeAssigmentsPanelSelectionListeners(AssignmentSelectionListener l) {
		assignmentSelectionListener.remove(l);
	}
	public void fireAssignmentSelectionListener(AssignmentSelectionEvent e) {
		// The snapshot isolates the loop from changes made by listeners during dispatch. The
		// instanceof check only skips null entries, since the Vector's type admits nothing else.
		final Object[] lar = assignmentSelectionListener.toArray();
		if (lar != null) {
			for (int i = 0; i < lar.length; i++) {
				if (lar[i] instanceof AssignmentSelectionListener) {
					((AssignmentSelectionListener) lar[i]).assignmentsSelectionChanged(e);
				}
			}
		}
	}

}
