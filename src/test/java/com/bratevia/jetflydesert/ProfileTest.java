/*
 * Exercises the main menu's profile dialog. The profile button opens an AlertDialog with name and
 * e-mail fields, its positive button submits them, and a second dialog reports the outcome. A
 * valid profile is saved and shown again when the dialog reopens. An invalid e-mail or a too-short
 * name is refused with a message and leaves the saved values as they were.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.bratevia.game.engine.model.SpriteState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile dialog of the main menu (message 5), saved through the score service. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /** Taps the profile button and waits for the dialog with the profile's two fields. */
    private AlertDialog openProfile() {
        // The dialog seen before the tap is kept, so the wait ends only on a newly created dialog
        // that also holds the name field, not on an earlier answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        run.tap(725, 35);
        run.waitFor("the profile dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_username) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String field(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /** Fills the fields, saves, and gives the message of the dialog that answers (1 saved, 2 refused). */
    private String save(String name, String email) {
        AlertDialog profile = openProfile();
        ((EditText) profile.findViewById(R.id.text_username)).setText(name);
        ((EditText) profile.findViewById(R.id.text_email)).setText(email);
        profile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor("the answer", () -> answer() != null);
        AlertDialog answer = answer();
        String message = shadowOf(answer).getMessage().toString();
        // The answer is closed here; otherwise the next save's wait would find it still showing
        // and return its old message at once.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private AlertDialog answer() {
        // The answer is a managed activity dialog, found by the last shown dialog id rather than
        // through ShadowAlertDialog; this gives null until a dialog with a non-zero id is showing.
        Integer id = shadowOf(run.activity).getLastShownDialogId();
        AlertDialog dialog = id == null || id == 0 ? null : (AlertDialog) shadowOf(run.activity).getDialogById(id);
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void showsTheProfileSavesAValidOneAndTellsWhatIsWrongWithAnInvalidOne() {
        run = GameRun.toMenu();
        // The tap starts the menu's fade; the wait ends once the profile button is touchable.
        run.tap(360, 240);
        run.waitFor("the menu to fade in",
                () -> ((SpriteState) GameRun.get(GameRun.get(run.screen(), "view"), "profileButton")).touchable);

        assertEquals("Your profile was saved.", save("desert_ace", "ace@dunes.com"));
        AlertDialog profile = openProfile();
        assertEquals("desert_ace", field(profile, R.id.text_username));
        assertEquals("ace@dunes.com", field(profile, R.id.text_email));
        profile.dismiss();

        // Each refused save has exactly one bad field, so each message is checked on its own.
        assertEquals("The e-mail address is invalid. ", save("desert_ace", "ace-at-dunes"));
        assertEquals("The name is too short. ", save("ab", "ace@dunes.com"));
        // After the two refused saves, the fields reopen with the values from the first, valid
        // save.
        profile = openProfile();
        assertEquals("desert_ace", field(profile, R.id.text_username));
        assertEquals("ace@dunes.com", field(profile, R.id.text_email));
    }
}
