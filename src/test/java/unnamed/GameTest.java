/*
 * Drives the game canvas through the emulator's UI thread and checks a level's rules: starting,
 * throwing stones by swipe or keys, scoring on boxes, refilling them, levelling up or ending on
 * the power gauge or target score, pausing, going back and level-2 bonuses. Private fields of the
 * canvas and level are read and written by reflection, so a test can set a score, gauge or box
 * layout and then paint frames until the effect shows. Before each test the canvas is put back on
 * a new level screen, in the opening view, at level 1. The last tests call helpers directly: the
 * angle function, the random range, the message and the sound player.
 */
package unnamed;

import static com.dortavex.killrobber.Emulator.current;
import static com.dortavex.killrobber.Emulator.frame;
import static com.dortavex.killrobber.Emulator.onUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.killrobber.Emulator;
import com.dortavex.killrobber.ImageUtils;
import com.dortavex.killrobber.KillTheRobberMidlet;
import com.dortavex.killrobber.PrefsStore;

/** The game canvas as the menu's Play opens it, each test on a new level screen. */
public class GameTest {

    /**
     * Values the tests expect in the canvas's private int state field, as the assertions below
     * read them back.
     */
    private static final int LEVEL = 0, LEVEL_UP = 1, GAME_OVER = 2, PAUSE = 3, OPENING = 4;
    private static KillTheRobberMidlet midlet;
    private static MainCanvas game;

    @BeforeClass
    public static void play() throws Exception {
        midlet = Emulator.start();
        onUi(() -> midlet.callGameCanvas());
        game = midlet.gameCanvas;
        assertSame(game, current());
    }

    /**
     * Runs before every test because the tests share one canvas and the static level counter, and
     * each leaves a changed score, state or level behind.
     */
    @Before
    public void newLevelScreen() throws Exception {
        onUi(() -> {
            midlet.callGameCanvas();
            set(game, "world", new LevelScreen());
            set(game, "state", OPENING);
            // currentLevel is static, so a test that reaches level 2 would otherwise carry it into
            // the next test.
            MainCanvas.currentLevel = 1;
        });
    }

    private static Object get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass is not found and ends as IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // The checked exception is wrapped so these helpers can be called inside the onUi
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int state() {
        return (Integer) get(game, "state");
    }

    private static LevelScreen world() {
        // Reads the static instance rather than the canvas's world field, so the level code's own
        // view of the current screen is what gets checked.
        return LevelScreen.instance;
    }

    private static int score() {
        return (Integer) get(world(), "score");
    }

    /** Swipes up from the middle of the screen to (x, y) and paints until the stone is gone. */
    private static void throwAt(int x, int y) {
        game.pointerPressed(120, 250);
        // The drag point lies halfway up the swipe: for a target at y 200 it is (x, 225), so the
        // move is upward from y 250.
        game.pointerDragged(x, (250 + y) / 2);
        game.pointerReleased(x, y);
        assertNotNull(get(world(), "ball"));
        // Up to 60 frames are painted, stopping as soon as the ball field is null, so a stone that
        // never lands cannot hang the test.
        for (int i = 0; i < 60 && get(world(), "ball") != null; i++) {
            frame(game);
        }
    }

    /** Paints until the state leaves the level, at most the given number of frames. */
    private static void paintWhileInLevel(int frames) {
        for (int i = 0; i < frames && state() == LEVEL; i++) {
            frame(game);
        }
        // One more frame after leaving the level lets the new state draw, whether the loop ended
        // on the state change or on the frame limit.
        frame(game);
    }

    @Test
    public void openingViewStartsTheLevelOnFireOrTap() throws Exception {
        onUi(() -> {
            // Key -5 starts the level from the opening view; the state is then reset so a tap at
            // (120, 160) can be checked on its own.
            game.keyPressed(-5);
            assertEquals(LEVEL, state());
            set(game, "state", OPENING);
            game.pointerPressed(120, 160);
            assertEquals(LEVEL, state());
            assertEquals(1, MainCanvas.currentLevel);
        });
    }

