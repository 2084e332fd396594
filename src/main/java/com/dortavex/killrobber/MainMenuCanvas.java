/*
 * Runs the main menu: image buttons over a tinted background, with screens switched by the integer
 * state (1 menu, 2 or 3 help, 4 scores, 5 about, 7 full-screen ad). Help and About first store
 * their screen in pendingState and show the ad. onAdsCallBack, the AdsCallback method that paint
 * also calls when no ad is drawn, then moves to that screen. Taps and drags become the key codes
 * that keyPressed handles, and every key and tap also goes on to the shared AdsManager.
 */
package com.dortavex.killrobber;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdsCallback;
import smapps.AdsManager;

import unnamed.AppInfo;
import unnamed.RateAlert;

public final class MainMenuCanvas extends Canvas implements CommandListener, AdsCallback {

    private Font textFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Static, so other classes can switch the drawn back button on; paint still draws it only
     * outside states 1 and 7 and never when isNokiaAsha501() is true.
     */
    public static boolean showBackButton = false;
    /**
     * Slot 3 holds the sound icon set by updateSoundIcon; when isNokiaAsha501() is true the array
     * is replaced by five slots, and the Exit item at index 5 is absent.
     */
    private Image menuImages[] = new Image[6];
    private Image selectedButtonImage;
    private Image unselectedButtonImage;
    private Image splashImage;
    private Image privacyPolicyImage;
    private Image privacyPolicySelImage;
    /**
     * Public and static; a screen-sized tint built once by createBackground and drawn under every
     * state.
     */
    public static Image backgroundImage;
    private static Image backButtonImage;
    /**
     * Y of the first button, set in the constructor so the list is centered between the top and
     * bottom ad areas.
     */
    private int menuTop = 0;
    private int screenWidth;
    private int screenHeight;
    private int menuSpacing = 5;
    private AdsManager adsManager;
    private int contentTop;
    private int bottomBarHeight;
    private HelpScreen helpScreen;
    private boolean privacyLinkSelected = false;
    private int selectedIndex = 0;
    /**
     * Screen to enter once the full-screen ad is done; -1 while none is waiting.
     */
    private int pendingState = -1;
    /**
     * 1 menu, 2 or 3 help, 4 scores, 5 about, 7 full-screen ad; starts on the menu.
     */
    private int state = 1;
    private String scoreNames[] = new String[5];
    private String scoreTexts[] = new String[5];
    private long scores[] = new long[5];
    /**
     * Half the scaled button width, used by menuItemAt for horizontal hit-testing.
     */
    private int buttonHalfWidth = 0;
    /**
     * Top of the privacy link as last painted in state 5; pointerPressed tests taps against this
     * value.
     */
    private int privacyLinkY = 0;
    private Command backCommand;
    private Image soundOnImage;
    private Image soundOffImage;
    /**
     * Y of the last press; pointerDragged compares every drag point to it, and it is not updated
     * while dragging.
     */
    private int pointerY = 0;
    /**
     * Drag events since the last press; every fourth one becomes a scroll key.
     */
    private int dragCount = 0;

