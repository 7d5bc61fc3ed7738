package com.ti.eps.nav.host.model.roster;

/**
 * The account a person logs in with from a handheld. The user name names the handheld's folder,
 * so it holds letters, digits, dots, dashes and underscores only, and no two users share it.
 */
public class UserInfo {

    private String userName;
    private String password;
    private Person owner;

    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    void setOwner(Person owner) {
        this.owner = owner;
    }

    /** @return whether the text may be a user name */
    public static boolean isValidUserName(String userName) {
        // An empty text fails because the pattern needs at least one character. The cap is the
        // name limit of 64. For example, "ann.lee_2" passes and "ann lee" fails.
        return userName != null && userName.length() <= PersonName.MAX_LENGTH && userName.matches("[A-Za-z0-9._-]+");
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @throws InvalidInformationException when the name breaks the rules
     * @throws DuplicateUserNameException  when another user of the roster has it
     */
    public void setUserName(String userName) {
        if (!isValidUserName(userName)) {
            throw new InvalidInformationException(InvalidInformationException.USER_NAME, userName);
        }
        // Duplicates are checked only once the account has an owner and a roster exists; before
        // that, any valid name is taken.
        if (owner != null && Roster.getInstance() != null) {
            Roster.getInstance().checkUserName(userName, owner);
        }
        // The name is set only after both checks pass, so a rejected name leaves the old one.
        this.userName = userName;
        if (owner != null) {
            owner.changed();
        }
    }

    public String getPassword() {
        return password;
    }

    /** @throws InvalidInformationException when the password is too long */
    public void setPassword(String password) {
        // The name check with required false lets a null or empty password through and rejects
        // only one over 64 characters. The password is kept untrimmed.
        PersonName.checkName(password, InvalidInformationException.PASSWORD, false);
        this.password = password;
        if (owner != null) {
            owner.changed();
        }
    }
}
