/*
 * Runs one level of a shooting game on a MIDP canvas. Boxes sit in six columns, a ball is fired
 * from the bottom centre toward an aim point, and each hit awards points, spawns coin, text and
 * explosion effects and plays a sound. paint is the per-frame driver: it drains a power gauge,
 * draws every layer, steps the aim from the held direction, then calls checkCollisions and
 * spawnExplosions, which refill the columns after six hits. Touch drags and keys both go through
 * handleKey, which either sets moveDirection for paint or fires; dragRelease also fires on an
 * upward flick. Level number and game state live in static fields of MainCanvas, and the
 * constructor publishes itself through instance.
 */
package unnamed;

import com.dortavex.killrobber.ImageUtils;
import com.dortavex.killrobber.KillTheRobberMidlet;
import com.dortavex.killrobber.PrefsStore;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class LevelScreen {

    /**
     * One box per column; a null entry is an empty column that layoutTargets refills.
     */
    BoxSprite[] targets;
    Cannon cannon;
    private Ball ball;
    private StoneSprite aimMarker;
    private ScrollMessage message;
    public Image background;
    private int score = 0;
    private int aimX;
    private int aimY;
    private int startX;
    private int startY;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int lineHeight;
    private int fontHeight;
    private int panelTop;
    private int panelX = 50;
    private int panelY;
    private int panelWidth = 30;
    private int panelMax = 100;
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private boolean shootPending;
    private int shootTimer;
    /**
     * Static, so the last firing angle survives across LevelScreen instances; paint and fire both
     * recompute it from the aim point.
     */
    private static int lastAngle = 0;
    private int moveDirection;
    private int frameCount;
    private int refHeight = 400;
    private int refWidth = 240;
    private int splashX;
    private int splashY;
    private int cellSize = 20;
    private int slotWidth;
    int targetCount = 6;
    int lastLevel;
    /**
     * Capacity of floatingTexts; a text added while all ten slots are taken is dropped.
     */
    private int effectLimit = 10;
    private FloatingText[] floatingTexts = new FloatingText[effectLimit];
    private BulletSprite splash;
    HitEffect hitEffect;
    /**
     * Score that ends the level at once on a hit, indexed by level minus one: on level 1, reaching
     * 50 points levels up.
     */
    private int[] levelTargets = {50, 150, 350, 600, 600, 600, 900, 900, 1000};
    /**
     * Falls by one every seventh frame from 100, so a level lasts 700 frames unless it ends
     * sooner; it is also the pixel width of the gauge fill.
     */
    private int powerGauge = 100;
    private int tickCounter;
    /**
     * Filled by shuffleSlots with five values that differ from one another.
     */
    private int[] randomSlots = {0, 0, 0, 0, 0};
    private int randomSlot;
    private Explosion[] explosions;
    /**
     * Score needed when the gauge runs out, and the Target shown on screen: on level 1, 20 points
     * level up and fewer end the game.
     */
    private int[] levelScores = {20, 40, 80, 140, 220, 300, 380, 420, 500, 600};
    private int hitPointX;
    private int hitPointY;
    private int hitY;
    private int hitX;
    private CoinEffect[] coinEffects;
    /**
     * Boxes hit since the last refill; spawnExplosions acts when it reaches six.
     */
    private int hitCount = 0;
    private int coinX;
    private int coinY;
    private int bannerTimer;
    private boolean bannerVisible;
    private BonusItem bonusItem;
    private int bonusX;
    private int bonusY;
    private int bonusTimer;
    private int bonusValue = 1;
    private int[] targetXPositions;
    /**
     * Set by the constructor to the most recently built LevelScreen.
     */
    public static LevelScreen instance;
    public static boolean soundEnabled = false;
    private SoundPlayer sound;
    /**
     * A 1 lets layoutTargets place a box in that column; one entry per column.
     */
    private int[] slotEnabled = {1, 1, 1, 1, 1, 1};

    public LevelScreen() {
        ImageUtils.randomInRange(30, 50);
        instance = this;
        try {
            lineHeight = MainCanvas.instance.adsManager.getFontHeight();
            fontHeight = MainCanvas.instance.adsManager.getFontHeight();
            cannon = new Cannon();

            aimX = MainCanvas.screenWidth / 2;
            aimY = MainCanvas.screenHeight / 2;

            targets = new BoxSprite[6];
            explosions = new Explosion[6];
            coinEffects = new CoinEffect[6];
            slotWidth = MainCanvas.canvasWidth / cellSize;
            sound = new SoundPlayer(KillTheRobberMidlet.midlet);

            background = Image.createImage("/res/levelBackground/0.png");
            // The background image is drawn for a 240 by 400 screen; any other size is scaled to
            // fill the whole screen.
            if (MainCanvas.screenHeight != refHeight || MainCanvas.screenWidth != refWidth) {
                background = ImageUtils.scaleImage(background, MainCanvas.screenWidth,
                        MainCanvas.screenHeight);
            }
            message = new ScrollMessage();
            // The panel top sits above the back button image with 110 px of margin; panelY starts
            // 50 px below it, inside the range dragMove clamps to.
            panelTop = MainCanvas.screenHeight - (MainCanvas.instance.backButtonImage.getHeight() + 80 + 30);
            panelY = panelTop + 50;
            ensureAimMarker();
            int[] xPositions = {MainCanvas.canvasWidth / 12, MainCanvas.canvasWidth / 5, MainCanvas.canvasWidth / 2 - MainCanvas.canvasWidth / 12, MainCanvas.canvasWidth / 2 + MainCanvas.canvasWidth / 8, MainCanvas.canvasWidth - MainCanvas.canvasWidth / 6};
            int[] yPositions = {MainCanvas.canvasHeight / 2, MainCanvas.canvasHeight / 3};
        } catch (IOException e) {
            // On a failed image load the rest of the setup in the try block is skipped, so message
            // stays null, which paint checks for.
            e.printStackTrace();
        }
        // Allocated before layoutTargets runs below, because that method records each column's x
        // here.
        targetXPositions = new int[6];
        // load and start the coin sound unless sound is switched off
        SoundPlayer player = sound;
        String path = "/res/coin.wav";
        boolean soundOff = PrefsStore.getValue("SOUND").equalsIgnoreCase("Off");
        if (player.isSound == 1 && !soundOff) {
            System.out.println("value of issound" + player.isSound + "b is" + soundOff);
            try {
                String contentType = "audio/x-wav";
                // The earlier player is deallocated and closed before its reference is replaced,
                // so it does not stay allocated.
                if (player.musicPlayer != null) {
                    player.musicPlayer.deallocate();
                    player.musicPlayer.close();
                }
                player.musicPlayer = null;
                player.musicPlayer = Manager.createPlayer(player.getClass().getResourceAsStream(path), contentType);
                if (player.musicPlayer != null) {
                    player.musicPlayer.setLoopCount(1);
                    player.musicPlayer.realize();
                    player.musicPlayer.addPlayerListener(player);
                    player.musicPlayer.prefetch();
                    player.startPlayer(1, player.musicPlayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("MediaException in my sound ==>" + e);
            }
        }
        shuffleSlots();
        layoutTargets();
        targetCount = 6;
    }

    private void shuffleSlots() {
        // Draws five values one slot at a time and redraws whenever the new value equals any
        // earlier one, so the finished array holds five different values.
        for (int slot = 0; slot < 5; slot++) {
            randomSlots[slot] = ImageUtils.randomInRange(0, 5);
            if (slot > 0) {
                for (int j = 0; j < slot; j++) {
                    if (randomSlots[slot] == randomSlots[j]) {
                        randomSlots[slot] = ImageUtils.randomInRange(0, 5);
                        // restart the duplicate check from the first slot
                        j = -1;
                    }
                }
            }
        }

    }

    private void drawExplosions(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (explosions[i] != null) {
                explosions[i].draw(g);
            }
        }
    }

    public final void paint(Graphics g) {
        // The gauge ticks on every seventh paint: with 100 units that is 700 frames before the
        // score is judged against levelScores.
        tickCounter++;
        if (tickCounter == 7) {
            tickCounter = 0;
            powerGauge--;
            if (powerGauge <= 0) {
                // currentLevel counts from 1, hence the minus one.
                if (score >= levelScores[MainCanvas.currentLevel - 1]) {
                    MainCanvas.instance.setNextState(MainCanvas.STATE_LEVEL_UP);
                } else {
                    MainCanvas.instance.setNextState(MainCanvas.STATE_GAME_OVER);
                    score = 0;
                }
            }
        }
        System.out.println("value of counttt0----------" + hitCount);

        g.drawImage(background, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, Graphics.HCENTER
                | Graphics.VCENTER);
        drawTargets(g);
        if (this.ball != null) {
            this.ball.draw(g);
            // Once the ball climbs above mid-screen it is marked moving; it is discarded when
            // above the top seventh or below the bottom edge, and bannerVisible starts the
            // 10-frame banner countdown.
            if (this.ball.getY() < MainCanvas.screenHeight / 2) {
                this.ball.setMoving(true);
            }
            if (this.ball.getY() < MainCanvas.screenHeight / 7
                    || this.ball.getY() > MainCanvas.screenHeight) {
                this.ball = null;
                bannerVisible = true;
            }
        }

        drawCoins(g);
        if (this.bonusItem != null) {
            bonusItem.draw(g);
        }
        if (this.splash != null) {
            this.splash.draw(g);
            if (splash.getY() > MainCanvas.canvasHeight) {
                this.splash = null;
            }
        }
        drawExplosions(g);
        // After 10 frames the banner ends and the hit effect is dropped, which lets
        // checkCollisions create a new one on the next hit.
        if (bannerVisible) {
            bannerTimer++;
            if (bannerTimer == 10) {
                bannerVisible = false;
                bannerTimer = 0;
                hitEffect = null;
            }
        }
        this.cannon.draw(g);
        if (this.ball != null && this.cannon != null) {
            // The ball is hidden while its pixels overlap the cannon and shown again once it is
            // clear and its y exceeds 50.
            if (this.cannon.getSprite().collidesWith(this.ball.getSprite(), true)) {
                this.ball.getSprite().setVisible(false);
            } else if (this.ball.getY() > 50) {
                this.ball.getSprite().setVisible(true);
            }
        }

        // These locals shadow the fields: the cannon's origin is always the bottom centre of the
        // screen.
        int startX = MainCanvas.screenWidth / 2;
        int startY = MainCanvas.screenHeight;
        frameCount++;
        int currentIndex = Cannon.getGunIndex();
        // Right (1) and left (2) step the gun frame every third frame within 0 to count minus one
        // and recompute lastAngle from the aim before it moves; all four directions move the aim 5
        // px, stopping 5 px from the edges.
        if (moveDirection == 1) {
            if (currentIndex < cannon.getGunCount() - 1 && (frameCount % 3 == 0)) {
                currentIndex++;
                cannon.setGunIndex(currentIndex);
                lastAngle = (int) computeAimAngle(startX, startY);
            }
            if (aimX < MainCanvas.screenWidth - 5) {
                aimX += 5;
            }
        } else if (moveDirection == 2) {
            if (currentIndex > 0 && (frameCount % 3 == 0)) {
                currentIndex--;
                cannon.setGunIndex(currentIndex);
                lastAngle = (int) computeAimAngle(startX, startY);
            }
            if (aimX > 5) {
                aimX -= 5;
            }
        } else if (moveDirection == 3) {//up
            if (aimY > 5) {
                aimY -= 5;
            }
        } else if (moveDirection == 4) {//down
            if (aimY < MainCanvas.screenHeight - 5) {
                aimY += 5;
            }
        }

        drawFloatingTexts(g);
        // Collisions run after drawing, so a hit box vanishes from the next frame on;
        // spawnExplosions must follow to see this frame's hit count.
        checkCollisions();
        spawnExplosions();
        for (int i = 0; i < 6; i++) {
            // Explosions in state 2 are finished and are freed here.
            if (explosions[i] != null && explosions[i].state == 2) {
                explosions[i].state = 0;
                explosions[i] = null;
            }
        }
        // The bar frame is 101 px wide so the fill, offset 1 px and up to 100 px, fits inside;
        // gauge 40 fills 40 px.
        g.drawRect(MainCanvas.canvasWidth / 3, MainCanvas.instance.adsManager.getFontHeight() + 10, 101, 6);
        g.setColor(0xFF00FF);
        g.fillRect((MainCanvas.canvasWidth / 3) + 1, MainCanvas.instance.adsManager.getFontHeight() + 10 + 1, powerGauge, 5);
        // After a key shot the marker is nulled before drawing on each of the next 21 frames, even
        // though the check below recreates it whenever no ball is in flight.
        if (shootPending) {
            aimMarker = null;
            shootTimer++;
            if (shootTimer > 20) {
                shootTimer = 0;
                shootPending = false;
            }
        }
        if (aimMarker != null) {
            aimMarker.draw(g);
        }
        // The marker returns as soon as the ball is gone, unless a key shot is still pending.
        if (ball == null) {
            ensureAimMarker();
        }
        if (this.hitEffect != null) {
            this.hitEffect.draw(g);
        }
        if (message != null) {
            message.paint(g);
        }

        g.setFont(font);
        g.setColor(0x0000FF);
        // The level, score and target text is drawn last so it sits above every other layer.
        g.drawString("Level " + MainCanvas.currentLevel, MainCanvas.screenWidth - 1, lineHeight, Graphics.TOP | Graphics.RIGHT);
        g.drawString("Score " + score, 1, (lineHeight / 2) + 10, 0);
        g.drawString("Target " + levelScores[MainCanvas.currentLevel - 1], 1, lineHeight + 10, 0);
    }

    private void ensureAimMarker() {
        if (aimMarker == null) {
            // Placed at the bottom centre, the same origin fire uses.
            aimMarker = new StoneSprite(MainCanvas.canvasWidth / 2, MainCanvas.canvasHeight, 0);
        }
    }

    private void drawFloatingTexts(Graphics g) {
        for (int i = 0; i < effectLimit; i++) {
            if (floatingTexts[i] != null) {
                floatingTexts[i].draw(g);
                // A text is freed once its y is above twice the font height, for example above y
                // 28 with a 14 px font.
                if (floatingTexts[i].y < MainCanvas.instance.adsManager.getFontHeight() << 1) {
                    floatingTexts[i] = null;
                }
            }
        }
    }

    private void addFloatingText(int x, int y, String text, int color) {
        // Free slot
        for (int i = 0; i < effectLimit; i++) {
            // Takes the first free slot; with every slot busy the text is not shown.
            if (floatingTexts[i] == null) {
                floatingTexts[i] = new FloatingText(x, y, text, color);
                break;
            }
        }
    }

    private void drawTargets(Graphics g) {
        for (int i = 0; i < targetCount; i++) {
            if (targets[i] != null) {
                targets[i].draw(g);
            }
        }
    }

    /**
     * Columns start at x = 10 and sit 40 px apart (10, 50 … 210). Each enabled column that holds
     * no box gets one in the first empty target slot, which is its own, so surviving boxes keep
     * their columns.
     */
    public final void layoutTargets() {
        // startX is the field, reused as the running column x; it advances by 40 even for skipped
        // columns, so each index keeps a fixed x.
        startX = 10;
        startY = MainCanvas.canvasHeight / 5;
        for (int i = 0; i < targetCount; i++) {
            if (slotEnabled[i] == 1 && targets[i] == null) {
                int y = startY;
                int index = ImageUtils.randomInRange(0, 6);
                for (int j = 0; j < targetCount; j++) {
                    if (targets[j] == null) {
                        targets[j] = new BoxSprite(startX, y, j);
                        break;
                    }
                }
                // Recorded only for columns that received a box on this pass.
                targetXPositions[i] = startX;
            }
            startX += 40;
        }
    }

    public final void updateBonus() {
        bonusTimer++;
        // At tick 30 the bonus takes the position of a random target. An empty slot keeps the
        // previous position. The type is always 0 up to level 3, and 0–1 from level 4. At tick 80
        // the bonus is removed and the cycle restarts.
        if (bonusTimer == 30) {
            randomSlot = ImageUtils.randomInRange(0, 6);
            if (targets[randomSlot] != null) {
                bonusX = targets[randomSlot].xPosition;
                bonusY = targets[randomSlot].getY();
            }
            // Only one bonus exists at a time; an existing one keeps its place until tick 80
            // clears it.
            if (bonusItem == null) {
                int type = 0;
                if (MainCanvas.currentLevel >= 2) {
                    type = ImageUtils.randomInRange(0, 1);
                }
                if (MainCanvas.currentLevel >= 4) {
                    type = ImageUtils.randomInRange(0, 2);
                }
                bonusItem = new BonusItem(bonusX, bonusY, type);
            }
        }
        if (bonusTimer == 80) {
            bonusTimer = 0;
            bonusItem = null;
        }
    }

    private void drawCoins(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (coinEffects[i] != null) {
                coinEffects[i].draw(g);
            }
        }
    }

    /**
     * Frees every coin effect; called on refill and at level start.
     */
    private void clearCoins() {
        for (int i = 0; i < 6; i++) {
            if (coinEffects[i] != null) {
                coinEffects[i] = null;
            }
        }
    }

    private void spawnExplosions() {
        // After six hits, each coin effect still present becomes an explosion at its spot, the
        // coins are cleared and empty columns get new boxes.
        if (hitCount == 6) {
            hitCount = 0;
            for (int i = 0; i < 6; i++) {
                if (coinEffects[i] != null) {
                    hitX = coinEffects[i].x;
                    hitY = coinEffects[i].getY();
                    for (int j = 0; j < 6; j++) {
                        // Explosions take the first free of six slots; a coin with no free slot
                        // gets none.
                        if (explosions[j] == null) {
                            explosions[j] = new Explosion(hitX, hitY, 0);
                            break;
                        }
                    }
                }
            }
            clearCoins();
            layoutTargets();
        }
    }

    private void checkCollisions() {
        if (bonusItem != null && this.ball != null) {
            if (bonusItem.getSprite().collidesWith(this.ball.getSprite(), false)) {
                // Type 0 turns the ball into a BulletSprite at the ball's position and angle; any
                // other type ends the game and zeroes the score.
                if (bonusItem.getType() == 0) {
                    splashX = this.ball.getX();
                    splashY = this.ball.getY();
                    int angle = this.ball.angle;
                    if (splash == null) {
                        splash = new BulletSprite(splashX, splashY, angle);
                    }
                    this.ball = null;
                } else {
                    MainCanvas.instance.setNextState(MainCanvas.STATE_GAME_OVER);
                    score = 0;
                    this.ball = null;
                    bonusItem = null;
                }
            }
        }
        for (int i = 0; i < targetCount; i++) {
            if (targets[i] != null && this.ball != null) {
                // Only the first box hit counts, because the ball is cleared on a hit and later
                // iterations skip.
                if (targets[i].getSprite().collidesWith(this.ball.getSprite(), true)) {
                    hitPointX = targets[i].xPosition;
                    hitPointY = targets[i].getY();
                    int type = targets[i].getBoxType();
                    // A running hit effect is kept; a new one waits until the banner countdown
                    // clears it.
                    if (this.hitEffect == null) {
                        this.hitEffect = new HitEffect(hitPointX, hitPointY, type);
                    }
                } else {
                    continue;
                }
                int hitType = targets[i].getBoxType();
                coinX = hitPointX;
                coinY = hitPointY;
                for (int j = 0; j < 6; j++) {
                    if (coinEffects[j] == null) {
                        coinEffects[j] = new CoinEffect(coinX, coinY, hitType);
                        break;
                    }
                }
                SoundPlayer player = sound;
                // The previous effect player is closed and a new one built on each hit; any media
                // failure is logged and the hit still scores.
                try {
                    if (player.effectPlayer != null) {
                        player.effectPlayer.deallocate();
                        player.effectPlayer.close();
                    }
                    player.effectPlayer = null;
                    player.effectSource = null;
                    player.effectPlayer = Manager.createPlayer(player.getClass().getResourceAsStream("/res/coin.wav"),
                            "audio/x-wav");
                    player.effectPlayer.setLoopCount(1);
                    player.effectPlayer.realize();
                    player.effectPlayer.addPlayerListener(player);
                    player.effectPlayer.prefetch();
                    player.startPlayer(1, player.effectPlayer);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("MediaException in my sound ==>" + e);
                    ImageUtils.log("MediaException in my sound ==>" + e);
                }
                hitCount++;
                // Each hit adds 1 or 2 points, and the guard keeps the award from being 0.
                bonusValue = ImageUtils.randomInRange(1, 3);
                if (bonusValue == 0) {
                    bonusValue = 1;
                }
                score += bonusValue;
                addFloatingText(targets[i].xPosition, targets[i].getY() + (targets[i].getHeight() / 2), bonusValue + "", 0xFF00FF);
                targets[i] = null;
                bannerVisible = true;
                this.ball = null;
                // Reaching levelTargets ends the level early, before the gauge empties.
                if (score >= levelTargets[MainCanvas.currentLevel - 1]) {
                    MainCanvas.instance.setNextState(MainCanvas.STATE_LEVEL_UP);
                }
            }
        }
    }

    public final void startLevel(int lvl, boolean reloadBackground) {
        // Moves the scroll message to x -10, y 0, from where paint lifts it 5 px per frame to y
        // -10 in two frames.
        message.show("", 0, -10, 0);
        clearCoins();
        // Refills the gauge and the empty columns; score, hit count and surviving boxes carry
        // over.
        powerGauge = 100;
        layoutTargets();
        if (this.ball != null) {
            this.ball = null;
        }
        MainCanvas.currentLevel = lvl;
        System.out.println(" level " + lvl + " score " + score);
        // Load the level image
        try {
            // The background is reloaded only when reloadBackground is set. It is then scaled the
            // same way as in the constructor.
            if (reloadBackground) {
                if (MainCanvas.currentLevel > 2) {
                    int bg = ImageUtils.randomInRange(0, 2);
                }
                background = Image.createImage("/res/levelBackground/0.png");

            }
            if (MainCanvas.screenHeight != refHeight || MainCanvas.screenWidth != refWidth) {
                background = ImageUtils.scaleImage(background, MainCanvas.screenWidth,
                        MainCanvas.screenHeight);
            }
            // Reached only when the image work succeeds; on an exception the state is not changed.
            MainCanvas.instance.setNextState(MainCanvas.STATE_LEVEL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected final void dragStart(int x, int y) {
        dragStartX = x;
        dragStartY = y;
        dragging = true;
    }

    protected final void dragMove(int x, int y) {
        if (dragging) {
            // Distance is measured from the drag start, not the last move, so the dominant axis of
            // the whole drag picks the direction; each move event shifts the panel 1 px and sets
            // moveDirection through handleKey.
            int deltaX = x > dragStartX ? x - dragStartX : dragStartX - x;
            int deltaY = y > dragStartY ? y - dragStartY : dragStartY - y;
            if (deltaX > deltaY) {
                if (x > dragStartX) {
                    panelX++;
                    handleKey(-4);
                } else {
                    panelX--;
                    handleKey(-3);
                }

            } else {
                if (y > dragStartY) {
                    panelY++;
                    handleKey(-2);
                } else {
                    panelY--;
                    handleKey(-1);
                }
            }
            // Clamps panelX to 5..75 and panelY to panelTop..panelTop+70; panelX 76 gives 106 >
            // 105, so it is set to 75.
            if (panelX + panelWidth > panelMax + 5) {
                panelX = panelMax - 25;
            }
            if (panelX < 5) {
                panelX = 5;
            }
            if (panelY + panelWidth > panelTop + panelMax) {
                panelY = panelTop + panelMax - panelWidth;
            }
            if (panelY < panelTop) {
                panelY = panelTop;
            }
        }
    }

    protected final void dragRelease(int x, int y) {
        dragging = false;
        moveDirection = 0;
        // The release point becomes the aim, and a release more than 10 px above the press fires:
        // a press at y 300 and release at 285 gives dy 15.
        aimX = x;
        aimY = y;
        int dy = dragStartY - aimY;
        if (dy > 10) {
            fire();
            System.out.println("------------------------------------------");
        }
    }

    private void fire() {
        int startX = MainCanvas.screenWidth / 2;
        int startY = MainCanvas.screenHeight;
        // lastAngle updates even when a ball is already in flight; only the ball creation is
        // skipped.
        lastAngle = (int) computeAimAngle(startX, startY);
        if (this.ball == null) {
            System.out.println("gun index " + Cannon.getGunIndex());
            System.out.println("angle " + lastAngle);
            cannon.setAngle(lastAngle);
            this.ball = new Ball(startX, startY, lastAngle);
            aimMarker = null;
        }
    }

    private double computeAimAngle(int startX, int startY) {
        // y is flipped so up is positive; negative angles keep their magnitude, others become 2π
        // minus the angle, then radians turn into degrees: -π/2 gives 90 and π/4 gives 315.
        double dx = aimX - startX;
        double dy = -(aimY - startY);
        double rad = Ball.angleOf(dy, dx);
        double finalAngle;
        if (rad < 0) {
            finalAngle = Math.abs(rad);
        } else {
            finalAngle = 2 * Math.PI - rad;
        }
        return Math.toDegrees(finalAngle);
    }

    /**
     * Key codes -1 to -5 are the four directions and fire; other codes are ignored. dragMove
     * reuses the direction codes.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1://up
                moveDirection = 3;
                break;
            case -2://down
                moveDirection = 4;
                break;
            case -3://left
                moveDirection = 2;
                break;
            case -4://right
                moveDirection = 1;
                break;
            case -5://fire
                fire();
                // Set after firing so paint hides the aim marker for the next 21 frames.
                shootPending = true;
                break;
        }
    }

    protected final void stopMove() {
        // paint stops moving the aim and the gun frame.
        moveDirection = 0;
    }
}
