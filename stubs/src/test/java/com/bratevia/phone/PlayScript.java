package com.bratevia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.JetFlyStart;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs JetFlyStart on the phone stand-in and plays the touch script named by
 * -Dscript=FILE, printing each screen change, each dialog and toast that appears, each activity the
 * game starts, the activity finishing, and the game's log. Script lines, '#' starts a comment;
 * coordinates are the design's 720x480, x from the left, y from the bottom:
 *
 *   wait MS                 let the game run
 *   tap X Y                 a finger down and up
 *   drag X1 Y1 X2 Y2        a finger drawn from one point to another
 *   back                    the back key
 *   press TEXT              taps the button with that text on the dialog that shows
 *   type HINT TEXT          puts TEXT in place of what the dialog's field with that hint holds
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {

    private Phone<JetFlyStart> phone;
    private Object game;
    private String screen = "";
    private int dialogsSeen;
    private int toastsSeen;
    private boolean finishing;

    @Test
    public void play() throws Exception {
        String file = System.getProperty("script");
        if (file == null) throw new IllegalArgumentException("name the touch script with -Dscript=FILE");
        ShadowLog.stream = System.out;
        phone = Phone.start(JetFlyStart.class);
        Field field = JetFlyStart.class.getDeclaredField("game");
        field.setAccessible(true);
        game = field.get(phone.activity);
        for (String line : Files.readAllLines(Paths.get(file))) {
            String command = line.replaceAll("#.*", "").trim();
            String[] w = command.split("\\s+");
            if (w[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            if (w[0].equals("wait")) {
                long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                while (System.currentTimeMillis() < end) watch(50);
            } else if (w[0].equals("tap")) {
                phone.tap(x(w[1]), y(w[2]));
            } else if (w[0].equals("drag")) {
                phone.drag(x(w[1]), y(w[2]), x(w[3]), y(w[4]), 8);
            } else if (w[0].equals("back")) {
                phone.back();
            } else if (w[0].equals("press")) {
                String text = command.substring("press".length()).trim();
                if (!phone.press(text)) missing("button \"" + text + "\"");
            } else if (w[0].equals("type")) {
                String[] t = command.split("\\s+", 3);
                String hint = t.length > 1 ? t[1] : "";
                if (!phone.type(hint, t.length > 2 ? t[2] : "")) missing("field " + hint);
            } else {
                throw new IllegalArgumentException("unknown script line: " + line);
            }
            watch(0);
        }
        phone.switchOff();
    }

    private void watch(long millis) throws Exception {
        phone.run(millis);
        Field field = game.getClass().getDeclaredField("currentScreen");
        field.setAccessible(true);
        Object now = field.get(game);
        String name = now == null ? "none" : now.getClass().getSimpleName();
        if (!name.equals(screen)) {
            screen = name;
            System.out.println("== screen: " + name);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            // a dialog shown again while it still shows (ProgressDialog.show, then showDialog) appears once
            Dialog dialog = dialogs.get(dialogsSeen);
            if (dialogsSeen == 0 || dialogs.get(dialogsSeen - 1) != dialog) System.out.println("== dialog: " + describe(dialog));
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object shadow = Shadow.extract(toasts.get(toastsSeen));
            System.out.println("== toast: " + ReflectionHelpers.getField(shadow, "text"));
        }
        for (Intent intent; (intent = shadowOf(phone.activity).getNextStartedActivity()) != null; ) {
            System.out.println("== activity started: " + intent.getAction() + " " + intent.getDataString());
        }
        if (phone.activity.isFinishing() && !finishing) {
            finishing = true;
            System.out.println("== the activity is finishing");
        }
    }

    /** A dialog's title, message, fields (hint and text) and buttons. */
    private static String describe(Dialog dialog) {
        StringBuilder line = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            if (!TextUtils.isEmpty(shown.getTitle())) line.append(", title \"").append(shown.getTitle()).append('"');
            if (!TextUtils.isEmpty(shown.getMessage())) line.append(", message \"").append(shown.getMessage()).append('"');
        }
        for (EditText field : Phone.fields(dialog)) {
            line.append(", field ").append(field.getHint()).append(" \"").append(field.getText()).append('"');
        }
        for (Button button : Phone.buttons(dialog)) line.append(", button \"").append(button.getText()).append('"');
        return line.length() == 0 ? "(empty)" : line.substring(2);
    }

    private void missing(String what) {
        System.out.println(phone.dialog() == null ? "== no dialog shows" : "== the dialog has no " + what);
    }

    private static int x(String design) throws GameException {
        return screenX(Float.parseFloat(design));
    }

    private static int y(String design) throws GameException {
        return screenY(Float.parseFloat(design));
    }

    /** A design x (from the left) as the phone's screen pixel. */
    public static int screenX(float designX) throws GameException {
        DrawEngine engine = DrawEngine.getInstance();
        return Math.round(designX * engine.getScaleX() + engine.getOffsetX());
    }

    /** A design y (from the bottom) as the phone's screen pixel (y down). */
    public static int screenY(float designY) throws GameException {
        DrawEngine engine = DrawEngine.getInstance();
        return Math.round(Phone.HEIGHT - (designY * engine.getScaleY() + engine.getOffsetY()));
    }
}
