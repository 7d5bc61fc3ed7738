/*
 * Stand-in for the activity plug-in kit's proxy of a host plug-in: something of the host that
 * the plug-ins may call on. Only the type is used: the host registers its proxies in NspireJDK.
 */
package com.ti.education.nspirejdk;

/**
 * A part of the host offered to the plug-ins.
 */
public interface INspirePluginProxy {
}
