/*
 * Full-screen game canvas that switches between the opening menu (PlayField), level play
 * (LevelScreen), pause, level-up and game-over screens, and routes keys, touches and the BACK
 * command by the current state. The constructor publishes itself and the screen size in static
 * fields, loads the overlay images, creates the ad manager and world, and then starts the repaint
 * timer. Each paint draws the screen for the current state plus ad overlays, and in level play
 * also calls tick. Transitions to level-up, game over or back to the menu pass through a
 * full-screen-ad state and are committed later from pendingState.
 */
package unnamed;

import com.dortavex.killrobber.ImageUtils;
import com.dortavex.killrobber.KillTheRobberMidlet;
import com.dortavex.killrobber.MainMenuCanvas;
import com.dortavex.killrobber.PlayField;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdsCallback;
import smapps.AdsManager;

/**
 * Full-screen game canvas driven by an int state. A Timer repaints it every 100 ms. Some states
 * are entered via STATE_TRANSITION and only committed later through onAdsCallBack.
 */
public final class MainCanvas extends Canvas implements CommandListener, AdsCallback {
	public static int screenWidth, screenHeight;
	/**
	 * These state codes are plain static ints compared against state and pendingState;
	 * pendingState can also hold 11, which lies outside them.
	 */
	public static int STATE_LEVEL = 0, STATE_LEVEL_UP = 1, STATE_GAME_OVER = 2;
	private static int STATE_PAUSE = 3, STATE_OPENING = 4, STATE_TRANSITION = 5;
	/**
	 * Starting in STATE_OPENING makes the first repaints show the PlayField menu.
	 */
	private int state = STATE_OPENING;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private LevelScreen world;
	public AdsManager adsManager;
	public static MainCanvas instance;
	private Image pauseImage, levelUpImage, gameOverImage;
	private Timer timer;
	/**
	 * Static, so the level survives across canvases; -6 in level-up increments it, and tick only
	 * calls updateBonus from level 2 onward.
	 */
	public static int currentLevel = 1;
	private PlayField playField;
	/**
	 * -1 means nothing pending. 11 is not a state: committing it sets STATE_OPENING and hands
	 * control to the midlet's main canvas.
	 */
	private int pendingState = -1;
	private Image tryAgainImage;
	// back button
	public Image backButtonImage;
	private Image nextLevelImage;
	private Image pauseButtonImage;
	private Image resumeButtonImage;
	/**
	 * Assigned in the constructor just before LevelScreen is created; sprites scale from these
	 * values and see 0 if they are built earlier.
	 */
	public static int canvasHeight, canvasWidth;
	// back command
	private Command backCommand;

