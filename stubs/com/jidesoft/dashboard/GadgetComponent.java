/*
 * Stand-in for JIDE's commercial GadgetComponent (com.jidesoft.dashboard, not served by any
 * registry): the component that shows one gadget on a dashboard. No member of it is called here.
 */
package com.jidesoft.dashboard;

/** A component that shows one gadget of a dashboard. */
public interface GadgetComponent {
}
