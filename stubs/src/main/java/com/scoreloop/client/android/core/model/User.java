package com.scoreloop.client.android.core.model;

/**
 * Stand-in for Scoreloop's User: a login and an e-mail address, both unset (null) until a profile is saved.
 */
public final class User {

    private String login;
    private String emailAddress;

    User() {
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /** The login, or "player" while none is set. */
    public String getDisplayName() {
        return login == null || login.isEmpty() ? "player" : login;
    }
}
