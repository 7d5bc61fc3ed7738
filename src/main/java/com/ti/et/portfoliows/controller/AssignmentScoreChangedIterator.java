/*
 * Keeps assignment-score-changed listeners in a Vector and notifies each one in registration order
 * when an event is fired.
 */
package com.ti.et.portfoliows.controller;

import java.util.Vector;

/**
 * Helper class to manage listeners.
 */
public class AssignmentScoreChangedIterator {
	
	public final Vector<AssignmentScoreChangedListener> assignmentScoreChangedListeners = new Vector<AssignmentScoreChangedListener>();
	public void addAssigmentsScoreChangedListeners(AssignmentScoreChangedListener l) {
		assignmentScoreChangedListeners.add(l);
	}
	public void removeAssigmentsScoreChangedListeners(AssignmentScoreChangedListener l) {
		assignmentScoreChangedListeners.remove(l);
	}
	public void fireAssignmentScoreChangedListener(AssignmentScoreChangedEvent e) {
		// Iterating a toArray copy lets a listener unregister itself inside its callback. Because
		// remove drops only the first occurrence, a listener registered twice remains once.
		final Object[] lar = assignmentScoreChangedListeners.toArray();
		if (lar != null) {
			for (int i = 0; i < lar.length; i++) {
				if (lar[i] instanceof AssignmentScoreChangedListener) {
					((AssignmentScoreChangedListener) lar[i]).assignmentScoreChanged(e);
				}
			}
		}
	}

}
