package com.ti.et.phoenix.app.controller;

/**
 * The listeners of a workspace's document viewers. The workspaces make one; none listens to it
 * yet.
 */
public class DocumentViewerListenerIterator {
}
