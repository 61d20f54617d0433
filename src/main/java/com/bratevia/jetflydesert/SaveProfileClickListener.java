/*
 * Handles the Save button of the profile dialog. It copies the entered login and email into the
 * current session user and submits it, with progress dialog 0 shown until ProfileSubmitObserver
 * dismisses it.
 */
package com.bratevia.jetflydesert;

import android.content.DialogInterface;

import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

final class SaveProfileClickListener implements DialogInterface.OnClickListener {
	final ProfileLoadObserver profileObserver;

	SaveProfileClickListener(ProfileLoadObserver observer) {
		super();

		this.profileObserver = observer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		JetFlyStart activity = this.profileObserver.activity;

		User user = Session.getCurrentSession().getUser();
			user.setLogin(activity.usernameField.getText().toString());
			user.setEmailAddress(activity.emailField.getText().toString());

		ProfileSubmitObserver observer = new ProfileSubmitObserver(activity);
		UserController ctrl = new UserController(observer);
			ctrl.setUser(user);

		// The progress dialog is shown before submitUser so that the observer's dismissDialog(0)
		// finds it showing.
		activity.showDialog(0);
		ctrl.submitUser();
	}
}
