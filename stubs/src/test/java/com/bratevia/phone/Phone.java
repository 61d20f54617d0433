package com.bratevia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for a phone and its GL thread, for running a libGDX activity under Robolectric.
 *
 * A device gives libGDX a GL surface and calls its renderer from a thread of its own; here a GL10
 * stand-in that draws nothing takes the surface's place and a thread of this class renders a frame
 * every 16 ms. The thread that drives the phone (the test's main thread) runs the main looper's
 * messages while it waits, and delivers touches to the GL view and keys to the activity, as a phone does.
 * Coordinates are screen pixels, y down. The dialog that shows takes button presses and typing.
 */
public final class Phone<A extends AndroidApplication> {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    public final ActivityController<A> controller;
    public final A activity;
    public final AndroidGraphics graphics;
    private final GL10 gl = fakeGl();
    private final AtomicInteger frames = new AtomicInteger();
    private volatile boolean rendering = true;
    private volatile Throwable failure;
    private final Thread glThread;
    /** Set when the app ends its process (System.exit), as a phone then drops it. */
    public volatile boolean processEnded;

    /** What System.exit throws on this phone: it ends the app's GL thread, not the test's JVM. */
    static final class ProcessEnded extends SecurityException {
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread().getName().equals("GLThread")) throw new ProcessEnded();
            }
        });
    }

    /** libGDX ships desktop natives for x86 only: whatever needs them skips on other machines. */
    public static void assumeGdxNatives() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("libGDX 0.9.9 has no natives for " + arch,
                arch.equals("amd64") || arch.equals("x86_64"));
    }

    public static <A extends AndroidApplication> Phone<A> start(Class<A> activityClass) {
        assumeGdxNatives();
        return new Phone<A>(Robolectric.buildActivity(activityClass).setup());
    }

    private Phone(ActivityController<A> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) Gdx.graphics;
        glThread = new Thread(this::renderLoop, "GLThread");
        glThread.setDaemon(true);
        glThread.start();
        waitFrames(1);
    }

    private void renderLoop() {
        try {
            Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
            setupGL.setAccessible(true);
            setupGL.invoke(graphics, gl);
            graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
            while (rendering) {
                graphics.onDrawFrame(gl);
                frames.incrementAndGet();
                Thread.sleep(16);
            }
        } catch (InterruptedException e) {
            // the phone was switched off
        } catch (ProcessEnded e) {
            processEnded = true;
        } catch (Throwable t) {
            failure = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
        }
    }

    /** Lets the phone run for the given time, running the main looper's messages meanwhile. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds, failing after the timeout. */
    public void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** Runs until the GL thread has rendered the given number of further frames. */
    public void waitFrames(int count) {
        int target = frames.get() + count;
        waitUntil(count + " frames", 30000, () -> frames.get() >= target);
    }

    private void step() {
        checkFailure();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        checkFailure();
    }

    private void checkFailure() {
        if (failure != null) {
            Throwable t = failure;
            failure = null;
            throw new AssertionError("the game failed on the GL thread", t);
        }
    }

    public void touchDown(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void touchMove(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void touchUp(int x, int y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A finger down and up at one place, with a frame between, as a person taps. */
    public void tap(int x, int y) {
        touchDown(x, y);
        waitFrames(2);
        touchUp(x, y);
        waitFrames(2);
    }

    /** A finger put down at one place and drawn in steps to another. */
    public void drag(int x1, int y1, int x2, int y2, int steps) {
        touchDown(x1, y1);
        waitFrames(1);
        for (int i = 1; i <= steps; i++) {
            touchMove(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            waitFrames(1);
        }
        touchUp(x2, y2);
        waitFrames(2);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        View view = graphics.getView();
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases the back key, which the activity receives as on a phone. */
    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    /** The dialog that shows on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** A dialog's buttons that show: positive, negative, neutral. */
    public static List<Button> buttons(Dialog dialog) {
        List<Button> buttons = new ArrayList<Button>();
        if (!(dialog instanceof AlertDialog)) return buttons;
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) buttons.add(button);
        }
        return buttons;
    }

    /** A dialog's text fields, in the order they stand. */
    public static List<EditText> fields(Dialog dialog) {
        List<EditText> fields = new ArrayList<EditText>();
        collectFields(dialog.getWindow().getDecorView(), fields);
        return fields;
    }

    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    /** Taps the button with the given text on the dialog that shows; false when there is none. */
    public boolean press(String text) {
        Dialog dialog = dialog();
        if (dialog == null) return false;
        for (Button button : buttons(dialog)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                step();
                return true;
            }
        }
        return false;
    }

    /** Puts the text in place of what the field with the given hint holds; false when there is none. */
    public boolean type(String hint, String text) {
        Dialog dialog = dialog();
        if (dialog == null) return false;
        for (EditText field : fields(dialog)) {
            if (hint.equals(String.valueOf(field.getHint()))) {
                field.setText(text);
                return true;
            }
        }
        return false;
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    /** Ends the activity as the system does, then stops the GL thread. */
    public void finish() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        controller.pause().stop().destroy();
        switchOff();
    }

    /** Stops the GL thread without ending the activity. */
    public void switchOff() {
        rendering = false;
        try {
            glThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        checkFailure();
    }

    /** A GL that draws nothing: texture ids are handed out fresh, strings name this stand-in. */
    private static GL10 fakeGl() {
        AtomicInteger ids = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGenTextures")) {
                        int n = (Integer) args[0];
                        if (args[1] instanceof int[]) {
                            int[] out = (int[]) args[1];
                            int offset = (Integer) args[2];
                            for (int i = 0; i < n; i++) out[offset + i] = ids.incrementAndGet();
                        } else {
                            java.nio.IntBuffer out = (java.nio.IntBuffer) args[1];
                            for (int i = 0; i < n; i++) out.put(out.position() + i, ids.incrementAndGet());
                        }
                        return null;
                    }
                    if (name.equals("glGetString")) return "OpenGL ES-CM 1.1 phone stand-in";
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("toString")) return "GL10 stand-in";
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
    }
}
