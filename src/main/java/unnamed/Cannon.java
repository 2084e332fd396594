package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * Thrower at the bottom centre, drawn from a strip with one frame per aim direction, from left to
 * right. The middle frame points straight up and is the one it starts with.
 */
public final class Cannon {

    private static final int GUN_COUNT = 5;
    /**
     * 2 of the frames 0 to 4: the middle one.
     */
    private static final int START_INDEX = GUN_COUNT / 2;
    /**
     * Static like LevelScreen's lastAngle, so the aim outlives a single cannon.
     */
    private static int gunIndex = START_INDEX;
    private Sprite sprite = ImageUtils.loadSprite("/res/game/cannon.png", GUN_COUNT,
            ImageUtils.percent(MainCanvas.canvasWidth, 20),
            ImageUtils.percent(MainCanvas.canvasHeight, 12));

    public final int getGunCount() {
        return GUN_COUNT;
    }

    public static int getGunIndex() {
        return gunIndex;
    }

    public static void setGunIndex(int index) {
        gunIndex = index;
    }

    /**
     * Turns to the frame nearest a throw angle in degrees: 180 is the leftmost frame, 270 the
     * middle and 360 the rightmost.
     */
    public final void setAngle(int degrees) {
        // +90 is half of 180, so the index rounds to nearest: 270 gives 450 / 180 = 2, and 225
        // gives 270 / 180 = 1.
        int index = ((degrees - 180) * (GUN_COUNT - 1) + 90) / 180;
        // Clamped, so angles outside 180 to 360 keep an end frame: 100 gives -230 / 180 = -1, then
        // 0.
        gunIndex = Math.max(0, Math.min(GUN_COUNT - 1, index));
    }

    /**
     * State 7, sent by the back key, puts the thrower back to its starting frame.
     */
    public final void setState(int state) {
        if (state == 7) {
            gunIndex = START_INDEX;
        }
    }

    public final void draw(Graphics g) {
        sprite.setFrame(gunIndex);
        // Sits on the bottom edge, centred across the width.
        sprite.setPosition((MainCanvas.canvasWidth - sprite.getWidth()) / 2,
                MainCanvas.canvasHeight - sprite.getHeight());
        sprite.paint(g);
        // MicroEmulator 2.0.4's pixel-level collidesWith throws for any frame but the first, so the
        // sprite is left on frame 0 for LevelScreen's collision tests: the frames share one outline.
        sprite.setFrame(0);
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
