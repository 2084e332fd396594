package com.dortavex.killrobber;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the real MIDlet once a JVM in MicroEmulator's headless launcher, on a 240x320 screen,
 * and runs test steps on the emulator's event thread, between its own paints.
 */
public final class Emulator {

    /** What the MIDlet handed to platformRequest, in order. */
    public static final List<String> requestedUrls = new ArrayList<>();
    /**
     * Headless.main runs once per JVM; later calls only wait for the MIDlet.
     */
    private static boolean started;

    public static synchronized KillTheRobberMidlet start(String... deviceArgs) throws Exception {
        if (!started) {
            started = true;
            // Added before launch so no URL is missed; the emulator reports platformRequest as a
            // message with this prefix.
            Message.addListener((level, title, text, error) -> {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    // The listener runs on another thread than nextRequestedUrl; notifyAll wakes a
                    // waiting call.
                    synchronized (requestedUrls) {
                        requestedUrls.add(text.substring(prefix.length()));
                        requestedUrls.notifyAll();
                    }
                }
            });
            // The MIDlet loads in the test's class loader, so the statics the tests read are the
            // ones the MIDlet sets.
            List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader"));
            // deviceArgs count only on the first start; the default is a resizable 240x320 screen.
            args.addAll(Arrays.asList(deviceArgs.length > 0 ? deviceArgs : new String[] {"--resizableDevice", "240", "320"}));
            args.add(KillTheRobberMidlet.class.getName());
            Headless.main(args.toArray(new String[0]));
        }
        // Waits up to 10 s for startApp to set midlet and show a screen; after a restart, midlet
        // stays null until it does.
        long end = System.currentTimeMillis() + 10000;
        while (KillTheRobberMidlet.midlet == null || KillTheRobberMidlet.display.getCurrent() == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        return KillTheRobberMidlet.midlet;
    }

    /**
     * Runs the step and, if it ended the MIDlet, starts the MIDlet anew as the emulator does, with
     * the same record stores. Returns whether the MIDlet had ended.
     */
    public static boolean quitAndRestart(Runnable step) throws Exception {
        KillTheRobberMidlet before = KillTheRobberMidlet.midlet;
        onUi(step);
        // Once the MIDlet has ended, the bridge's current MIDlet is no longer the one from before.
        boolean quit = MIDletBridge.getCurrentMIDlet() != before;
        if (quit) {
            // Cleared so start waits for the new instance instead of returning the old one.
            KillTheRobberMidlet.midlet = null;
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            start();
        }
        return quit;
    }

    /** Presses the screen's soft key that has this label, as the user would. */
    public static void pressCommand(Displayable screen, String label) {
        try {
            // getCommands and getCommandListener are not public MIDP methods, so reflection
            // reaches them.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
            commands.setAccessible(true);
            listener.setAccessible(true);
            for (Object command : (Vector<?>) commands.invoke(screen)) {
                if (((Command) command).getLabel().equals(label)) {
                    ((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no command has the label.
        throw new AssertionError("no command " + label);
    }

    /** What the canvas paints on a 240x320 screen, as RGB rows. */
    public static int[] frame(Canvas canvas) {
        // Paints into an off-screen image through the protected paint, not from the display.
        Image image = Image.createImage(240, 320);
        try {
            Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, image.getGraphics());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            // Drops alpha so pixels compare with 0xRRGGBB constants.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /** Whether the colour stands anywhere in the rectangle from (x0, y0) to (x1, y1). */
    public static boolean shows(int[] frame, int color, int x0, int y0, int x1, int y1) {
        // x1 and y1 are excluded; rows are 240 wide.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (frame[y * 240 + x] == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the step on the emulator's event thread and waits for it. */
    public static void onUi(Runnable step) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // callSerially runs after the events and paints already queued.
        KillTheRobberMidlet.display.callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the event thread did not run the step");
        }
        // Errors, such as failed asserts, are rethrown as they are so JUnit reports them; anything
        // else is wrapped.
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** The screen shown once the events queued so far, such as setCurrent, have run. */
    public static Displayable current() throws Exception {
        // The empty step waits for every event queued before it.
        onUi(() -> { });
        return KillTheRobberMidlet.display.getCurrent();
    }

    /** Waits for the URL that the MIDlet hands to the platform next, or null. */
    public static String nextRequestedUrl() throws InterruptedException {
        synchronized (requestedUrls) {
            long end = System.currentTimeMillis() + 3000;
            // wait releases the lock so the listener can add; the loop gives up after 3 s.
            while (requestedUrls.isEmpty() && System.currentTimeMillis() < end) {
                requestedUrls.wait(100);
            }
            // Removed once read, so each URL is returned once, in order.
            return requestedUrls.isEmpty() ? null : requestedUrls.remove(0);
        }
    }
}
