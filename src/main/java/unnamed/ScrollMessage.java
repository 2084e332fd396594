package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A single line of large italic text drawn at a position that moves up each frame.
 */
public final class ScrollMessage {

    private int x = 0;
    private int y = -10;
    private String text = "";
    private Font font;
    private int color = 0;

    public ScrollMessage() {
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE);
    }

    /**
     * Every call places the text at x, y and resets its colour to black. The second argument is
     * not read.
     */
    public final void show(String text, int unused, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = 0;
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, 0);
        // The text rises 5 px per frame until y is -10 or less.
        if (y > -10) {
            y -= 5;
        }
    }
}
