package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.killrobber.ImageUtils;

/**
 * The thrown stone, drawn centred on its position from a four-frame strip. Each draw moves it
 * along its angle in screen coordinates, where 270 is straight up.
 */
public final class Ball {

    /**
     * The throw angle in degrees.
     */
    public int angle;
    private Sprite sprite = ImageUtils.loadSprite("/res/game/stone.png", 4,
            ImageUtils.percent(MainCanvas.canvasWidth, 16),
            ImageUtils.percent(MainCanvas.canvasHeight, 9));
    private double x;
    private double y;
    private double stepX;
    private double stepY;
    private int frame;
    private boolean moving;

    public Ball(int startX, int startY, int angle) {
        this.angle = angle;
        x = startX;
        y = startY;
        // A step of 5% of the height is well under a box's 16%, so no box is flown over.
        int speed = ImageUtils.percent(MainCanvas.canvasHeight, 5);
        // Screen y grows downward, so at 270 cos is about 0 and sin is -1: the stone goes straight
        // up by speed each draw.
        stepX = speed * Math.cos(Math.toRadians(angle));
        stepY = speed * Math.sin(Math.toRadians(angle));
    }

    /**
     * The angle of the vector (dx, dy) in radians, from -π to π, as Math.atan2(dy, dx) gives it;
     * CLDC has no atan, so it is worked out with square roots and a series.
     */
    public static double angleOf(double dy, double dx) {
        // Handled apart to avoid dividing by zero; (0, 0) gives 0, as atan2 does.
        if (dx == 0) {
            return dy > 0 ? Math.PI / 2 : (dy < 0 ? -Math.PI / 2 : 0);
        }
        // atan(z) = 2 atan(z / (1 + sqrt(1 + z²))): halve the angle until the series converges
        // fast.
        double z = dy / dx;
        int halvings = 0;
        // Each pass halves the angle; for 45°, z goes 1, 0.414, 0.199, 0.0985, so three halvings.
        while (Math.abs(z) > 0.1) {
            z = z / (1 + Math.sqrt(1 + z * z));
            halvings++;
        }
        double angle = 0;
        double term = z;
        // Ten terms z - z³/3 + z⁵/5 ...; at |z| ≤ 0.1 the first term left out is below 1e-21.
        for (int n = 1; n < 20; n += 2) {
            angle += term / n;
            term = -term * z * z;
        }
        // Undoes the halvings: atan(0.0985) ≈ 0.0982, and times 8 that gives π/4.
        angle *= 1 << halvings;
        // The series gives -π/2 to π/2; left of the axis the angle moves half a turn, with dy = 0
        // going to π as atan2 does.
        if (dx < 0) {
            angle += dy < 0 ? -Math.PI : Math.PI;
        }
        return angle;
    }

    public final void draw(Graphics g) {
        sprite.setFrame(frame);
        // A sprite is placed by its top-left corner, so half its size is taken off to centre it.
        sprite.setPosition(getX() - sprite.getWidth() / 2, getY() - sprite.getHeight() / 2);
        sprite.paint(g);
        // MicroEmulator 2.0.4's pixel-level collidesWith throws for any frame but the first, so the
        // sprite is left on frame 0 for LevelScreen's collision tests: the frames share one outline.
        sprite.setFrame(0);
        // Moves after painting, so the first draw shows the start point; the stone moves whether
        // or not it spins.
        x += stepX;
        y += stepY;
        if (moving) {
            frame = (frame + 1) % sprite.getFrameSequenceLength();
        }
    }

    public final void setMoving(boolean moving) {
        this.moving = moving;
    }

    public final int getX() {
        // Truncates toward zero.
        return (int) x;
    }

    public final int getY() {
        return (int) y;
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
