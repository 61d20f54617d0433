/*
 * Handles the answer to the profile load started by message 5. On either outcome it first
 * dismisses progress dialog 0. A failure is reported through error dialog 2, while a success opens
 * an editable profile dialog filled with the user's login and email, whose Save button hands over
 * to SaveProfileClickListener.
 */
package com.bratevia.jetflydesert;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.User;

final class ProfileLoadObserver implements RequestControllerObserver {
    final JetFlyStart activity;

    ProfileLoadObserver(JetFlyStart activity) {
            super();
            this.activity = activity;
    }

    @Override
    public final void requestControllerDidFail(RequestController controller, Exception e) {
        this.activity.dismissDialog(0);
        // Set before showDialog(2) because onPrepareDialog copies errorMessage into the dialog.
        this.activity.errorMessage = "Your profile could not be loaded";
        this.activity.showDialog(2);
    }

    @Override
    public final void requestControllerDidReceiveResponse(RequestController controller) {
        UserController userCtr = (UserController)controller;
        this.activity.dismissDialog(0);
        // Stored on the activity, together with the two text fields below, so
        // SaveProfileClickListener and ProfileSubmitObserver can read the entered values later.
        this.activity.profileDialogBuilder = new AlertDialog.Builder(this.activity);

        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.profiledialog, null);
        this.activity.profileDialogBuilder.setView(layout);

        this.activity.usernameField = (EditText)layout.findViewById(R.id.text_username);
        this.activity.emailField = (EditText)layout.findViewById(R.id.text_email);

        User user = userCtr.getUser();

        this.activity.usernameField.setText(user.getLogin());
        this.activity.emailField.setText(user.getEmailAddress());

        this.activity.profileDialogBuilder.setPositiveButton("Save Profile", new SaveProfileClickListener(this));
        this.activity.profileDialogBuilder.show();
    }
}
