package com.dortavex.killrobber;

import java.util.TimerTask;

/**
 * Each run asks the game canvas for one repaint.
 */
final class RepaintTask extends TimerTask {

    private GameCanvas canvas;

    public RepaintTask(GameCanvas c) {
        canvas = c;
    }

    public final void run() {
        canvas.repaint();
    }
}
