package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * Four-frame explosion, one frame a draw. state is 1 while it plays and 2 once its last frame has
 * shown.
 */
public final class Explosion {

    public int state = 1;
    private Sprite sprite = ImageUtils.loadSprite("/res/game/explosion.png", 4,
            ImageUtils.percent(MainCanvas.canvasWidth, 16),
            ImageUtils.percent(MainCanvas.canvasHeight, 12));

    /**
     * The third argument is not read.
     */
    public Explosion(int x, int y, int unused) {
        sprite.setPosition(x, y);
    }

    public final void draw(Graphics g) {
        sprite.paint(g);
        // The fourth draw paints the last frame and sets state 2; later draws repaint that frame.
        if (sprite.getFrame() < sprite.getFrameSequenceLength() - 1) {
            sprite.nextFrame();
        } else {
            state = 2;
        }
    }
}
