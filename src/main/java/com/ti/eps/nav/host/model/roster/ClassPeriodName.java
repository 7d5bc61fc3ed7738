package com.ti.eps.nav.host.model.roster;

/**
 * The name of a class and of its section.
 */
public class ClassPeriodName {

    /** The longest name a class or a section may have. */
    public static final int MAX_LENGTH = 32;

    private String name;
    private String sectionName;

    public ClassPeriodName(String name, String sectionName) {
        this.name = name;
        // The section is never null, so equals, hashCode and toString use it without checks. An
        // empty section means none.
        this.sectionName = sectionName == null ? "" : sectionName;
    }

    public ClassPeriodName(String name) {
        this(name, null);
    }

    /**
     * @return whether the text may name a class: not blank, at most MAX_LENGTH characters, and
     *         none of the characters a folder can't be named with (the class's documents folder
     *         takes its name)
     */
    public static boolean isValidClassPeriodName(String name) {
        // Length is measured before trimming, so spaces around the name count toward the 32. The
        // characters rejected are < > : " / \ | ? *
        return name != null && !name.trim().isEmpty() && name.length() <= MAX_LENGTH
                && !name.matches(".*[<>:\"/\\\\|?*].*");
    }

    /** @return whether the text may name a section, by the same rules as a class name */
    public static boolean isValidSectionPeriodName(String name) {
        return isValidClassPeriodName(name);
    }

    /** @return whether the text holds a dot */
    public static boolean containsDot(String name) {
        return name != null && name.indexOf('.') >= 0;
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
        // Names compare ignoring case, so "Math"/"A" equals "MATH"/"a". The class name must not be
        // null, or equals and hashCode throw.
        return o instanceof ClassPeriodName && name.equalsIgnoreCase(((ClassPeriodName) o).name)
                && sectionName.equalsIgnoreCase(((ClassPeriodName) o).sectionName);
    }

    @Override
    public int hashCode() {
        // This lowercases both parts so names that are equal ignoring case hash alike.
        return (name.toLowerCase() + "/" + sectionName.toLowerCase()).hashCode();
    }

    /** @return the class name, followed by the section's when there is one */
    @Override
    public String toString() {
        // For example, "Algebra" with section "A" gives "Algebra - A"; with no section it gives
        // "Algebra".
        return sectionName.isEmpty() ? name : name + " - " + sectionName;
    }
}
