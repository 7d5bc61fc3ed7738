package com.ti.et.reviewws;

import com.ti.education.nspirejdk.INspirePluginProxy;
import com.ti.education.nspirejdk.ISendTableListener;

/**
 * The part of the Review workspace offered to the data view plug-ins: it takes the tables of
 * answers they send. The document engine that would make a document of a table can't be had, so
 * no plug-in sends one.
 */
public class TableExtension implements ISendTableListener, INspirePluginProxy {
}
