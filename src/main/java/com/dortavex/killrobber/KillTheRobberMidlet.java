package com.dortavex.killrobber;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * The MIDlet: it shows the menu at start and switches between the menu and the game canvas.
 */
public final class KillTheRobberMidlet extends MIDlet {

    public static KillTheRobberMidlet midlet;
    public static Display display;
    /**
     * Handed to the ad manager by both canvases.
     */
    public static boolean isRFWP = false;
    /**
     * 1 while the menu owns ad callbacks, 2 while the game canvas does. Each canvas sets it when it
     * paints.
     */
    public static int callBackJuggar = 1;
    public MainMenuCanvas mainCanvas;
    public MainCanvas gameCanvas;

    /**
     * midlet and display are set before the menu is built, since its constructor reads them.
     */
    protected final void startApp() {
        // startApp also runs on each resume from pause; the menu is built once and kept.
        if (mainCanvas == null) {
            midlet = this;
            display = Display.getDisplay(this);
            mainCanvas = new MainMenuCanvas();
            // Whether the menu shows a back button follows whether the canvas reports pointer
            // events.
            MainMenuCanvas.showBackButton = mainCanvas.hasPointerEvents();
        }
        display.setCurrent(mainCanvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Shows the game canvas, creating it on first use.
     */
    public final void callGameCanvas() {
        // Kept after first use, so going back to the game reuses the same canvas.
        if (gameCanvas == null) {
            gameCanvas = new MainCanvas();
        }
        display.setCurrent(gameCanvas);
    }

    public final void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public final void midpStop() {
        // notifyDestroyed does not call destroyApp, so it is called first.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Hands the URL to the platform, and tells the user when it can't open it.
     */
    public final void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            // ConnectionNotFoundException means the platform has no handler for the URL.
            ImageUtils.showInfoAlert("Unable to open " + url);
        }
    }

    /**
     * An Asha 501 reports a microedition.platform that starts with Nokia501.
     */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }
}
