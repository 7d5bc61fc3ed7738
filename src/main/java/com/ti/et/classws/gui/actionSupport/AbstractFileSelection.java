package com.ti.et.classws.gui.actionSupport;

import java.io.File;
import java.util.LinkedList;

/**
 * A list of files with no members of its own, so it keeps LinkedList order and accepts duplicates
 * and null entries.
 */
abstract class AbstractFileSelection extends LinkedList<File>
{
 
}
