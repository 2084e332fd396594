/*
 * Loads one of six box images chosen by a type index and scales it to 9% of the canvas width and
 * 16% of its height. It wraps the image in a single-frame Sprite that is painted at a fixed
 * position. It reads MainCanvas.canvasWidth and canvasHeight, so those must already be set when a
 * box is built.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

public final class BoxSprite {

    private Image boxImage;
    private int width;
    private int height;
    public int xPosition;
    private int y;
    private int boxType;
    private Sprite sprite;
    private String[] boxImagePaths = {
        "/res/game/box/1.png",
        "/res/game/box/2.png",
        "/res/game/box/3.png",
        "/res/game/box/4.png",
        "/res/game/box/5.png",
        "/res/game/box/6.png"
    };

    public BoxSprite(int startX, int startY, int boxType) {
        this.boxType = boxType;
        try {
            // boxType indexes the path array directly, so only 0 to 5 are valid; any other value
            // throws an index exception, which the IOException handler does not catch.
            boxImage = Image.createImage(boxImagePaths[this.boxType]);
            boxImage = ImageUtils.scaleImage(boxImage,
                    ImageUtils.percent(MainCanvas.canvasWidth, 9),
                    ImageUtils.percent(MainCanvas.canvasHeight, 16));
            width = boxImage.getWidth();
            height = boxImage.getHeight();
            sprite = new Sprite(boxImage, width, height);
        } catch (IOException e) {
            e.printStackTrace();
        }
        xPosition = startX;
        // The box is drawn a quarter of its scaled height below startY, so a 40 px tall box given
        // startY 100 sits at y 110; if loading failed, height is 0 and y equals startY.
        y = startY + (height / 4);
    }

    public final void draw(Graphics g) {
        sprite.setFrame(0);
        sprite.setPosition(xPosition, y);
        sprite.paint(g);
    }

    public final int getY() {
        return y;
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBoxType() {
        return boxType;
    }


}
