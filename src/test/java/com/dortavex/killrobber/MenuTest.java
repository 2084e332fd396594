/*
 * Drives the real menu inside the emulator. Key codes and taps go straight to MainMenuCanvas on
 * the event thread, and results are read back from painted pixels, the shown Displayable, RMS
 * settings and the URLs handed to the platform. The MIDlet starts once for the class and each test
 * gets a new menu, while record stores such as SOUND, Rated and RatedTime outlive both tests and
 * restarts. HelpScreen.wrapText, HelpScreen scrolling and PrefsStore's empty read are also tested
 * directly.
 */
package com.dortavex.killrobber;

import static com.dortavex.killrobber.Emulator.current;
import static com.dortavex.killrobber.Emulator.frame;
import static com.dortavex.killrobber.Emulator.nextRequestedUrl;
import static com.dortavex.killrobber.Emulator.onUi;
import static com.dortavex.killrobber.Emulator.pressCommand;
import static com.dortavex.killrobber.Emulator.quitAndRestart;
import static com.dortavex.killrobber.Emulator.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MainCanvas;

public class MenuTest {

    /**
     * Colours expected at sampled pixels, compared as 0xRRGGBB because Emulator.frame drops the
     * alpha byte.
     */
    private static final int SELECTED = 0xFF8C00, UNSELECTED = 0x2F4F4F, HELP_BOX = 0x000000, BACK = 0x800000;
    private static final int SOUND_ON = 0xFFD700, SOUND_OFF = 0x808080, PRIVACY = 0x87CEFA, PRIVACY_SELECTED = 0xFF69B4;
    /**
     * Read in startMidlet before newMenu replaces the screen, so a test can check what startApp
     * showed.
     */
    private static Object shownAtStart;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
        shownAtStart = current();
    }

    /** Each test starts on a new menu, as startApp builds it. */
    @Before
    public void newMenu() throws Exception {
        onUi(() -> {
            // Stored in the midlet's own field, so menu() and callMainCanvas both reach this
            // canvas.
            KillTheRobberMidlet.midlet.mainCanvas = new MainMenuCanvas();
            KillTheRobberMidlet.display.setCurrent(menu());
        });
    }

    private static MainMenuCanvas menu() {
        return KillTheRobberMidlet.midlet.mainCanvas;
    }

    private static int[] screen() {
        return frame(menu());
    }

    /** Rows are 32 high and 38 apart from y 46 on a 240x320 screen; x 30 is the button's edge. */
    private static int button(int[] screen, int row) {
        // 62 is 46 + 32 / 2, the middle of row 0; row 3, for example, samples y 176.
        return screen[(62 + 38 * row) * 240 + 30];
    }

    /**
     * A new menu selects row 0 and key -2 moves one row down, so row n takes n presses.
     */
    private static void select(int row) {
        for (int i = 0; i < row; i++) {
            menu().keyPressed(-2);
        }
    }

    @Test
    public void menuShowsAtStartAndKeysDragAndTapsMoveTheSelection() throws Exception {
        assertTrue(shownAtStart instanceof MainMenuCanvas);
        onUi(() -> {
            assertEquals(SELECTED, button(screen(), 0));
            menu().keyPressed(-2);
            int[] screen = screen();
            assertEquals(UNSELECTED, button(screen, 0));
            assertEquals(SELECTED, button(screen, 1));
            // A press low on the screen, then drags upward in 10 px steps to y 260, must bring the
            // selection back to row 0.
            menu().pointerPressed(120, 300);
            for (int y = 290; y > 250; y -= 10) {
                menu().pointerDragged(120, y);
            }
            assertEquals(SELECTED, button(screen(), 0));
            menu().pointerPressed(120, 62 + 38 * 2);
            assertEquals(SELECTED, button(screen(), 2));
        });
        assertSame(menu(), current());
    }

    @Test
    public void tapOnTheSelectedPlayOpensTheGameCanvas() throws Exception {
        // Row 0 is already selected on a new menu, so this tap lands on a selected button, which
        // opens the game.
        onUi(() -> menu().pointerPressed(120, 62));
        assertTrue(current() instanceof MainCanvas);
    }

    @Test
    public void helpShowsTheTextScrollsAndBackReturns() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            text.append("Line ").append(i).append(" of the help text, long enough to wrap\n");
        }
        // Forty paragraphs that each wrap make the content taller than the view, so there is room
        // to scroll.
        AppConstants.helpText = text.toString();
        onUi(() -> {
            select(1);
            menu().keyPressed(-5);
            screen();
            int[] help = screen();
            // (10, 100) lies inside the help box and (230, 310) on the back button in the
            // bottom-right corner.
            assertEquals(HELP_BOX, help[100 * 240 + 10]);
            assertEquals(BACK, help[310 * 240 + 230]);
            assertTrue(shows(help, 0xffffff, 12, 12, 200, 26));
            // The scroll bar starts at the top of the view and moves down as the text scrolls.
            assertTrue(shows(help, 0xffffff, 228, 13, 232, 14));
            // More presses than there are lines, so the view must end at the last line and stay
            // there.
            for (int i = 0; i < 100; i++) {
                menu().keyPressed(-2);
            }
            int[] end = screen();
            assertFalse(shows(end, 0xffffff, 228, 13, 232, 14));
            assertTrue(shows(end, 0xffffff, 228, 280, 232, 281));
            // Key -1 scrolls back up a line, then -7 returns to the menu with Help still selected.
            menu().keyPressed(-1);
            menu().keyPressed(-7);
            assertEquals(SELECTED, button(screen(), 1));
            menu().keyPressed(-5);
            screen();
            // A tap on the back button returns to the menu as the key did.
            menu().pointerPressed(235, 315);
            assertEquals(SELECTED, button(screen(), 1));
        });
    }

    @Test
    public void shareHandsItsUrlToThePlatform() throws Exception {
        onUi(() -> {
            select(2);
            menu().keyPressed(-5);
        });
        assertTrue(nextRequestedUrl().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    }

    @Test
    public void soundFlipsItsIconAndIsRememberedWhenBackQuitsAndTheGameRestarts() throws Exception {
        onUi(() -> {
            select(3);
            menu().keyPressed(-5);
            assertEquals("Off", PrefsStore.getValue("SOUND"));
            // y 176 is the middle of row 3, where the Sound icon's colour tracks the stored
            // setting.
            assertEquals(SOUND_OFF, screen()[176 * 240 + 120]);
            menu().keyPressed(-5);
            assertEquals("On", PrefsStore.getValue("SOUND"));
            assertEquals(SOUND_ON, screen()[176 * 240 + 120]);
            menu().keyPressed(-5);
        });
        // The third press left SOUND at Off, so after back quits and the MIDlet restarts, the icon
        // must still show Off.
        assertTrue(quitAndRestart(() -> menu().keyPressed(-7)));
        onUi(() -> assertEquals(SOUND_OFF, screen()[176 * 240 + 120]));
    }

    @Test
    public void aboutShowsNameVersionDeveloperAndOpensThePrivacyLink() throws Exception {
        int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 5;
        // The lines sit around the screen's middle, y 160. With a font 14 px high, lineHeight is
        // 19, top is 160 - (38 - 10 + 20) = 112 and the link line, four lines further down, starts
        // at 188.
        int top = 160 - (lineHeight * 2 - 10 + 20);
        int link = top + lineHeight * 4;
        onUi(() -> {
            select(4);
            menu().keyPressed(-5);
            screen();
            int[] about = screen();
            for (int line = 0; line < 4; line++) {
                assertTrue("line " + line, shows(about, 0xffffff, 0, top + line * lineHeight, 240, top + line * lineHeight + 10));
            }
            assertEquals(PRIVACY, about[(link + 10) * 240 + 120]);
            // Key -2 moves the selection onto the privacy link, which changes its colour.
            menu().keyPressed(-2);
            assertEquals(PRIVACY_SELECTED, screen()[(link + 10) * 240 + 120]);
            menu().keyPressed(-5);
        });
        assertEquals(AppConstants.privacyPolicyUrl, nextRequestedUrl());
        onUi(() -> menu().pointerPressed(120, link + 10));
        assertEquals(AppConstants.privacyPolicyUrl, nextRequestedUrl());
    }

    /** Chooses Exit with no rating and no exit counted yet, and returns the rating prompt. */
    private static Displayable exitForTheFirstTime() throws Exception {
        onUi(() -> {
            PrefsStore.setValue("Rated", "No");
            try {
                // Deleting RatedTime leaves the exit count unset; when the store does not exist,
                // the exception is ignored.
                RecordStore.deleteRecordStore("RatedTime");
            } catch (RecordStoreException e) {
            }
            select(5);
            menu().keyPressed(-5);
        });
        Displayable prompt = current();
        assertTrue(prompt instanceof Alert);
        assertEquals("1", PrefsStore.getValue("RatedTime"));
        return prompt;
    }

    @Test
    public void exitPromptsForRatingTheFirstTimeAndEveryThirdTimeElseQuits() throws Exception {
        Displayable prompt = exitForTheFirstTime();
        assertTrue(quitAndRestart(() -> pressCommand(prompt, "Exit")));
        // The second exit, count 2, quits without a prompt.
        assertTrue(quitAndRestart(() -> {
            select(5);
            menu().keyPressed(-5);
        }));
        assertEquals("2", PrefsStore.getValue("RatedTime"));
        // The next exit makes the count 4 and prompts again, as the first exit did at 1.
        PrefsStore.setValue("RatedTime", "3");
        onUi(() -> {
            select(5);
            menu().keyPressed(-5);
        });
        assertTrue(current() instanceof Alert);
        assertEquals("4", PrefsStore.getValue("RatedTime"));
        PrefsStore.setValue("RatedTime", "x");
        assertFalse(quitAndRestart(() -> {
            // The prompt from the last exit is still shown, so the menu is put back; its selection
            // is still on Exit, and fire chooses Exit again with a count that is not a number.
            KillTheRobberMidlet.display.setCurrent(menu());
            menu().keyPressed(-5);
        }));
        assertSame(menu(), current());
    }

    @Test
    public void rateRecordsRatedYesAndOnceRatedExitQuitsAtOnce() throws Exception {
        Displayable prompt = exitForTheFirstTime();
        onUi(() -> pressCommand(prompt, "Rate"));
        assertEquals("http://store.ovi.mobi/content/384504/comments/add", nextRequestedUrl());
        assertEquals("Yes", PrefsStore.getValue("Rated"));
        // Once Rated is Yes, Exit quits at once and leaves the count at 1.
        assertTrue(quitAndRestart(() -> {
            select(5);
            menu().keyPressed(-5);
        }));
        assertEquals("1", PrefsStore.getValue("RatedTime"));
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndWrapsWordsKeepingLongOnes() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Exactly "aaa bbb" fits the width, so "ccc" moves to the next line. The two newlines give
        // an empty line, "dddddddddddd" is wider than the width but is kept whole on its own line,
        // and "e" no longer fits beside it.
        int width = font.stringWidth("aaa bbb");
        assertArrayEquals(new String[] {"aaa bbb", "ccc", "", "dddddddddddd", "e"},
                HelpScreen.wrapText("aaa bbb ccc\n\ndddddddddddd e", font, width));
    }

    @Test
    public void helpScrollingStopsAtTheEndAndTheStartOfTheText() {
        HelpScreen help = new HelpScreen();
        help.viewHeight = 100;
        help.contentHeight = 257;
        help.scrollBarHeight = 40;
        for (int i = 0; i < 30; i++) {
            help.scrollDown();
        }
        // maxOffset is 257 - 100 = 157, and scrollBarY is 157 * (100 - 40) / 157 = 60, which puts
        // the bar's bottom at the view's bottom, 60 + 40 = 100.
        assertEquals(157, help.scrollOffset);
        assertEquals(60, help.scrollBarY);
        for (int i = 0; i < 30; i++) {
            help.scrollUp();
        }
        assertEquals(0, help.scrollOffset);
        assertEquals(0, help.scrollBarY);
    }

    @Test
    public void anUnsetSettingReadsEmpty() {
        // No record store by this name exists, so getValue falls back to "".
        assertEquals("", PrefsStore.getValue("NeverSet"));
    }
}
