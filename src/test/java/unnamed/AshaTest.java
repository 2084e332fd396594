/*
 * Starts the game once on the Asha 501 device profile and checks both back-command paths. On the
 * menu canvas, BACK shows an Alert and stores "1" under RatedTime; on the game canvas, it returns
 * the display to the menu canvas.
 */
package unnamed;

import static com.dortavex.killrobber.Emulator.current;
import static com.dortavex.killrobber.Emulator.frame;
import static com.dortavex.killrobber.Emulator.onUi;
import static com.dortavex.killrobber.Emulator.pressCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.killrobber.Emulator;
import com.dortavex.killrobber.KillTheRobberMidlet;
import com.dortavex.killrobber.PrefsStore;

/** The game on the Asha 501 device profile from stubs/device. */
public class AshaTest {

    /**
     * Shared by both tests, so the stored RatedTime value and the current screen left by one test
     * are still there for the other.
     */
    private static KillTheRobberMidlet midlet;

    @BeforeClass
    public static void startOnAnAsha501() throws Exception {
        midlet = Emulator.start("--device", "asha501/device.xml");
    }

    @Test
    public void menuHasNoExitItemAndItsBackCommandTakesTheRatingPath() throws Exception {
        assertTrue(KillTheRobberMidlet.isNokiaAsha501());
        // Five rows of 32 with 6 between are centred from y 65: the fifth is the last.
        int[] menu = frame(midlet.mainCanvas);
        // Pixel index is y * 240 + x. With 32-pixel rows from y 65, 81 is the first row's middle
        // and each next row is 38 lower, so y 233 is the fifth row's middle at x 30.
        assertEquals(0x2F4F4F, menu[(81 + 38 * 4) * 240 + 30]);
        // y 271 is where a sixth row would be centred, so a colour other than the row colour there
        // shows the menu stops at five rows.
        assertNotEquals(0x2F4F4F, menu[(81 + 38 * 5) * 240 + 30]);
        onUi(() -> pressCommand(midlet.mainCanvas, "BACK"));
        assertTrue(current() instanceof Alert);
        assertEquals("1", PrefsStore.getValue("RatedTime"));
    }

    @Test
    public void gameBackCommandReturnsToTheMenu() throws Exception {
        onUi(() -> midlet.callGameCanvas());
        onUi(() -> {
            // Key -5 and a painted frame come first, so BACK is pressed on a started, drawn level
            // rather than the opening view.
            midlet.gameCanvas.keyPressed(-5);
            frame(midlet.gameCanvas);
            pressCommand(midlet.gameCanvas, "BACK");
            frame(midlet.gameCanvas);
        });
        assertSame(midlet.mainCanvas, current());
    }
}
