package com.bratevia.phone;

import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.jetflydesert.JetFlyStart;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs JetFlyStart on the phone stand-in and plays the touch script named by
 * -Dscript=FILE, printing each screen change and the game's log. Script lines, '#' starts a
 * comment; coordinates are the design's 720x480, x from the left, y from the bottom:
 *
 *   wait MS                 let the game run
 *   tap X Y                 a finger down and up
 *   drag X1 Y1 X2 Y2        a finger drawn from one point to another
 *   back                    the back key
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {

    private Phone<JetFlyStart> phone;
    private Object game;
    private String screen = "";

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
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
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
        if (phone.activity.isFinishing()) System.out.println("== the activity is finishing");
    }

    private int x(String design) throws Exception {
        DrawEngine engine = DrawEngine.getInstance();
        return Math.round(Float.parseFloat(design) * engine.getScaleX() + engine.getOffsetX());
    }

    private int y(String design) throws Exception {
        DrawEngine engine = DrawEngine.getInstance();
        return Math.round(Phone.HEIGHT - (Float.parseFloat(design) * engine.getScaleY() + engine.getOffsetY()));
    }
}