    public MainMenuCanvas() {
        // Set before reading the size, so getWidth and getHeight report the full screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // This canvas is passed twice: as the canvas the ads draw on and as the AdsCallback that
        // receives ad events.
        adsManager = AdsManager.getInstance(KillTheRobberMidlet.midlet,
                screenWidth, screenHeight, this, this,
                KillTheRobberMidlet.isRFWP);
        helpScreen = new HelpScreen();
        adsManager.setColor(0xffffff);

        // These devices get a BACK command, handled in commandAction, instead of the drawn back
        // button that paint leaves out for them.
        if (KillTheRobberMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        // Heights follow the screen height, e.g. on 320 pixels 32 for button backgrounds and 28
        // for icons.
        int startButtonHeight = ImageUtils.percent(screenHeight, 10);
        int iconButtonHeight = ImageUtils.percent(screenHeight, 9);

        // An exception from any load or scale ends this block silently, leaving every image after
        // it null or unscaled.
        try {
            if (KillTheRobberMidlet.isNokiaAsha501()) {
                // Five slots leave no room for Exit, and its load below is skipped.
                menuImages = new Image[5];

            }
            menuImages[0] = Image.createImage("/res/menu/play.png");
            menuImages[1] = Image.createImage("/res/menu/Help.png");
            menuImages[2] = Image.createImage(
                    "/res/menu/Disclamer.png");

            soundOnImage = Image.createImage("/res/menu/soundOn.png");
            soundOffImage = Image.createImage("/res/menu/soundOff.png");

            menuImages[4] = Image.createImage("/res/menu/About.png");
            if (!KillTheRobberMidlet.isNokiaAsha501()) {
                menuImages[5] = Image.createImage("/res/menu/Exit.png");

            }

            selectedButtonImage = Image.createImage("/res/menu/slct.png");
            splashImage = Image.createImage("/res/splash/Splash.png");
            // Button backgrounds are scaled to 80% of the width and icons to 65%, so each icon
            // sits inside its centered button.
            selectedButtonImage = ImageUtils.scaleImage(selectedButtonImage,
                    ImageUtils.percent(screenWidth, 80),
                    startButtonHeight);

            unselectedButtonImage = Image.createImage("/res/menu/unslct.png");
            backButtonImage = Image.createImage("/res/game/back.png");

            unselectedButtonImage = ImageUtils.scaleImage(unselectedButtonImage,
                    ImageUtils.percent(screenWidth, 80),
                    startButtonHeight);

            backgroundImage = createBackground();

            buttonHalfWidth = selectedButtonImage.getWidth() / 2;

            privacyPolicyImage = Image.createImage(
                    "/res/menu/privacyPolicy.png");
            privacyPolicySelImage = Image.createImage(
                    "/res/menu/privacyPolicy_sel.png");

            soundOnImage = ImageUtils.scaleImage(soundOnImage,
                    ImageUtils.percent(screenWidth, 65),
                    iconButtonHeight);
            soundOffImage = ImageUtils.scaleImage(soundOffImage,
                    ImageUtils.percent(screenWidth, 65),
                    iconButtonHeight);

            // Fills slot 3 so the loop doesn't stop at a null. The call after the loop points slot
            // 3 back at the field image that updateSoundIcon swaps in later.
            updateSoundIcon();
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = ImageUtils.scaleImage(menuImages[i],
                        ImageUtils.percent(screenWidth, 65),
                        iconButtonHeight);
            }
            updateSoundIcon();
        } catch (Exception e) {
        }

        // Ad areas are measured after the images load; everything below is laid out in the space
        // between them.
        contentTop = adsManager.getTopAdHeight();
        bottomBarHeight = adsManager.getBottomAdHeight();
        menuSpacing = ImageUtils.percent(screenHeight, 2);
        int availableHeight = screenHeight
                - (contentTop + bottomBarHeight);
        // Size the help box and the text area inside its margins, padding and scroll bar
        helpScreen.width = ImageUtils.percent(screenWidth, 96);
        helpScreen.height = availableHeight - 10;
        helpScreen.textWidth = helpScreen.width - 2 * helpScreen.margin
                - 2 * helpScreen.padding - helpScreen.scrollBarWidth;
        helpScreen.viewHeight = helpScreen.height - 2 * helpScreen.margin
                - 2 * helpScreen.padding;
        // 2% from the left centers the 96%-wide help box; it starts 6 pixels below the top ad.
        helpScreen.setPosition(ImageUtils.percent(screenWidth, 2),
                contentTop + 6);

        // Example: a 320-pixel screen with 50-pixel ads top and bottom leaves 220. Six buttons at
        // 32 plus 6 spacing need 228, so the list starts right under the top ad. Five need 190 and
        // start at 50 + 15 = 65.
        int requiredHeight = (startButtonHeight + menuSpacing)
                * menuImages.length;
        if (availableHeight > requiredHeight) {
            menuTop = (availableHeight - requiredHeight) / 2;
            menuTop = contentTop + menuTop;
        } else {
            menuTop = contentTop;
        }
        resetScores();
    }

    /**
     * Fills all five rows with *** and a score of 0.
     */
    private void resetScores() {
        for (int i = 0; i < 5; i++) {
            scoreNames[i] = "***";
            scoreTexts[i] = "***";
            scores[i] = 0;
        }
    }