	public MainCanvas() {
		try {
			// Full-screen mode is switched on first so the following getWidth and getHeight calls
			// report the full-screen size.
			this.setFullScreenMode(true);
			instance = this;
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();
			playField = new PlayField(screenWidth, screenHeight, 15);
			this.pauseImage = Image.createImage("/res/pauseImg.png");
			// The pause, level-up and game-over overlays are all scaled to 83% of the width and
			// 62% of the height and drawn centred.
			this.pauseImage = ImageUtils
					.scaleImage(this.pauseImage,
							ImageUtils.percent(this.getWidth(), 83),
							ImageUtils.percent(this.getHeight(), 62));
			this.levelUpImage = Image.createImage("/res/levelUp.png");
			this.levelUpImage = ImageUtils
					.scaleImage(this.levelUpImage,
							ImageUtils.percent(this.getWidth(), 83),
							ImageUtils.percent(this.getHeight(), 62));
			this.gameOverImage = Image.createImage("/res/gameOver.png");
			this.gameOverImage = ImageUtils.scaleImage(this.gameOverImage,
					ImageUtils.percent(this.getWidth(), 83),
					ImageUtils.percent(this.getHeight(), 62));
			// loaded but never kept
			Image.createImage("/res/game/ok.png");
			this.pauseButtonImage = Image.createImage("/res/game/pause.png");
			this.resumeButtonImage = Image.createImage("/res/game/resum.png");
			backButtonImage = Image.createImage("/res/game/back.png");
			this.nextLevelImage = Image.createImage("/res/game/nextLevel.png");
			this.tryAgainImage = Image.createImage("/res/game/tryAgain.png");
			// This canvas is passed both as the drawing canvas and as the AdsCallback that
			// receives onAdsCallBack.
			adsManager = AdsManager.getInstance(KillTheRobberMidlet.midlet, screenWidth, screenHeight, this, this, KillTheRobberMidlet.isRFWP);
			this.adsManager.setAdsVisible(false);
			// back button
			if (KillTheRobberMidlet.isNokiaAsha501()) {
				backCommand = new Command("BACK", Command.BACK, 1);
				this.addCommand(backCommand);
				this.setCommandListener(this);
			}
			canvasHeight = this.getHeight();
			canvasWidth = this.getWidth();

			this.world = new LevelScreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The timer fires immediately and then every 100 ms, and each run triggers a repaint,
		// which in turn drives tick.
		if (this.timer == null) {
			this.timer = new Timer();
			this.timer.schedule(new RepaintTask(this), 0, 100);
		}
	}

	protected final void paint(Graphics g) {
		// Value 2 marks this canvas as the active one. commandAction only reacts at 2, and
		// onAdsCallBack forwards elsewhere at 1.
		KillTheRobberMidlet.callBackJuggar = 2;
		// Ads are hidden and the canvas re-registered on every paint, because the ad manager is
		// shared with another canvas.
		this.adsManager.setAdsVisible(false);
		this.adsManager.setCanvas(this);
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (world.background != null)
			g.drawImage(world.background, screenWidth / 2, screenHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		if (state == STATE_LEVEL) {
			world.paint(g);
			// Game logic advances only here, so it runs at repaint rate and stops in every other
			// state.
			tick();
		} else if (state == STATE_OPENING) {
			playField.paint(g);
			this.adsManager.setFullScreenAd(false);
			this.adsManager.drawAds(g, 0, 0);
		} else {
			if (state == STATE_PAUSE) {
				this.adsManager.setFullScreenAd(true);
				// If the ad manager draws no full-screen ad, the pause image is shown instead of
				// the text title.
				if (!this.adsManager.drawFullScreenAd(g)) {
					g.drawImage(pauseImage, screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.setFont(font);
					g.setColor(0x000000);
					g.drawString(" PAUSE SCREEN ", MainCanvas.screenWidth >> 1,
							11, Graphics.HCENTER | Graphics.TOP);
				}
			} else if (state == STATE_LEVEL_UP) {
				g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				// The world is cleared on every level-up paint; resetWorld only nulls fields, so
				// repeating it is harmless.
				resetWorld();
			} else if (state == STATE_GAME_OVER) {
				g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (state == STATE_TRANSITION) {
				this.adsManager.setFullScreenAd(true);
				// Once the ad manager draws no full-screen ad, the transition ends and
				// onAdsCallBack commits pendingState.
				if (!this.adsManager.drawFullScreenAd(g)) {
					// When no full-screen ad is drawn, the transition ends at once by committing
					// pendingState with the ad manager's current event code.
					this.onAdsCallBack(AdsManager.adEventCode);
				}
			}
		}
		// Pause and transition use the full-screen ad path above; every other state gets the
		// banner ads drawn at 0,0.
		if (state != STATE_TRANSITION && state != STATE_PAUSE) {
			this.adsManager.setFullScreenAd(false);
			this.adsManager.drawAds(g, 0, 0);
		}
		if (state == STATE_LEVEL) {
			// The pause or resume button sits bottom-left; the back button sits bottom-right
			// except on the Nokia Asha 501, which uses the BACK command instead.
			if (MainMenuCanvas.showBackButton)
				g.drawImage(pauseButtonImage, 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
			if (!KillTheRobberMidlet.isNokiaAsha501()
					&& MainMenuCanvas.showBackButton) {
				g.drawImage(backButtonImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
		} else if (state == STATE_PAUSE) {
			if (MainMenuCanvas.showBackButton)
				g.drawImage(resumeButtonImage, 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
		} else if (state == STATE_GAME_OVER) {
			resetWorld();
			g.drawImage(tryAgainImage, 0, screenHeight, Graphics.LEFT
					| Graphics.BOTTOM);
			if (!KillTheRobberMidlet.isNokiaAsha501()) {
				g.drawImage(backButtonImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
		} else if (state == STATE_LEVEL_UP) {
			resetWorld();
			g.drawImage(nextLevelImage, 0, screenHeight, Graphics.LEFT
					| Graphics.BOTTOM);
			if (!KillTheRobberMidlet.isNokiaAsha501()) {
				g.drawImage(backButtonImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
	}

	/**
	 * Clears the targets up to targetCount and the hit effect and sets lastLevel to 0; it is
	 * called on every level-up and game-over paint and on each -7 key.
	 */
	private void resetWorld() {
		world.lastLevel = 0;
		for (int i = 0; i < world.targetCount; i++) {
			if (world.targets[i] != null) {
				world.targets[i] = null;
			}
		}
		if (world.hitEffect != null) {
			world.hitEffect = null;
		}
	}

	public final void onAdsCallBack(int type) {
		// While callBackJuggar is 1, the callback belongs to the midlet's main canvas, so it is
		// forwarded there and this canvas's state is left unchanged.
		if (KillTheRobberMidlet.callBackJuggar == 1) {
			KillTheRobberMidlet.midlet.mainCanvas.onAdsCallBack(type);
			return;
		}
		// For example, after setNextState(2) the pending value 2 becomes STATE_GAME_OVER here,
		// while the marker 11 instead returns to STATE_OPENING and hands control to the main
		// canvas.
		if (pendingState == 11) {
			state = STATE_OPENING;
			KillTheRobberMidlet.midlet.callMainCanvas();
		} else
			state = pendingState;
		pendingState = -1;
	}

	public final void refresh() {
		this.repaint();
	}

	private int frameCounter = 0;

	public final void tick() {
		frameCounter++;
		if (currentLevel >= 2) {
			world.updateBonus();
		}
		if (frameCounter == 50) {
			frameCounter = 0;
		}
	}

	protected final void keyPressed(int keyCode) {
		// Codes -1 to -4 only move the ad focus: -1 sets the first flag, -2 the second, and -3 and
		// -4 clear both.
		if (keyCode == -1) {
			this.adsManager.setAdFocus(true, false);
		} else if (keyCode == -2) {
			this.adsManager.setAdFocus(false, true);
		} else if (keyCode == -3) {
			this.adsManager.setAdFocus(false, false);
		} else if (keyCode == -4) {
			this.adsManager.setAdFocus(false, false);
		}
		// -7 from STATE_LEVEL, STATE_GAME_OVER or STATE_LEVEL_UP queues a return via the transition
		// (pending 11). The world is reset in every state.
		if (keyCode == -7) {
			if (state == STATE_LEVEL || state == STATE_GAME_OVER
					|| state == STATE_LEVEL_UP) {
				this.state = STATE_TRANSITION;
				this.pendingState = 11;
			}
			resetWorld();
			if (world.cannon != null) {
				world.cannon.setState(7);
			}
		} else if (keyCode == -6) {
			// In level-up this advances and starts the next level without setting state here; from
			// level play it pauses with STATE_LEVEL pending, and from pause it resumes directly.
			if (state == STATE_LEVEL_UP) {
				System.out.println(" go to next level ");
				currentLevel++;
				world.startLevel(currentLevel, true);
			} else if (state == STATE_LEVEL) {
				this.state = STATE_PAUSE;
				this.pendingState = STATE_LEVEL;
			} else if (state == STATE_PAUSE) {
				this.state = STATE_LEVEL;
			} else if (state == STATE_GAME_OVER) {
				world.startLevel(currentLevel, false);
			}
		}
		// Forwarding happens after the soft-key handling, so a -6 that resumes from pause also
		// reaches world.handleKey in the same call.
		if (state == STATE_OPENING)
			playField.keyPressed(keyCode);
		if (state == STATE_LEVEL)
			world.handleKey(keyCode);
		// The ad manager sees every key, including ones already handled above.
		this.adsManager.handleKeyPressed(keyCode);
		this.repaint();
	}

	protected final void keyReleased(int keyCode) {
		if (state == STATE_LEVEL)
			world.stopMove();
	}

	protected final void pointerDragged(int x, int y) {
		if (state == STATE_LEVEL) {
			world.dragMove(x, y);
			this.repaint();
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (state == STATE_LEVEL)
			world.dragRelease(x, y);
	}

	protected final void pointerPressed(int x, int y) {
		if (state == STATE_OPENING)
			playField.pointerPressed(x, y);
		else if (state == STATE_LEVEL) {
			world.dragStart(x, y);
		}
		// The press has already gone to the menu or world before this check; the bottom-left area,
		// sized by the back button image, acts as key -6 and the bottom-right area as key -7.
		if ((x < backButtonImage.getWidth())
				&& (y > (screenHeight - backButtonImage.getHeight()))) {
			System.out.println(" Touch On Back Button ");
			// keyPressed already repaints, so this repaint is a second request.
			keyPressed(-6);
			this.repaint();
		} else if ((x > (screenWidth - backButtonImage.getWidth()))
				&& (y > (screenHeight - backButtonImage.getHeight()))
				&& (!KillTheRobberMidlet.isNokiaAsha501())) {
			System.out.println(" Touch On Back Button ");
			keyPressed(-7);
			this.repaint();
		} else {
			this.adsManager.handlePointerPressed(x, y);
			this.repaint();
		}

	}

	/**
	 * STATE_LEVEL_UP and STATE_GAME_OVER are not entered directly. They wait in STATE_TRANSITION
	 * until onAdsCallBack applies them.
	 */
	public final void setNextState(int i) {
		// pendingState is set even for states entered directly; for example, setNextState(0)
		// leaves pending at 0 until a later callback commits it.
		this.pendingState = i;
		// For example, setNextState(1) sets state to 5 and pending to 1; paint keeps drawing the
		// full-screen ad until drawFullScreenAd returns false, then onAdsCallBack sets state to 1.
		if (i == STATE_LEVEL_UP || i == STATE_GAME_OVER) {
			this.state = STATE_TRANSITION;
		} else
			this.state = i;
	}

	// back button
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			System.out.println("inside commant actionnnnnnnnnnnnnnnnnnnnnnnnn");
			// callBackJuggar is 2 only after this canvas has painted, so BACK is ignored while
			// another canvas is active.
			if (KillTheRobberMidlet.callBackJuggar == 2) {
				this.keyPressed(-7);
				this.repaint();
			}
		}
	}

	public final void restartLevel(int level) {
		// The level started is one past the argument, so restartLevel(3) starts level 4;
		// currentLevel is not changed.
		level++;
		state = STATE_LEVEL;
		world.startLevel(level, true);
	}
}
