/*
 * Animates a stone from a four-frame sheet at a fixed position. Each frame is one tile of 16% of
 * the canvas width by 9% of its height. The sprite's bottom edge is placed at startY, and each
 * draw call both paints and advances a frame counter. The canvas size must be set in MainCanvas
 * before construction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

public final class StoneSprite {

    private Image stoneImage;
    private int frameWidth;
    private int height;
    private int y;
    private int imageIndex=0;
    private Sprite sprite;
    private String[] imagePaths = {"/res/game/stone.png"};

    private final int tileWidth = ImageUtils.percent(MainCanvas.canvasWidth, 16);
    private final int tileHeight = ImageUtils.percent(MainCanvas.canvasHeight, 9);
    private int frame;
    private int tick;
    private int x;


    public StoneSprite(int startX, int startY, int unused) {
        try {
            stoneImage = Image.createImage(imagePaths[imageIndex]);
            // Shifting left by 2 scales the sheet to four tiles wide, so dividing by 4 gives one
            // tile per frame.
            stoneImage = ImageUtils.scaleImage(stoneImage, tileWidth << 2, tileHeight);
            frameWidth = stoneImage.getWidth() / 4;
            height = stoneImage.getHeight();
            sprite = new Sprite(stoneImage, frameWidth, height);
        } catch (IOException e) {
            e.printStackTrace();
        }
        x = startX;
        // Subtracting the height puts the stone's bottom at startY; if loading failed, height is
        // 0.
        y = startY - height;
    }

    public final void draw(Graphics g) {
        // The frame is set before the counter advances, so a change shows only on the next draw:
        // the third call moves frame 0 to 1, the fourth call shows it, and a full 0 to 3 cycle
        // takes twelve calls.
        sprite.setFrame(frame);
        sprite.setPosition(x, y);
        tick++;
        if (tick==3) {
			tick=0;
			if (frame<3) {
				frame++;
			}else {
				frame = 0;
			}
		}
        sprite.paint(g);
    }
}
