package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's manager (the real SDK and its ad server can't be had). It shows no
 * ads: the banners take no height, no full-screen ad is drawn, so the canvases go straight on
 * through their own onAdsCallBack, and no ad ever takes focus.
 */
public final class AdsManager {

    /**
     * Event code handed to onAdsCallBack when a full-screen ad ends.
     */
    public static int adEventCode = 0;
    private static AdsManager instance;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static AdsManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
            AdsCallback callback, boolean flag) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public final void setCanvas(Canvas canvas) {
    }

    public final void setAdsVisible(boolean visible) {
    }

    public final void setColor(int color) {
    }

    public final void setFullScreenAd(boolean fullScreen) {
    }

    /**
     * Returns whether a full-screen ad was drawn; there is none.
     */
    public final boolean drawFullScreenAd(Graphics g) {
        return false;
    }

    public final void drawAds(Graphics g, int x, int y) {
    }

    public final void setAdFocus(boolean top, boolean bottom) {
    }

    public final void handleKeyPressed(int keyCode) {
    }

    public final void handlePointerPressed(int x, int y) {
    }

    public final int getTopAdHeight() {
        return 0;
    }

    public final int getBottomAdHeight() {
        return 0;
    }

    /**
     * Index of the ad that has focus, or -1 when none has.
     */
    public final int getSelectedAd() {
        return -1;
    }

    public final int getFontHeight() {
        return font.getHeight();
    }
}
