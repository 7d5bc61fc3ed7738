package com.ti.eps.nav.host.model.roster;

/**
 * A person's first, last and nick name. Changing a name of a person of the roster checks it and
 * saves the person.
 */
public class PersonName {

    /** The longest name the roster keeps. */
    public static final int MAX_LENGTH = 64;

    private String firstName;
    private String lastName;
    private String nickName;
    private Person owner;

    public PersonName(String firstName, String lastName, String nickName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickName = nickName;
    }

    void setOwner(Person owner) {
        this.owner = owner;
    }

    /**
     * @throws InvalidInformationException when the name is blank or too long
     */
    static void checkName(String name, int type, boolean required) {
        // A null name passes when it is not required. The length is checked before trimming, so a
        // name of 64 characters with spaces around it fails, and a required name of spaces only
        // fails.
        if ((required && (name == null || name.trim().isEmpty())) || (name != null && name.length() > MAX_LENGTH)) {
            throw new InvalidInformationException(type, name);
        }
    }

    /**
     * The owner stays null until a person takes the name, so an unowned name changes without
     * saving anything.
     */
    private void changed() {
        if (owner != null) {
            owner.changed();
        }
    }

    public String getFirstName() {
        return firstName;
    }

    /** @throws InvalidInformationException when the name is blank or too long */
    public void setFirstName(String firstName) {
        checkName(firstName, InvalidInformationException.FIRST_NAME, true);
        // The check above has already turned away null, so trim never sees one; the name is kept
        // trimmed.
        this.firstName = firstName.trim();
        changed();
    }

    public String getLastName() {
        return lastName;
    }

    /** @throws InvalidInformationException when the name is blank or too long */
    public void setLastName(String lastName) {
        checkName(lastName, InvalidInformationException.LAST_NAME, true);
        this.lastName = lastName.trim();
        changed();
    }

    public String getNickName() {
        return nickName;
    }

    /** @throws InvalidInformationException when the name is too long */
    public void setNickName(String nickName) {
        checkName(nickName, InvalidInformationException.NICK_NAME, false);
        // A null nick name is kept as null; the name is cleared rather than rejected.
        this.nickName = nickName == null ? null : nickName.trim();
        changed();
    }
}
