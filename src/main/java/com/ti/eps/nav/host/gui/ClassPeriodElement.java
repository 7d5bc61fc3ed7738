package com.ti.eps.nav.host.gui;

/**
 * A class waiting in the Add Classes wizard to be made: its names and its students' device type.
 */
public class ClassPeriodElement {

    private final String name;
    private final String sectionName;
    private final int deviceType;
    private final String deviceTypeDesc;

    public ClassPeriodElement(String name, String sectionName, int deviceType, String deviceTypeDesc) {
        this.name = name;
        // A null section is kept as "", so getClassName never shows "null".
        this.sectionName = sectionName == null ? "" : sectionName;
        this.deviceType = deviceType;
        this.deviceTypeDesc = deviceTypeDesc;
    }

    public ClassPeriodElement(String name, int deviceType, String deviceTypeDesc) {
        // Makes a class without a section.
        this(name, null, deviceType, deviceTypeDesc);
    }

    /** @return the class name followed by its section's, as the class will show */
    public String getClassName() {
        // "Algebra" with section "2" gives "Algebra - 2"; with no section it gives "Algebra".
        return sectionName.isEmpty() ? name : name + " - " + sectionName;
    }

    public String getName() {
        return name;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeDesc() {
        return deviceTypeDesc;
    }
}
