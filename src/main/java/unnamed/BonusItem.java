package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * Bonus shown at a box's place, with a picture for each type: 0 turns the stone into a falling
 * splash, 1 and 2 end the game.
 */
public final class BonusItem {

    private int type;
    private Sprite sprite;

    public BonusItem(int x, int y, int type) {
        this.type = type;
        // The file is picked by type number, so type 2 reads /res/game/bonus/2.png.
        sprite = ImageUtils.loadSprite("/res/game/bonus/" + type + ".png", 1,
                ImageUtils.percent(MainCanvas.canvasWidth, 9),
                ImageUtils.percent(MainCanvas.canvasHeight, 12));
        // Placed by its top-left corner.
        sprite.setPosition(x, y);
    }

    public final void draw(Graphics g) {
        sprite.paint(g);
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final int getType() {
        return type;
    }
}
