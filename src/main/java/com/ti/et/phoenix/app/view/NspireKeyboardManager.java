package com.ti.et.phoenix.app.view;

/**
 * The keyboard of the handheld shown beside a document in a workspace that emulates the
 * handheld. No workspace here shows one: they answer null when asked for theirs.
 */
public class NspireKeyboardManager {
}