    @Test
    public void upwardSwipeThrowsAStoneThatHitsABoxForPointsCoinAndHitPicture() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            set(world(), "ball", null);
            throwAt(120, 200);
            // A single hit is expected to give 1 to 3 points, and afterwards 5 of the 6 boxes
            // remain.
            assertTrue(score() >= 1 && score() <= 3);
            assertNotNull(world().hitEffect);
            assertNotNull(((Object[]) get(world(), "coinEffects"))[0]);
            assertNotNull(((Object[]) get(world(), "floatingTexts"))[0]);
            assertEquals(5, countOf(world().targets));
        });
    }

    @Test
    public void rightKeyTurnsTheThrowerAndFireThrowsToTheRight() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            set(world(), "ball", null);
            // From gun index 2, holding key -4 for three frames and then releasing it should step
            // the index to 3, and the stone fired next should leave at an angle above 270.
            Cannon.setGunIndex(2);
            game.keyPressed(-4);
            for (int i = 0; i < 3; i++) {
                frame(game);
            }
            game.keyReleased(-4);
            assertEquals(3, Cannon.getGunIndex());
            game.keyPressed(-5);
            assertTrue(((Ball) get(world(), "ball")).angle > 270);
        });
    }

    @Test
    public void sixHitsExplodeTheCoinsAndRefillTheBoxes() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            Object[] explosions = (Object[]) get(world(), "explosions");
            // Each throw aims at the first box left; up to 12 throws are allowed, stopping once
            // the first explosion slot is filled, which the test expects after six hits.
            for (int throwCount = 0; throwCount < 12 && explosions[0] == null; throwCount++) {
                BoxSprite target = null;
                // Walks to the first non-null box; it relies on at least one box being present on
                // every pass.
                for (int i = 0; target == null; i++) {
                    target = world().targets[i];
                }
                // Aims at the box's centre: xPosition plus half the sprite's width, and getY()
                // plus half its height.
                throwAt(target.xPosition + target.getSprite().getWidth() / 2, target.getY() + target.getHeight() / 2);
            }
            // After the sixth hit every box slot is expected to hold an explosion, the coin
            // effects to be cleared and all six boxes to be back.
            assertEquals(6, countOf(explosions));
            assertEquals(0, countOf((Object[]) get(world(), "coinEffects")));
            assertEquals(6, countOf(world().targets));
        });
    }

    @Test
    public void aRefillWhileBoxesSurvivePutsNewBoxesOnlyInTheEmptyColumns() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            set(world(), "ball", null);
            set(world(), "hitCount", 5);
            throwAt(120, 200);
            for (int i = 0; i < 6; i++) {
                assertEquals(10 + 40 * i, world().targets[i].xPosition);
            }
        });
    }

    private static int countOf(Object[] slots) {
        int count = 0;
        for (Object slot : slots) {
            count += slot == null ? 0 : 1;
        }
        return count;
    }

    @Test
    public void aMissIsDropped() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            // With every box slot emptied, the stone can hit nothing, so no points and no hit
            // effect are expected.
            java.util.Arrays.fill(world().targets, null);
            throwAt(120, 200);
            assertEquals(0, score());
            assertNull(world().hitEffect);
        });
    }

    @Test
    public void powerBarRunningOutLevelsUpOrEndsTheGameByTheTargetScore() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            set(world(), "powerGauge", 1);
            set(world(), "score", 20);
            paintWhileInLevel(7);
            assertEquals(LEVEL_UP, state());
            game.keyPressed(-6);
            assertEquals(LEVEL, state());
            assertEquals(2, MainCanvas.currentLevel);
            set(world(), "powerGauge", 1);
            set(world(), "score", 39);
            paintWhileInLevel(7);
            assertEquals(GAME_OVER, state());
            assertEquals(0, score());
            game.pointerPressed(5, 315);
            assertEquals(LEVEL, state());
            assertEquals(2, MainCanvas.currentLevel);
        });
    }

    @Test
    public void reachingTheTargetScoreOnAHitLevelsUpAtOnceAndTheButtonStartsTheNextLevel() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            set(world(), "ball", null);
            set(world(), "score", 49);
            throwAt(120, 200);
            frame(game);
            assertEquals(LEVEL_UP, state());
            game.pointerPressed(5, 315);
            assertEquals(LEVEL, state());
            assertEquals(2, MainCanvas.currentLevel);
        });
    }

    @Test
    public void pauseButtonPausesAndResumes() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            game.keyPressed(-6);
            assertEquals(PAUSE, state());
            // While paused, the pixel at the screen centre (120, 160) is expected to be 0x708090.
            assertEquals(0x708090, frame(game)[160 * 240 + 120]);
            game.keyPressed(-6);
            assertEquals(LEVEL, state());
            // The bottom-left tap toggles pause the same way key -6 does.
            game.pointerPressed(5, 315);
            assertEquals(PAUSE, state());
            game.pointerPressed(5, 315);
            assertEquals(LEVEL, state());
        });
    }

    @Test
    public void backReturnsToTheMenuFromTheLevelAndTheOpeningView() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            // The tap at bottom-right (235, 315) goes back from a running level; key -7 does the
            // same from the opening view after Play is chosen again.
            game.pointerPressed(235, 315);
            frame(game);
        });
        assertSame(midlet.mainCanvas, current());
        onUi(() -> midlet.callGameCanvas());
        onUi(() -> {
            assertEquals(OPENING, state());
            game.keyPressed(-7);
        });
        assertSame(midlet.mainCanvas, current());
    }

    @Test
    public void fromLevel2BonusesComeAndGoAndAHitOneSplashesOrEndsTheGame() throws Exception {
        onUi(() -> {
            game.keyPressed(-5);
            // Level 2 is set after the level has started, and the boxes are cleared so nothing but
            // the bonus can be hit.
            MainCanvas.currentLevel = 2;
            java.util.Arrays.fill(world().targets, null);
            // A bonus is expected within 30 frames and gone again within the next 50.
            for (int i = 0; i < 30; i++) {
                frame(game);
            }
            assertNotNull(get(world(), "bonusItem"));
            for (int i = 0; i < 50; i++) {
                frame(game);
            }
            assertNull(get(world(), "bonusItem"));
            set(world(), "bonusItem", new BonusItem(105, 150, 0));
            throwAt(120, 200);
            assertNotNull(get(world(), "splash"));
            assertEquals(LEVEL, state());
            set(world(), "bonusItem", new BonusItem(105, 150, 1));
            throwAt(120, 200);
            frame(game);
            assertEquals(GAME_OVER, state());
        });
    }

    @Test
    public void angleOfMatchesAtan2InEveryQuadrantAndOnTheAxes() {
        // Covers all four quadrants, the four axis directions and a vector lying almost on an
        // axis; each result must match Math.atan2 with the same argument order to within 1e-9.
        double[][] vectors = {{1, 2}, {2, -1}, {-1, -3}, {-3, 1}, {0, 1}, {1, 0}, {0, -1}, {-1, 0}, {1000, 0.001}};
        for (double[] v : vectors) {
            assertEquals(Math.atan2(v[0], v[1]), Ball.angleOf(v[0], v[1]), 1e-9);
        }
    }

    @Test
    public void randomInRangeStaysInItsRangeWhenItAvoidsARepeat() {
        for (int i = 0; i < 100; i++) {
            // For (1, 3) only 1 or 2 may come back, so the upper bound is excluded; for (0, 1) the
            // only value, 0, must come back every time, even when it repeats.
            int points = ImageUtils.randomInRange(1, 3);
            assertTrue(points == 1 || points == 2);
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(0, ImageUtils.randomInRange(0, 1));
        }
    }

    @Test
    public void aShownMessageIsDrawnWhereItIsPlaced() throws Exception {
        onUi(() -> {
            Image image = Image.createImage(240, 320);
            ScrollMessage message = new ScrollMessage();
            message.show("LEVEL", 0, 20, 100);
            message.paint(image.getGraphics());
            int[] pixels = new int[240 * 320];
            image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
            // Passes if Emulator.shows finds black pixels in the area given by the placed point
            // (20, 100) and the other bounds passed in the call.
            assertTrue(Emulator.shows(pixels, 0xFF000000, 20, 100, 240, 140));
        });
    }

    @Test
    public void theHitSoundStartsOnlyWhileSoundIsNotOff() throws Exception {
        int[] starts = new int[1];
        // The proxy Player counts calls named start and returns null for every call, so only the
        // start decision is checked.
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    starts[0] += method.getName().equals("start") ? 1 : 0;
                    return null;
                });
        SoundPlayer sound = new SoundPlayer(midlet);
        PrefsStore.setValue("SOUND", "Off");
        // With SOUND set to Off, startPlayer must not start the player; once it is On, a single
        // start is expected.
        sound.startPlayer(1, player);
        assertEquals(0, starts[0]);
        PrefsStore.setValue("SOUND", "On");
        sound.startPlayer(1, player);
        assertEquals(1, starts[0]);
    }
}
