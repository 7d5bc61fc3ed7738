/*
 * Keeps a list of card-selection listeners and passes each CardSelectedEvent to them in the order
 * they were added.
 */
package com.ti.et.reviewws.pagesorter.controller;

import java.util.Vector;

public class CardSelectedListenerIterator {
	private Vector<CardSelectedListener> cardSelectedListeners = new Vector();

	public void addCardSelectedListener(CardSelectedListener l) {
		cardSelectedListeners.add(l);
	}

	public void removeCardSelectedListener(CardSelectedListener l) {
		cardSelectedListeners.remove(l);
	}

	public void fireCardSelectedChange(CardSelectedEvent evt) {

		// Looping over an array copy lets a listener add or remove listeners during delivery
		// without disturbing this loop.
		Object[] listeners = cardSelectedListeners.toArray();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] instanceof CardSelectedListener) {
					((CardSelectedListener) listeners[i])
							.cardSelectedChange(evt);
				}
			}			
		}
	}
}
