package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * Hit picture shown at a hit box, one per box type 0 to 5, the size of the box.
 */
public final class HitEffect {

    private Sprite sprite;

    public HitEffect(int x, int y, int type) {
        // Files count from 1: type 0 reads 1.png and type 5 reads 6.png.
        sprite = ImageUtils.loadSprite("/res/game/hit/" + (type + 1) + ".png", 1,
                ImageUtils.percent(MainCanvas.canvasWidth, 9),
                ImageUtils.percent(MainCanvas.canvasHeight, 16));
        sprite.setPosition(x, y);
    }

    public final void draw(Graphics g) {
        sprite.paint(g);
    }
}
