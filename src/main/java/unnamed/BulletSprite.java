/*
 * Draws a projectile from a four-frame sheet and moves it on every draw call instead of in a
 * separate update. Each draw paints at the current position, advances it five steps along the
 * angle, raises speed by one and picks the next frame from the age and how far down the screen the
 * projectile is. Sizes come from MainCanvas.canvasWidth and canvasHeight, so those must be set
 * before construction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

public final class BulletSprite {

    private Sprite sprite;
    private int frameWidth;
    private int frameHeight;
    private int frameCount = 4;
    private int x;
    private int y;
    private int speed;
    private int angle;
    private int frameIndex = 3;
    private int age = 0;
    private boolean moving = false;
    private int groundY;
    /**
     * One frame is 16% of the canvas width by 9% of its height, the same tile size StoneSprite
     * uses.
     */
    private int tileWidth = ImageUtils.percent(MainCanvas.canvasWidth, 16);
    private int tileHeight = ImageUtils.percent(MainCanvas.canvasHeight, 9);


    public BulletSprite(int startX, int startY,int angle) {
        try {
            this.angle = angle;
            System.out.println("Bulet Angle "+this.angle);
            Image image = Image.createImage("/res/ball.png");
            // The sheet is scaled to four tiles wide so that dividing by frameCount gives exactly
            // one tile per frame.
            image = ImageUtils.scaleImage(image, tileWidth * frameCount, tileHeight);
            frameWidth = image.getWidth() / frameCount;
            frameHeight = image.getHeight();
            x = startX;
            // The start position is one frame height below startY.
            y = startY + frameHeight;
            sprite = new Sprite(image, frameWidth, frameHeight);
            groundY = MainCanvas.canvasHeight/3;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void draw(Graphics g) {
        sprite.setPosition(x, y);
        sprite.setFrame(frameIndex);
        moving = true; 
        sprite.paint(g);
        
        // Subtracting cos and sin makes angle 0 move left; each step is truncated to int, so at
        // angle 60 and speed 1 the 0.5 px horizontal step still moves x from 100 to 95 over the
        // five steps.
        for (int i = 0; i < 5; i++) {
            x = (int) ((x)  -  (speed * Math.cos(Math.toRadians(angle))));
            y = (int) ((y)  -  (speed * Math.sin(Math.toRadians(angle))));
            
        }
        if (this.y > MainCanvas.canvasHeight) {
            // Once the projectile passes the bottom edge, sound is turned off globally through
            // LevelScreen.
            LevelScreen.soundEnabled = false;
        }
        // Speed starts at 0, so the first draw paints without moving and each later draw moves
        // five pixels further per step than the one before.
        speed++;
        age++;

        if (!moving) {
            if (age % 3 == 0 && frameIndex < 3) {
                frameIndex = 2;
                frameIndex++;
            }
        } else {
            if (age % 5 == 0 && frameIndex < frameCount - 1) {
                frameIndex++;
            }
        }
        // Below a third of the canvas height frame 1 is forced, and below roughly the full height
        // (groundY times 3, after integer division) frame 0 is forced; both override the age-based
        // choice above.
        if (this.y > groundY) {
            frameIndex = 1;
        }
        if (this.y > groundY*3) {
            frameIndex = 0;
        }
    }

    public final int getY() {
        return y;
    }
}
