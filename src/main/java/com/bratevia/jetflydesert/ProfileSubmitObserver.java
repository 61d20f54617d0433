/*
 * Handles the result of submitting edited profile data. It dismisses progress dialog 0, builds a
 * message from the error details and shows it in dialog 1 or 2 through onPrepareDialog. On failure
 * it also puts the controller's user data back into the form fields.
 */
package com.bratevia.jetflydesert;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.User;

final class ProfileSubmitObserver implements RequestControllerObserver {
    final JetFlyStart activity;

    ProfileSubmitObserver(JetFlyStart activity) {
            super();
            this.activity = activity;
    }

    @Override
    public final void requestControllerDidFail(RequestController controller, Exception e) {
        this.activity.dismissDialog(0);
        if((e instanceof RequestControllerException)) {
            // Detail 16 is reported in the success dialog with its own message rather than as an
            // error.
            if(((RequestControllerException)e).hasDetail(16)) {
                this.activity.successMessage = this.activity.getString(R.string.profile_success_email_taken);

                this.activity.showDialog(1);
            }
            else {
                // Messages are appended to an empty string: first the email message if detail 8 is
                // set, then at most one username message, checked in the order 4, 2, 1. For
                // details 8 and 2, the text is the invalid-email message followed by the too-short
                // message.
                this.activity.errorMessage = "";
                if(((RequestControllerException)e).hasDetail(8)) {
                    this.activity.errorMessage = this.activity.errorMessage + this.activity.getString(R.string.profile_error_email_invalid);
                }

                if(((RequestControllerException)e).hasDetail(4)) {
                    this.activity.errorMessage = this.activity.errorMessage + this.activity.getString(R.string.profile_error_username_taken);
                }
                else {
                    if(((RequestControllerException)e).hasDetail(2)) {
                        this.activity.errorMessage = this.activity.errorMessage + this.activity.getString(R.string.profile_error_username_too_short);
                    }
                    else {
                        if(((RequestControllerException)e).hasDetail(1)) {
                            this.activity.errorMessage = this.activity.errorMessage + this.activity.getString(R.string.profile_error_username_invalid);
                        }
                    }
                }

                this.activity.showDialog(2);
            }
        }
        else {
            // Any other exception shows its localized message instead.
            this.activity.errorMessage = e.getLocalizedMessage();
            this.activity.showDialog(2);
        }

        // Runs after both branches and writes the controller user's login and email into the
        // activity's username and email fields.
        User user = ((UserController)controller).getUser();

        this.activity.usernameField.setText(user.getLogin());
        this.activity.emailField.setText(user.getEmailAddress());
    }

    @Override
    public final void requestControllerDidReceiveResponse(RequestController controller) {
        this.activity.dismissDialog(0);
        this.activity.successMessage = this.activity.getString(R.string.profile_success);

        this.activity.showDialog(1);
    }
}
