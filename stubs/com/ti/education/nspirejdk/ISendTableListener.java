/*
 * Stand-in for the activity plug-in kit's listener of tables that data views send to a document
 * (the document engine makes the document, which can't be had here). Only the type is used: the
 * host registers its listeners in NspireJDK.
 */
package com.ti.education.nspirejdk;

/**
 * Takes the tables of answers that data views send.
 */
public interface ISendTableListener {
}
