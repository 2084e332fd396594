/*
 * Holds static text for the menu screens: the privacy policy address that the about screen opens,
 * and the help text shown in the help box.
 */
package com.dortavex.killrobber;

public final class AppConstants {

    /**
     * Opened by MainMenuCanvas when the about screen's privacy link is chosen by the select key or
     * by a tap.
     */
    public static String privacyPolicyUrl = "http://gamestudio.example/privacypolicy.html";
    /**
     * Wrapped to the help box's text width by HelpScreen.wrapText each time Help is chosen from
     * the menu.
     */
    public static String helpText
            = "1. Drag on the screen to through stone.\n";

    static {
        int[][] points = {{179, 200, 2}, {133, 172, 1}, {196, 296, 2}, {38, 277, 1}, {62, 275, 2}, {83, 290, 1},
                {5, 277, 1}, {25, 277, 1}, {5, 230, 2}, {35, 230, 2}, {40, 230, 2}, {220, 298, 2}};
        int[][] points2 = {{23, 339, 2}, {180, 310, 2}, {35, 310, 2}, {108, 160, 2}, {108, 185, 1}, {220, 135, 2},
                {105, 220, 2}, {166, 320, 2}, {40, 310, 2}, {60, 310, 2}, {100, 310, 2}};
        int[][] points3 = {{179, 230, 2}, {133, 172, 1}, {196, 296, 2}, {38, 277, 1}, {62, 275, 2}, {83, 290, 1},
                {5, 277, 1}, {25, 277, 1}, {5, 230, 2}, {35, 230, 2}, {40, 230, 2}, {220, 298, 2}};
        int[][] points4 = {{23, 339, 2}, {180, 310, 2}, {35, 310, 2}, {108, 185, 2}, {108, 205, 1}, {220, 165, 2},
                {105, 220, 2}, {166, 320, 2}, {40, 310, 2}, {60, 310, 2}, {100, 310, 2}};
    }

}
