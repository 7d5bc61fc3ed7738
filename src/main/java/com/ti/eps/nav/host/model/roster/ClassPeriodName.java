package com.ti.eps.nav.host.model.roster;

/**
 * The name of a class and of its section.
 */
public class ClassPeriodName {

    private String name;
    private String sectionName;

    public ClassPeriodName(String name, String sectionName) {
        this.name = name;
        this.sectionName = sectionName == null ? "" : sectionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName == null ? "" : sectionName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassPeriodName && name.equalsIgnoreCase(((ClassPeriodName) o).name)
                && sectionName.equalsIgnoreCase(((ClassPeriodName) o).sectionName);
    }

    @Override
    public int hashCode() {
        return (name.toLowerCase() + "/" + sectionName.toLowerCase()).hashCode();
    }

    /** @return the class name, followed by the section's when there is one */
    @Override
    public String toString() {
        return sectionName.isEmpty() ? name : name + " - " + sectionName;
    }
}
