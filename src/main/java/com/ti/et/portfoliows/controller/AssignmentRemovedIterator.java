/*
 * Keeps assignment-removed listeners in a Vector and calls each one when an event is fired.
 */
package com.ti.et.portfoliows.controller;

import java.util.Vector;

/**
 * Helper class to manage listeners.
 */
public class AssignmentRemovedIterator {
	
	public final Vector<AssignmentRemovedListener> assignmentRemovedListener = new Vector<AssignmentRemovedListener>();
	public void addAssigmentsRemovedListeners(AssignmentRemovedListener l) {
		assignmentRemovedListener.add(l);
	}
	public void removeAssigmentsRemovedListeners(AssignmentRemovedListener l) {
		assignmentRemovedListener.remove(l);
	}
	public void fireAssignmentRemovedListener(AssignmentRemovedEvent e) {
		// Dispatch works on a snapshot array, so listeners added or removed during a callback do
		// not change the current pass. A listener added twice is called twice.
		final Object[] lar = assignmentRemovedListener.toArray();
		if (lar != null) {
			for (int i = 0; i < lar.length; i++) {
				if (lar[i] instanceof AssignmentRemovedListener) {
					((AssignmentRemovedListener) lar[i]).assignmentRemoved(e);
				}
			}
		}
	}

}
