/*
 * Draws a string in a bold medium system font and the given colour, with (x, y) as its top-left
 * corner; y is public, so callers can read or change it between draws.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Points won, drawn in their colour and rising 3 px each draw.
 */
public final class FloatingText {

    public int y;
    private int x;
    private String text;
    private int color;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public FloatingText(int x, int y, String text, int color) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.color = color;
    }

    public final void draw(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
        // The move comes after drawing, so the first draw lands at the y given to the constructor.
        y -= 3;
    }
}
