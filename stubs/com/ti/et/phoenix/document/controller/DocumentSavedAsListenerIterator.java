/*
 * Stand-in for the document engine's list of listeners of documents saved under a new name. The
 * workspaces only make one; nothing listens to it here.
 */
package com.ti.et.phoenix.document.controller;

/**
 * The listeners of a workspace's documents being saved under a new name.
 */
public class DocumentSavedAsListenerIterator {
}
