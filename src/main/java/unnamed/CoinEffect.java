package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * Coin left at a hit box until the six-hit explosion.
 */
public final class CoinEffect {

    public int x;
    private int y;
    private Sprite sprite = ImageUtils.loadSprite("/res/game/coin.png", 1,
            ImageUtils.percent(MainCanvas.canvasWidth, 8),
            ImageUtils.percent(MainCanvas.canvasHeight, 6));

    /**
     * The third argument, the box type, is not read.
     */
    public CoinEffect(int x, int y, int type) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {
        // x is public and may change between draws, so the position is set at each draw.
        sprite.setPosition(x, y);
        sprite.paint(g);
    }

    public final int getY() {
        return y;
    }
}
