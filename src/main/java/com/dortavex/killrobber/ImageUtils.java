/*
 * Static helpers for the screens. They cover integer percentages for layout, area-averaging image
 * scaling, sprite strips loaded through that scaler, stderr logging, an info alert on the midlet's
 * display, and random numbers that avoid repeating the previous result. scaleImage does the main
 * work, and loadSprite depends on it. randomInRange keeps its only state in lastRandom.
 */
package com.dortavex.killrobber;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtils {

    /**
     * Last value returned by randomInRange, shared by every caller whatever range it passes;
     * starts at -1.
     */
    private static int lastRandom = -1;

    /**
     * Truncates toward zero: percent(250, 9) is 2250 / 100 = 22.
     */
    public static int percent(int total, int percentage) {
        return (total * percentage) / 100;
    }
    /**
     * Maps each output pixel to a span of source pixels in sixteenths of a pixel. It averages the
     * pixels covered, weighting each by its covered sixteenths in x times in y. Colors are also
     * weighted by alpha, so transparent pixels lower the output alpha without pulling the color
     * toward black.
     */
    public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
        int[] sourcePixels = new int[source.getHeight() * source.getWidth()];
        source.getRGB(sourcePixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        int[] newImagePixels = new int[targetWidth * targetHeight];
        int sourceWidth = source.getWidth();
        int[] xStartIndices = new int[targetWidth + 1];
        for (int i = 0; i <= targetWidth; i++) {
            // Column starts in sixteenths, with one extra entry for the last column's end.
            // Example: source width 3 and target width 2 give 0, 24, 48, so output column 0 takes
            // source column 0 at weight 16 and column 1 at weight 8.
            xStartIndices[i] = (i * sourceWidth << 4) / targetWidth;
        }
        int[] xWeightLeft = new int[targetWidth];
        int[] xWeightRight = new int[targetWidth];
        for (int i = 0; i < targetWidth; i++) {
            xWeightLeft[i] = 16 - (xStartIndices[i] % 16);
            xWeightRight[i] = xStartIndices[i + 1] % 16;
        }
        int sourceHeight = source.getHeight();
        int[] yStartIndices = new int[targetHeight + 1];
        for (int i = 0; i <= targetHeight; i++) {
            yStartIndices[i] = (i * sourceHeight << 4) / targetHeight;
        }
        for (int rowIndex = 0; rowIndex < targetHeight; rowIndex++) {
            int startY = yStartIndices[rowIndex];
            int endY = yStartIndices[rowIndex + 1];
            int startYDown = startY >>> 4;
            int endYUp = endY >>> 4;
            int weightYDown = 16 - (startY % 16);
            int weightYUp = endY % 16;
            for (int colIndex = 0; colIndex < targetWidth; colIndex++) {
                int startX = xStartIndices[colIndex];
                int endX = xStartIndices[colIndex + 1];
                int startXRight = startX >>> 4;
                int endXLeft = endX >>> 4;
                int totalWeight = 0;
                int weightedAlpha = 0;
                int averageAlpha = 0;
                long weightedRed = 0;
                long weightedGreen = 0;
                long weightedBlue = 0;
                for (int yRow = startYDown; yRow <= endYUp; yRow++) {
                    int yWeight = 16;
                    // When the span starts and ends inside one source row, as in enlarging, the
                    // row's weight is the span length, e.g. 8 when doubling.
                    if (startYDown == endYUp) {
                        yWeight = endY - startY;
                    } else if (yRow == startYDown) {
                        yWeight = weightYDown;
                    } else if (yRow == endYUp) {
                        yWeight = weightYUp;
                    }
                    // A zero end weight means the span ends exactly on a row boundary. Skipping
                    // that row before the pixel read also keeps the last span from reading past
                    // the image.
                    if (yWeight == 0) {
                        continue;
                    }
                    for (int xCol = startXRight; xCol <= endXLeft; xCol++) {
                        int xWeight = 16;
                        if (startXRight == endXLeft) {
                            xWeight = endX - startX;
                        } else if (xCol == startXRight) {
                            xWeight = xWeightLeft[colIndex];
                        } else if (xCol == endXLeft) {
                            xWeight = xWeightRight[colIndex];
                        }
                        // Same rule for columns: in the example, column 1 ends at 48, which is
                        // source column 3 of a 3-wide image, so it gets weight 0 and is skipped.
                        if (xWeight == 0) {
                            continue;
                        }
                        int combinedWeight = xWeight * yWeight;
                        totalWeight += combinedWeight;
                        int pixelValue = sourcePixels[xCol + yRow * source.getWidth()];
                        int alphaComponent = pixelValue >>> 24;
                        if (alphaComponent != 0) {
                            int premultipliedAlpha = alphaComponent * combinedWeight;
                            weightedAlpha += premultipliedAlpha;
                            int redComponent = pixelValue >>> 16 & 0xFF;
                            int greenComponent = pixelValue >>> 8 & 0xFF;
                            int blueComponent = pixelValue & 0xFF;
                            weightedRed += premultipliedAlpha * redComponent;
                            weightedGreen += premultipliedAlpha * greenComponent;
                            weightedBlue += premultipliedAlpha * blueComponent;
                        }
                    }
                }
                // Dividing by the alpha-weighted total undoes the premultiplication; when every
                // covered pixel is transparent the output stays 0.
                if (weightedAlpha > 0) {
                    averageAlpha = weightedAlpha / totalWeight;
                    weightedRed /= weightedAlpha;
                    weightedGreen /= weightedAlpha;
                    weightedBlue /= weightedAlpha;
                }
                newImagePixels[colIndex + rowIndex * targetWidth] = (averageAlpha << 24) | (int) ((weightedRed << 16) | (weightedGreen << 8) | weightedBlue);
            }
        }
        return Image.createRGBImage(newImagePixels, targetWidth, targetHeight, true);
    }

    /**
     * Loads a strip of frames laid side by side, scales each frame to frameWidth × frameHeight and
     * returns it as a Sprite, or null when the picture can't be read.
     */
    public static Sprite loadSprite(String path, int frames, int frameWidth, int frameHeight) {
        try {
            // The strip stays a whole number of frames wide, as Sprite requires. When the source
            // width is frames times its frame width, every output frame edge lands on a source
            // frame edge, so averaging never mixes frames.
            Image image = scaleImage(Image.createImage(path), frameWidth * frames, frameHeight);
            return new Sprite(image, frameWidth, frameHeight);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void log(String message) {
        System.err.println(message);
    }

    /**
     * With no timeout or next screen given, the Alert uses the platform's default timeout and then
     * returns to the previous screen.
     */
    public static void showInfoAlert(String message) {
        Alert infoAlert = new Alert("Info");
        infoAlert.setString(message);
        KillTheRobberMidlet.display.setCurrent(infoAlert);
    }



    /**
     * Uses a new Random on each call. If the result would repeat the last value, it is moved by
     * one: up from the minimum, down otherwise. A range of one value is never moved.
     */
    public static int randomInRange(
            int minInclusive,
            int maxExclusive) {
        Random rnd = new Random();

        // maxExclusive must exceed minInclusive; equal bounds make the modulus divide by zero.
        int value = minInclusive
                + Math.abs(rnd.nextInt()) % (maxExclusive - minInclusive);

        if (value == maxExclusive) {
            value -= 1;
        }
        if (lastRandom == value && maxExclusive - minInclusive > 1) {
            if (value == minInclusive) {
                value += 1;
            } else {
                value -= 1;
            }
        }
        // Stored after any adjustment, so the next call compares against the value actually
        // returned.
        lastRandom = value;
        return value;
    }
}
