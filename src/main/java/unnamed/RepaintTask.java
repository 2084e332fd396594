/*
 * Timer task that repaints the MainCanvas given at construction each time the timer runs it.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private MainCanvas canvas;

    public RepaintTask(MainCanvas c) {
        canvas = c;
    }

    public final void run() {
        canvas.repaint();
    }
}
