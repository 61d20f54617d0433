package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/**
 * Stand-in for Scoreloop's UserController: loads and saves the session user's profile in memory.
 * A login needs at least 3 characters, each a letter, digit, '_', '-' or '.'; an e-mail address is empty or
 * looks like x@y.z. A refused profile fails with the flags of {@link RequestControllerException}, and the user
 * gets back the login and address last saved.
 */
public final class UserController extends RequestController {

    /** The profile last saved (the server's copy). */
    private static String savedLogin;
    private static String savedEmail;

    private User user;

    public UserController(RequestControllerObserver observer) {
        super(observer);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** Takes the session user, unless one was set. */
    public void loadUser() {
        if (user == null) {
            user = Session.getCurrentSession().getUser();
        }
        respond();
    }

    public void submitUser() {
        if (user == null) {
            user = Session.getCurrentSession().getUser();
        }
        String login = user.getLogin() == null ? "" : user.getLogin();
        String email = user.getEmailAddress() == null ? "" : user.getEmailAddress();
        int details = 0;
        if (!login.matches("[A-Za-z0-9_.-]*")) {
            details |= 1;
        }
        if (login.length() < 3) {
            details |= 2;
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            details |= 8;
        }
        if (details != 0) {
            user.setLogin(savedLogin);
            user.setEmailAddress(savedEmail);
            fail(new RequestControllerException("Profile refused", details));
            return;
        }
        savedLogin = login;
        savedEmail = email;
        respond();
    }
}
