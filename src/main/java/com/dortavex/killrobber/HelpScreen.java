package com.dortavex.killrobber;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling text box for the help view. MainMenuCanvas sizes it and fills lines, contentHeight and
 * scrollBarHeight; scrollOffset and scrollBarY then follow scrollDown and scrollUp.
 */
public final class HelpScreen {

    public int width;
    public int height;
    public int textWidth;
    public int margin = 2;
    public int padding = 4;
    public int scrollBarWidth = 4;
    public int viewHeight;
    public String[] lines = new String[0];
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public int lineSpacing = 2;
    public int contentHeight;
    public int scrollBarHeight;
    public int scrollOffset;
    public int scrollBarY;
    private int x;
    private int y;

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Breaks the text at each '\n' and wraps the words of each part to width in the font. A word
     * wider than width gets a line of its own and is not cut.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector result = new Vector();
        int start = 0;
        // <= so that a text ending in '\n' gives a last empty line, and "" gives one empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String paragraph = text.substring(start, end);
            String line = "";
            int pos = 0;
            while (true) {
                int space = paragraph.indexOf(' ', pos);
                // Two spaces in a row give an empty word, so the line keeps the extra space.
                String word = space == -1 ? paragraph.substring(pos) : paragraph.substring(pos, space);
                String candidate = line.length() == 0 ? word : line + " " + word;
                // The length test keeps the first word of a line even when it is too wide; without
                // it, an empty line would be added before that word.
                if (line.length() > 0 && font.stringWidth(candidate) > width) {
                    result.addElement(line);
                    line = word;
                } else {
                    line = candidate;
                }
                if (space == -1) {
                    break;
                }
                pos = space + 1;
            }
            result.addElement(line);
            start = end + 1;
        }
        String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        return wrapped;
    }

    /**
     * Draws the box, the lines seen at scrollOffset clipped to the view, and the scroll bar.
     */
    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(x, y, width, height);
        g.setColor(0xffffff);
        g.drawRect(x, y, width - 1, height - 1);
        int textX = x + margin + padding;
        int textY = y + margin + padding;
        int lineHeight = lineSpacing + font.getHeight();
        g.setFont(font);
        // Every line is drawn at each paint; the clip hides those above and below the view.
        g.setClip(textX, textY, textWidth, viewHeight);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], textX, textY + i * lineHeight - scrollOffset,
                    Graphics.LEFT | Graphics.TOP);
        }
        // The clip goes back to the whole box so the scroll bar, right of the text, is not cut
        // off.
        g.setClip(x, y, width, height);
        g.fillRect(x + width - margin - scrollBarWidth, textY + scrollBarY,
                scrollBarWidth, scrollBarHeight);
    }

    /**
     * Moves the text up by one line, no further than the end of the content.
     */
    public final void scrollDown() {
        // When the text fits the view, maxOffset is 0 or less, so nothing moves and the division
        // below never sees zero.
        int maxOffset = contentHeight - viewHeight;
        if (scrollOffset < maxOffset) {
            scrollOffset = Math.min(scrollOffset + lineSpacing + font.getHeight(), maxOffset);
            // The bar runs from 0 to viewHeight - scrollBarHeight: with view 100, content 257 and
            // bar 40, maxOffset is 157 and the last step gives 157 * 60 / 157 = 60.
            scrollBarY = scrollOffset * (viewHeight - scrollBarHeight) / maxOffset;
        }
    }

    /**
     * Moves the text down by one line, no further than its start.
     */
    public final void scrollUp() {
        // Through scrollDown, scrollOffset becomes positive only when the content is taller than
        // the view, so the divisor below is positive.
        if (scrollOffset > 0) {
            scrollOffset = Math.max(scrollOffset - lineSpacing - font.getHeight(), 0);
            scrollBarY = scrollOffset * (viewHeight - scrollBarHeight)
                    / (contentHeight - viewHeight);
        }
    }
}
