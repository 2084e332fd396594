package com.dortavex.killrobber;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.MainCanvas;

/**
 * The game canvas's opening view. It names the level about to start, which fire or a tap starts;
 * back returns to the menu.
 */
public final class PlayField {

    private int width;
    private int height;
    /**
     * Space the text keeps from the left and right edges.
     */
    private int margin;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public PlayField(int width, int height, int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
    }

    public final void paint(Graphics g) {
        // Wrapped again at each paint, so the text follows the current level; the width leaves the
        // margin on both sides.
        String[] lines = HelpScreen.wrapText("Level " + MainCanvas.currentLevel
                + "\nPress fire or tap to start", font, width - 2 * margin);
        // Centres the block: at height 320 with two 20 px lines, the first starts at y 140.
        int lineY = (height - lines.length * font.getHeight()) / 2;
        g.setFont(font);
        g.setColor(0x000000);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], width / 2, lineY, Graphics.HCENTER | Graphics.TOP);
            lineY += font.getHeight();
        }
    }

    public final void keyPressed(int keyCode) {
        // -5 is fire and -7 is back here.
        if (keyCode == -5) {
            startLevel();
        } else if (keyCode == -7) {
            KillTheRobberMidlet.midlet.callMainCanvas();
        }
    }

    public final void pointerPressed(int x, int y) {
        startLevel();
    }

    private void startLevel() {
        // restartLevel is given the shown level number less one.
        MainCanvas.instance.restartLevel(MainCanvas.currentLevel - 1);
    }
}