    /**
     * Reads the SOUND preference on each call; only a case-insensitive Off shows the off icon, so
     * an empty value shows sound on.
     */
    private void updateSoundIcon() {
        String soundState = PrefsStore.getValue("SOUND");
        if (soundState.equalsIgnoreCase("Off")) {
            menuImages[3] = soundOffImage;
        } else {
            menuImages[3] = soundOnImage;
        }
    }

    protected final void paint(Graphics graphics) {
        System.out.println("value of issounr" + false);
        // Every paint registers this canvas with the ad manager and sets callBackJuggar to 1,
        // which makes onAdsCallBack and commandAction treat this canvas as the active one.
        adsManager.setCanvas(this);
        adsManager.setAdsVisible(true);
        KillTheRobberMidlet.callBackJuggar = 1;
        graphics.setColor(0xfff6);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        if (state == 1) {
            // The splash is drawn and then tinted again by the background before the buttons go on
            // top.
            graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2
                    , Graphics.HCENTER | Graphics.VCENTER);
            if (backgroundImage != null) {
                graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            drawMenu(graphics);
            // Re-reads the sound preference each frame, so the icon follows changes made
            // elsewhere.
            updateSoundIcon();


        } else if (state == 2) {
            helpScreen.paint(graphics);
            // Drawing after this point (ads and back button) uses the full-screen clip, whatever
            // helpScreen.paint left set.
            graphics.setClip(0, 0, screenWidth, screenHeight);

        } else if (state == 3) {
            helpScreen.paint(graphics);
            graphics.setClip(0, 0,
                    screenWidth, screenHeight);

        } else if (state == 4) {
            drawScores(graphics);

        } else if (state == 5) {
            graphics.setColor(0xffffff);
            if (privacyPolicyImage != null) {
                // Anchors the four text lines and the link above center. Example: height 320, font
                // 14 and link image 20 give 160 - 48 = 112, with lines at 112, 131, 150 and 169
                // and the link at 188.
                int privacyY = screenHeight / 2
                        - (textFont.getHeight() * 2 + privacyPolicyImage.getHeight());
                graphics.drawString(AppInfo.appName, screenWidth / 2,
                        privacyY, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString(AppInfo.appVersion, screenWidth / 2,
                        privacyY + textFont.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("Developed By", screenWidth / 2,
                        privacyY + (textFont.getHeight() + 5) * 2, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString(AppInfo.developerName, screenWidth / 2,
                        privacyY + (textFont.getHeight() + 5) * 3, Graphics.HCENTER | Graphics.TOP);
                // Kept for pointerPressed, which hit-tests the link against this y.
                privacyLinkY = privacyY + (textFont.getHeight() + 5) * 4;
                if (privacyLinkSelected) {
                    graphics.drawImage(privacyPolicySelImage, screenWidth / 2,
                            privacyY + (textFont.getHeight() + 5) * 4,
                            Graphics.HCENTER | Graphics.TOP);
                } else {
                    graphics.drawImage(privacyPolicyImage, screenWidth / 2,
                            privacyY + (textFont.getHeight() + 5) * 4,
                            Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                // Without the link image only the four lines are drawn, and pointerPressed ignores
                // the link area.
                int privacyY = screenHeight / 2
                        - (textFont.getHeight() * 2);
                graphics.drawString(AppInfo.appName, screenWidth / 2,
                        privacyY, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString(AppInfo.appVersion, screenWidth / 2,
                        privacyY + textFont.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("Developed By", screenWidth / 2,
                        privacyY + 2 * (textFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
                graphics.drawString(AppInfo.developerName, screenWidth / 2,
                        privacyY + 3 * (textFont.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
            }
            graphics.setClip(0, 0,
                    screenWidth, screenHeight);

        } else if (state == 7) {
            adsManager.setFullScreenAd(true);
            // When no full-screen ad is drawn, the callback runs at once with the manager's last
            // event code. Because callBackJuggar was just set to 1, this moves straight to
            // pendingState.
            if (!adsManager.drawFullScreenAd(graphics)) {
                onAdsCallBack(AdsManager.adEventCode);
            }
        }
        // Banner ads are drawn on every screen except the full-screen ad.
        if (state != 7) {
            adsManager.setFullScreenAd(false);
            adsManager.drawAds(graphics, 0, 0);

        }
        if (state != 1 && state != 7 && showBackButton) {
            if (!KillTheRobberMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backButtonImage, screenWidth, screenHeight,
                            Graphics.RIGHT | Graphics.BOTTOM);
            }

        }
    }

    /**
     * Draws each row's selected or plain background, then its icon at the same top, then steps
     * down by button height plus spacing. menuItemAt walks the same geometry, so both must change
     * together.
     */
    private void drawMenu(Graphics graphics) {
        int yPosition = menuTop;
        for (int i = 0; i < menuImages.length; i++) {
            if (i == selectedIndex) {
                graphics.drawImage(selectedButtonImage, screenWidth / 2, yPosition,
                        Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawImage(unselectedButtonImage, screenWidth / 2, yPosition,
                        Graphics.HCENTER | Graphics.TOP);
            }
            graphics.drawImage(menuImages[i], screenWidth / 2, yPosition,
                    Graphics.HCENTER | Graphics.TOP);
            yPosition += selectedButtonImage.getHeight() + menuSpacing;
        }
    }

    private void drawScores(Graphics graphics) {
        int yPosition = contentTop + 10;
        graphics.setFont(textFont);
        graphics.setColor(0xffffff);
        // Anchor 0 is treated as top-left.
        graphics.drawString("Name", 5, yPosition, 0);
        graphics.drawString("Score", screenWidth - 5, yPosition, Graphics.RIGHT | Graphics.TOP);
        yPosition += textFont.getHeight() + 10;
        for (int i = 0; i < 5; i++) {
            String name = scoreNames[i];
            // Names of 15 or more characters show as their first 12 plus ..., e.g. 16 characters
            // become 15.
            if (name.length() >= 15) {
                name = name.substring(0, 12).concat("...");
            }
            String text = scoreTexts[i];
            if (text.length() >= 15) {
                text = scoreNames[i].substring(0, 12).concat("...");
            }
            graphics.drawString(name, 5, yPosition, 0);
            graphics.drawString("" + scores[i], screenWidth - 5, yPosition,
                    Graphics.RIGHT | Graphics.TOP);
            yPosition = yPosition + textFont.getHeight() + menuSpacing;
        }

    }

    /**
     * Fills every pixel with one partly transparent ARGB value and keeps its alpha, so the image
     * tints whatever lies beneath it.
     */
    private Image createBackground() {
        int colors[] = new int[screenWidth * screenHeight];
        int index = colors.length;
        while (index-- != 0) {
            colors[index] = 0x550000ff;
        }
        return Image.createRGBImage(colors, screenWidth, screenHeight, true);
    }

    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // -7 returns any other screen, the ad screen included, to the menu; on the menu it
            // stops the midlet.
            case -7:
                if (state != 1) {
                    state = 1;

                } else {
                    KillTheRobberMidlet.midlet.midpStop();
                }
                break;
            case -5:
                System.out.println("selected index" + selectedIndex);
                // Select acts only on the menu and only when no ad holds the selection; otherwise
                // the key is left to the ad manager below.
                if (state == 1 && adsManager.getSelectedAd() == -1) {
                    if (selectedIndex == 0) {
                        KillTheRobberMidlet.midlet.callGameCanvas();
                    } else if (selectedIndex == 1) {
                        // Wrap the help text and reset the scroll position
                        helpScreen.lines = HelpScreen.wrapText(AppConstants.helpText,
                                helpScreen.font, helpScreen.textWidth);
                        helpScreen.contentHeight = helpScreen.lines.length
                                * (helpScreen.lineSpacing + helpScreen.font.getHeight());
                        // The thumb height is the view's share of the content: view 200 and
                        // content 400 give 100, and min caps it at the view height for short text.
                        helpScreen.scrollBarHeight = Math.min(helpScreen.viewHeight,
                                helpScreen.viewHeight * helpScreen.viewHeight / helpScreen.contentHeight);
                        helpScreen.scrollOffset = 0;
                        helpScreen.scrollBarY = 0;
                        // Help appears only after the full-screen ad, through onAdsCallBack.
                        pendingState = 2;
                        state = 7;
                    } else if (selectedIndex == 2) {
                        String shareUrl = "https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fstore.ovi.com%2Fcontent%2F384504%3FclickSource%3Dpublisher+channel&channel&pos=12&t=Title";
                        // Opens a fixed sharing link through the midlet; the menu stays on screen.
                        KillTheRobberMidlet.midlet.iOpenUrl(shareUrl);

                    } else if (selectedIndex == 3) {
                        String soundValue = PrefsStore.getValue("SOUND");
                        // Cycles the preference: empty (shown as on) and On go to Off, and Off
                        // goes to On; any other value is left alone.
                        if (soundValue.length() == 0) {
                            PrefsStore.setValue("SOUND", "Off");
                        } else if (soundValue.equalsIgnoreCase("Off")) {
                            PrefsStore.setValue("SOUND", "On");
                        } else if (soundValue.equalsIgnoreCase("On")) {
                            PrefsStore.setValue("SOUND", "Off");
                        }
                        updateSoundIcon();
                    } else if (selectedIndex == 4) {
                        // About opens with the privacy link unhighlighted, again after the
                        // full-screen ad.
                        privacyLinkSelected = false;
                        pendingState = 5;
                        state = 7;
                    } else if (selectedIndex == 5) {
                        // Index 5 exists only when isNokiaAsha501() is false.
                        promptRating();

                    }
                } else if (state == 5) {
                    // On the about screen, select opens the privacy page only while the link is
                    // highlighted.
                    if (privacyLinkSelected) {
                        KillTheRobberMidlet.midlet.iOpenUrl(
                                AppConstants.privacyPolicyUrl);
                    }
                }
                break;
            case -2:
                // -2 moves the selection down; at the last item the selection stays and the ad
                // manager gets setAdFocus(false, true) instead.
                if (state == 1) {
                    if (selectedIndex < menuImages.length - 1) {
                        selectedIndex++;
                        adsManager.setAdFocus(false, false);
                    } else {
                        adsManager.setAdFocus(false, true);
                    }
                } else if (state == 2 || state == 3) {
                    helpScreen.scrollDown();
                    adsManager.setAdFocus(false, true);
                } else if (state == 4) {
                    adsManager.setAdFocus(false, true);
                } else if (state == 5) {
                    // On the about screen, both -1 and -2 toggle the link highlight.
                    if (privacyLinkSelected) {
                        privacyLinkSelected = false;
                        adsManager.setAdFocus(false, true);
                    } else {
                        privacyLinkSelected = true;
                        adsManager.setAdFocus(false, false);
                    }
                }
                break;
            case -1:
                if (state == 1) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        adsManager.setAdFocus(false, false);
                    } else {
                        adsManager.setAdFocus(true, false);
                    }
                } else if (state == 2 || state == 3) {
                    helpScreen.scrollUp();
                    adsManager.setAdFocus(true, false);
                } else if (state == 4) {
                    adsManager.setAdFocus(true, false);
                } else if (state == 5) {
                    if (privacyLinkSelected) {
                        privacyLinkSelected = false;
                        adsManager.setAdFocus(true, false);
                    } else {
                        privacyLinkSelected = true;
                        adsManager.setAdFocus(false, false);
                    }
                }
                break;
            default:
                break;
        }
        // Every key, handled here or not, also goes to the ad manager before the repaint.
        adsManager.handleKeyPressed(keyCode);
        repaint();
    }

    private void promptRating() {
        String ratingFlag = PrefsStore.getValue("Rated");
        // With Rated set to Yes, in any case, the midlet stops without asking.
        if (ratingFlag.equalsIgnoreCase("Yes")) {
            KillTheRobberMidlet.midlet.midpStop();
        } else {
            // Counts exits in RatedTime. The first exit stores 1 and shows the dialog; after that
            // the dialog appears when the stored count is a multiple of 3, and the midlet stops
            // otherwise. So exits 1, 4, 7 and so on ask. A value that doesn't parse is caught, and
            // nothing happens.
            String ratingCountStr = PrefsStore.getValue("RatedTime");
            if (ratingCountStr.length() == 0) {
                PrefsStore.setValue("RatedTime", "1");
                showRatingDialog();
            } else {
                try {
                    int ratingCount = Integer.parseInt(ratingCountStr);
                    if (ratingCount % 3 == 0) {
                        ratingCount++;
                        PrefsStore.setValue("RatedTime", "" + ratingCount);
                        showRatingDialog();
                    } else {
                        ratingCount++;
                        PrefsStore.setValue("RatedTime", "" + ratingCount);
                        KillTheRobberMidlet.midlet.midpStop();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static void showRatingDialog() {

        RateAlert rateAlert = new RateAlert(
                KillTheRobberMidlet.midlet, AppInfo.appName);
        rateAlert.showRateAlert();
    }

    protected final void pointerPressed(int pointerX, int pointerYPos) {
        // A press starts a new drag: its y becomes the reference and the drag count restarts.
        pointerY = pointerYPos;
        dragCount = 0;
        if (state == 1) {
            int tappedIndex = menuItemAt(pointerX, pointerYPos);
            if (tappedIndex != -1) {
                adsManager.setAdFocus(false, false);
                // A first tap only selects an item; a tap on the item already selected acts as the
                // select key.
                if (selectedIndex == tappedIndex) {
                    keyPressed(-5);
                }
                selectedIndex = tappedIndex;
            }
            repaint();
        } else if (pointerX > screenWidth - backButtonImage.getWidth() && pointerYPos > screenHeight - backButtonImage.getHeight()) {
            // Outside the menu, a tap in the bottom-right corner the size of the back image acts
            // as -7 and is not passed to the ad manager.
            System.out.println(" Touch On Back Button ");
            keyPressed(-7);
            repaint();
            return;
        }

        // The link area is the centered image width, from privacyLinkY down one image height, with
        // all edges excluded.
        if (state == 5 && privacyPolicyImage != null) {
            if (pointerX > screenWidth / 2 - privacyPolicyImage.getWidth() / 2
                    && pointerX < screenWidth / 2 + privacyPolicyImage.getWidth() / 2
                    && pointerYPos > privacyLinkY
                    && pointerYPos < privacyLinkY + privacyPolicyImage.getHeight()) {
                KillTheRobberMidlet.midlet
                        .iOpenUrl(AppConstants.privacyPolicyUrl);
            }
        }
        // Every other tap also reaches the ad manager.
        adsManager.handlePointerPressed(pointerX, pointerYPos);
    }

    protected final void pointerDragged(int x, int y) {
        dragCount++;
        // Example: a press at y 200 and a drag through 198, 196, 194, 192 act only on the fourth
        // event, which sends -1 because 192 is above 200.
        if (dragCount % 4 == 0) {
            if (pointerY > y) {
                keyPressed(-1);
            } else {
                keyPressed(-2);
            }
        }
    }

    private int menuItemAt(int pointerX, int pointerYPos) {
        // Any exception, such as a button image that failed to load, ends the search with -1.
        try {
            int itemY = menuTop;
            for (byte i = 0; i < menuImages.length; i++) {
                // Bounds are exclusive, so button edge pixels and the spacing gaps return no item.
                if (pointerX > screenWidth / 2 - buttonHalfWidth
                        && pointerX < screenWidth / 2 + buttonHalfWidth
                        && pointerYPos > itemY
                        && pointerYPos < itemY + selectedButtonImage.getHeight()) {
                    return i;
                }
                itemY += selectedButtonImage.getHeight() + menuSpacing;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public final void onAdsCallBack(int adType) {
       System.out.println("Call advertisementsCallBack MainCanvas");
        // A value of 2 sends the event on to the game canvas; otherwise the screen saved in
        // pendingState is shown and pendingState goes back to -1.
        if (KillTheRobberMidlet.callBackJuggar == 2) {
            KillTheRobberMidlet.midlet.gameCanvas.onAdsCallBack(adType);
        } else {
            state = pendingState;
            pendingState = -1;
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    public final void commandAction(Command command, Displayable d) {

        if (command == backCommand) {
            // Acts only while callBackJuggar is 1, as paint sets it. On the menu, BACK leads to
            // the rating-or-exit logic; elsewhere it does the same return as key -7.
            if (KillTheRobberMidlet.callBackJuggar == 1) {
                if (state == 1) {
                    promptRating();
                } else {
                    keyPressed(-7);
                }

            }
        }

    }
}
