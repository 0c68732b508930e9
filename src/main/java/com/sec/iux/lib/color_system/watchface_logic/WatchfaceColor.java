/*
 * Derives three distinct colors from a bitmap, and matches a single HSV color to one of two fixed
 * palettes. Both public pipelines run the inherited ColorExtractor k-means, copy the result array,
 * drop near-duplicates within SAME_RGB_DISTANCE, and move non-gray colors toward the front. They
 * then turn three slots into HSV, separate them with avoidSameColor and convert them to ARGB ints.
 * calculateWatchfaceColor also snaps each brightness with getAdjustedColor, and fills slots with a
 * tiny share from the top color. It then clamps saturation and value.
 * findClosestColorFromColorPalette stands apart from both pipelines and searches MONO_COLOR_TABLE
 * or COLOR_TABLE for the nearest row.
 */
package com.sec.iux.lib.color_system.watchface_logic;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sec.iux.lib.color_system.color_extractor.ColorExtractor;
import com.sec.iux.lib.common.utils.color.ColorUtils;
import com.sec.iux.lib.common.utils.general.ArrayUtils;

public class WatchfaceColor extends ColorExtractor {
    static final String TAG = "WatchfaceColor";

    /**
     * Passed to discardSameColorFromDominantColors by both pipelines. It is public, static and not
     * final, so reassigning it changes the result of every later call in the process.
     */
    static public int SAME_RGB_DISTANCE = 44;

    /**
     * Result of findClosestColorFromColorPalette. index stays -1 and hsv stays null until a table
     * row is chosen, and colorType records which table was searched.
     */
    static class ClosestColorResult {
        ColorType colorType;
        float[] hsv = null;
        int index = -1;

    }

    /**
     * MONO marks a match from MONO_COLOR_TABLE, used when the input is judged gray; COLOR marks a
     * match from COLOR_TABLE.
     */
    static enum ColorType {
        MONO,
        COLOR

    }

    /**
     * Rows are {hue in degrees, saturation percent, value percent}; all three rows share hue 200
     * and differ in saturation and value.
     */
    final private static float[][] MONO_COLOR_TABLE = new float[][] {
    {200f, 0.0f,  25f},
    {200f, 7f,  55f},
    {200f, 11f,  82f},
      };

    /**
     * Same {hue, saturation percent, value percent} layout: 7 value levels (87, 73, 63, 55, 45,
     * 30, 15) of 45 hue rows each, 315 rows in all. Hues ending in 9, and hue 360, use saturation
     * 69; the rest use 85. No rows lie in hues 80–99, 120–139 or 240–259, so inputs there match a
     * row at a neighboring hue.
     */
    final private static float[][] COLOR_TABLE = new float[][] {{0f, 85f,  87f},
    {10f, 85f,  87f},
    {19f, 69f,  87f},
    {20f, 85f,  87f},
    {30f, 85f,  87f},
    {39f, 69f,  87f},
    {40f, 85f,  87f},
    {50f, 85f,  87f},
    {59f, 69f,  87f},
    {60f, 85f,  87f},
    {70f, 85f,  87f},
    {79f, 69f,  87f},
    {100f, 85f,  87f},
    {110f, 85f,  87f},
    {119f, 69f,  87f},
    {140f, 85f,  87f},
    {150f, 85f,  87f},
    {159f, 69f,  87f},
    {160f, 85f,  87f},
    {170f, 85f,  87f},
    {179f, 69f,  87f},
    {180f, 85f,  87f},
    {190f, 85f,  87f},
    {199f, 69f,  87f},
    {200f, 85f,  87f},
    {210f, 85f,  87f},
    {219f, 69f,  87f},
    {220f, 85f,  87f},
    {230f, 85f,  87f},
    {239f, 69f,  87f},
    {260f, 85f,  87f},
    {270f, 85f,  87f},
    {279f, 69f,  87f},
    {280f, 85f,  87f},
    {290f, 85f,  87f},
    {299f, 69f,  87f},
    {300f, 85f,  87f},
    {310f, 85f,  87f},
    {319f, 69f,  87f},
    {320f, 85f,  87f},
    {330f, 85f,  87f},
    {339f, 69f,  87f},
    {340f, 85f,  87f},
    {350f, 85f,  87f},
    {360f, 69f,  87f},
    {0f, 85f,  73f},
    {10f, 85f,  73f},
    {19f, 69f,  73f},
    {20f, 85f,  73f},
    {30f, 85f,  73f},
    {39f, 69f,  73f},
    {40f, 85f,  73f},
    {50f, 85f,  73f},
    {59f, 69f,  73f},
    {60f, 85f,  73f},
    {70f, 85f,  73f},
    {79f, 69f,  73f},
    {100f, 85f,  73f},
    {110f, 85f,  73f},
    {119f, 69f,  73f},
    {140f, 85f,  73f},
    {150f, 85f,  73f},
    {159f, 69f,  73f},
    {160f, 85f,  73f},
    {170f, 85f,  73f},
    {179f, 69f,  73f},
    {180f, 85f,  73f},
    {190f, 85f,  73f},
    {199f, 69f,  73f},
    {200f, 85f,  73f},
    {210f, 85f,  73f},
    {219f, 69f,  73f},
    {220f, 85f,  73f},
    {230f, 85f,  73f},
    {239f, 69f,  73f},
    {260f, 85f,  73f},
    {270f, 85f,  73f},
    {279f, 69f,  73f},
    {280f, 85f,  73f},
    {290f, 85f,  73f},
    {299f, 69f,  73f},
    {300f, 85f,  73f},
    {310f, 85f,  73f},
    {319f, 69f,  73f},
    {320f, 85f,  73f},
    {330f, 85f,  73f},
    {339f, 69f,  73f},
    {340f, 85f,  73f},
    {350f, 85f,  73f},
    {360f, 69f,  73f},
    {0f, 85f,  63f},
    {10f, 85f,  63f},
    {19f, 69f,  63f},
    {20f, 85f,  63f},
    {30f, 85f,  63f},
    {39f, 69f,  63f},
    {40f, 85f,  63f},
    {50f, 85f,  63f},
    {59f, 69f,  63f},
    {60f, 85f,  63f},
    {70f, 85f,  63f},
    {79f, 69f,  63f},
    {100f, 85f,  63f},
    {110f, 85f,  63f},
    {119f, 69f,  63f},
    {140f, 85f,  63f},
    {150f, 85f,  63f},
    {159f, 69f,  63f},
    {160f, 85f,  63f},
    {170f, 85f,  63f},
    {179f, 69f,  63f},
    {180f, 85f,  63f},
    {190f, 85f,  63f},
    {199f, 69f,  63f},
    {200f, 85f,  63f},
    {210f, 85f,  63f},
    {219f, 69f,  63f},
    {220f, 85f,  63f},
    {230f, 85f,  63f},
    {239f, 69f,  63f},
    {260f, 85f,  63f},
    {270f, 85f,  63f},
    {279f, 69f,  63f},
    {280f, 85f,  63f},
    {290f, 85f,  63f},
    {299f, 69f,  63f},
    {300f, 85f,  63f},
    {310f, 85f,  63f},
    {319f, 69f,  63f},
    {320f, 85f,  63f},
    {330f, 85f,  63f},
    {339f, 69f,  63f},
    {340f, 85f,  63f},
    {350f, 85f,  63f},
    {360f, 69f,  63f},
    {0f, 85f,  55f},
    {10f, 85f,  55f},
    {19f, 69f,  55f},
    {20f, 85f,  55f},
    {30f, 85f,  55f},
    {39f, 69f,  55f},
    {40f, 85f,  55f},
    {50f, 85f,  55f},
    {59f, 69f,  55f},
    {60f, 85f,  55f},
    {70f, 85f,  55f},
    {79f, 69f,  55f},
    {100f, 85f,  55f},
    {110f, 85f,  55f},
    {119f, 69f,  55f},
    {140f, 85f,  55f},
    {150f, 85f,  55f},
    {159f, 69f,  55f},
    {160f, 85f,  55f},
    {170f, 85f,  55f},
    {179f, 69f,  55f},
    {180f, 85f,  55f},
    {190f, 85f,  55f},
    {199f, 69f,  55f},
    {200f, 85f,  55f},
    {210f, 85f,  55f},
    {219f, 69f,  55f},
    {220f, 85f,  55f},
    {230f, 85f,  55f},
    {239f, 69f,  55f},
    {260f, 85f,  55f},
    {270f, 85f,  55f},
    {279f, 69f,  55f},
    {280f, 85f,  55f},
    {290f, 85f,  55f},
    {299f, 69f,  55f},
    {300f, 85f,  55f},
    {310f, 85f,  55f},
    {319f, 69f,  55f},
    {320f, 85f,  55f},
    {330f, 85f,  55f},
    {339f, 69f,  55f},
    {340f, 85f,  55f},
    {350f, 85f,  55f},
    {360f, 69f,  55f},
    {0f, 85f,  45f},
    {10f, 85f,  45f},
    {19f, 69f,  45f},
    {20f, 85f,  45f},
    {30f, 85f,  45f},
    {39f, 69f,  45f},
    {40f, 85f,  45f},
    {50f, 85f,  45f},
    {59f, 69f,  45f},
    {60f, 85f,  45f},
    {70f, 85f,  45f},
    {79f, 69f,  45f},
    {100f, 85f,  45f},
    {110f, 85f,  45f},
    {119f, 69f,  45f},
    {140f, 85f,  45f},
    {150f, 85f,  45f},
    {159f, 69f,  45f},
    {160f, 85f,  45f},
    {170f, 85f,  45f},
    {179f, 69f,  45f},
    {180f, 85f,  45f},
    {190f, 85f,  45f},
    {199f, 69f,  45f},
    {200f, 85f,  45f},
    {210f, 85f,  45f},
    {219f, 69f,  45f},
    {220f, 85f,  45f},
    {230f, 85f,  45f},
    {239f, 69f,  45f},
    {260f, 85f,  45f},
    {270f, 85f,  45f},
    {279f, 69f,  45f},
    {280f, 85f,  45f},
    {290f, 85f,  45f},
    {299f, 69f,  45f},
    {300f, 85f,  45f},
    {310f, 85f,  45f},
    {319f, 69f,  45f},
    {320f, 85f,  45f},
    {330f, 85f,  45f},
    {339f, 69f,  45f},
    {340f, 85f,  45f},
    {350f, 85f,  45f},
    {360f, 69f,  45f},
    {0f, 85f,  30f},
    {10f, 85f,  30f},
    {19f, 69f,  30f},
    {20f, 85f,  30f},
    {30f, 85f,  30f},
    {39f, 69f,  30f},
    {40f, 85f,  30f},
    {50f, 85f,  30f},
    {59f, 69f,  30f},
    {60f, 85f,  30f},
    {70f, 85f,  30f},
    {79f, 69f,  30f},
    {100f, 85f,  30f},
    {110f, 85f,  30f},
    {119f, 69f,  30f},
    {140f, 85f,  30f},
    {150f, 85f,  30f},
    {159f, 69f,  30f},
    {160f, 85f,  30f},
    {170f, 85f,  30f},
    {179f, 69f,  30f},
    {180f, 85f,  30f},
    {190f, 85f,  30f},
    {199f, 69f,  30f},
    {200f, 85f,  30f},
    {210f, 85f,  30f},
    {219f, 69f,  30f},
    {220f, 85f,  30f},
    {230f, 85f,  30f},
    {239f, 69f,  30f},
    {260f, 85f,  30f},
    {270f, 85f,  30f},
    {279f, 69f,  30f},
    {280f, 85f,  30f},
    {290f, 85f,  30f},
    {299f, 69f,  30f},
    {300f, 85f,  30f},
    {310f, 85f,  30f},
    {319f, 69f,  30f},
    {320f, 85f,  30f},
    {330f, 85f,  30f},
    {339f, 69f,  30f},
    {340f, 85f,  30f},
    {350f, 85f,  30f},
    {360f, 69f,  30f},
    {0f, 85f,  15f},
    {10f, 85f,  15f},
    {19f, 69f,  15f},
    {20f, 85f,  15f},
    {30f, 85f,  15f},
    {39f, 69f,  15f},
    {40f, 85f,  15f},
    {50f, 85f,  15f},
    {59f, 69f,  15f},
    {60f, 85f,  15f},
    {70f, 85f,  15f},
    {79f, 69f,  15f},
    {100f, 85f,  15f},
    {110f, 85f,  15f},
    {119f, 69f,  15f},
    {140f, 85f,  15f},
    {150f, 85f,  15f},
    {159f, 69f,  15f},
    {160f, 85f,  15f},
    {170f, 85f,  15f},
    {179f, 69f,  15f},
    {180f, 85f,  15f},
    {190f, 85f,  15f},
    {199f, 69f,  15f},
    {200f, 85f,  15f},
    {210f, 85f,  15f},
    {219f, 69f,  15f},
    {220f, 85f,  15f},
    {230f, 85f,  15f},
    {239f, 69f,  15f},
    {260f, 85f,  15f},
    {270f, 85f,  15f},
    {279f, 69f,  15f},
    {280f, 85f,  15f},
    {290f, 85f,  15f},
    {299f, 69f,  15f},
    {300f, 85f,  15f},
    {310f, 85f,  15f},
    {319f, 69f,  15f},
    {320f, 85f,  15f},
    {330f, 85f,  15f},
    {339f, 69f,  15f},
    {340f, 85f,  15f},
    {350f, 85f,  15f},
    {360f, 69f,  15f}};

    /**
     * Runs the inherited HSV k-means with the cluster set from makeClusterGroupColorBandBased2 and
     * returns its array unchanged; later steps read each result's color and percentage.
     */
    static public DominantColorResult[] calculateDominantColors(Bitmap bitmap) {
        ColorExtractor.DominantColorResult[] mColorArray = ColorExtractor.kMeansHsv(bitmap, ColorExtractor.makeClusterGroupColorBandBased2());

        return mColorArray;


    }

    static public int[] calculateWatchfaceColorWithoutSameColorFilter(Bitmap bitmap) {
        ColorExtractor.DominantColorResult[] _mColorArray = calculateDominantColors(bitmap);
        DominantColorResult[] mColorArray = null;

        // Shallow copy: the result objects are shared, but the reordering below only touches this
        // copy, so the array from calculateDominantColors keeps its order.
        int length = _mColorArray.length;
        mColorArray = new DominantColorResult[length];
        for (int i = 0; i < length; i++)
            mColorArray[i] = _mColorArray[i];

        ColorExtractor.discardSameColorFromDominantColors(mColorArray, SAME_RGB_DISTANCE);

        // Only entries holding at least 5% take part, either as gray slots or as replacements.
        arrangeColorArrayColorColorBased(mColorArray, 0.05f);

        // Slots 0 to 2 are read directly, so at least three results are needed; fewer throw
        // ArrayIndexOutOfBoundsException. Gray slots that found no replacement are used as they
        // are.
        final int numberOfColor = 3;
        float[] hsv;
        float[][] hsvArray = new float[numberOfColor][];
        for (int i = 0; i < numberOfColor; i++) {
            hsvArray[i] = new float[3];
            hsv = hsvArray[i];
            Color.colorToHSV(mColorArray[i].color, hsv);
        }

        // Shifts can raise saturation or value by 0.05 a step with no cap here, unlike
        // calculateWatchfaceColor, which clamps afterwards.
        avoidSameColor(hsvArray, 10);


        int[] colorArray = new int[numberOfColor];
        for (int i = 0; i < numberOfColor; i++) {
            colorArray[i] = Color.HSVToColor(hsvArray[i]);
        }

        return colorArray;
    }

    // Snaps the brightness (V, as a percentage) to a fixed set of levels
    static public float[] getAdjustedColor(float[] hsv) {
        // Works in percent with bands inclusive at the top, e.g. 0.33 becomes 30 and 0.66 becomes
        // 65. The lowest band is lifted by 15 rather than fixed, e.g. 0.20 becomes 35, so dark
        // colors keep their order within 15–40; anything above 80 becomes 85.
        float v = 100 * hsv[2];
        if (v <= 25) {
            v += 15;
        } else if (v <= 40) {
            v = 30;
        } else if (v <= 50) {
            v = 45;
        } else if (v <= 60) {
            v = 55;
        } else if (v <= 70) {
            v = 65;
        } else if (v <= 80) {
            v = 75;
        } else {
            v = 85;
        }

        // Returns a new array and leaves the input untouched, so callers can reuse one scratch
        // buffer for hsv.
        return new float[]{hsv[0], hsv[1], v * 0.01F};
    }

    static public int[] calculateWatchfaceColor(Bitmap bitmap) {
        ColorExtractor.DominantColorResult[] _mColorArray = calculateDominantColors(bitmap);
        DominantColorResult[] mColorArray = null;

        // Same shallow copy as in the other pipeline, so the array from calculateDominantColors
        // keeps its order.
        int length = _mColorArray.length;
        mColorArray = new DominantColorResult[length];
        for (int i = 0; i < length; i++)
            mColorArray[i] = _mColorArray[i];

        ColorExtractor.discardSameColorFromDominantColors(mColorArray, SAME_RGB_DISTANCE);

        arrangeColorArrayColorColorBased(mColorArray, 0.05f);

        final int numberOfColor = 3;
        // Slot i takes entry i only when its share exceeds 0.1%, otherwise it repeats entry 0;
        // every slot then gets its value snapped.
        float[][] hsvArray = getAdjustedColorAboveMinimumPercentage(mColorArray, numberOfColor, 0.001f);

        avoidSameColor(hsvArray, 10);
        // Must follow avoidSameColor, whose shifts can push saturation and value past the limits;
        // e.g. a value raised to 0.90 comes back to 0.85.
        adjustBS(hsvArray);

        int[] colorArray = new int[numberOfColor];
        for (int i = 0; i < hsvArray.length; i++) {
            colorArray[i] = Color.HSVToColor(hsvArray[i]);
        }

        return colorArray;
    }

    /**
     * Used both for reordering results and for choosing the palette table, so a change here
     * affects both.
     */
    static boolean checkGrayScale(float[] hsv) {
        return ColorUtils.checkGayScale(hsv, 0);
    }

    // Moves the first non-gray color above the minimum percentage into each gray slot
    static void arrangeColorArrayColorColorBased(DominantColorResult[] dominantColorArray, float minimumPercentage) {
        float[] hsv = new float[3];
        for (int i = 0; i < dominantColorArray.length; i++) {
            // The first entry below the minimum ends the whole scan, so every later slot is left
            // as it is, even a gray one.
            if (dominantColorArray[i].percentage < minimumPercentage)
                return;

            Color.colorToHSV(dominantColorArray[i].color, hsv);
            if (checkGrayScale(hsv)) {
                for (int j = i + 1; j < dominantColorArray.length; j++) {
                    // Low-share candidates are skipped, so a color under the minimum is never
                    // promoted; with 0.05, an entry at 0.03 stays where it is.
                    if (dominantColorArray[j].percentage < minimumPercentage)
                        continue;
                    // The shared buffer is overwritten here; slot i's own HSV is not needed once
                    // the search begins.
                    Color.colorToHSV(dominantColorArray[j].color, hsv);
                    if (!checkGrayScale(hsv)) {
                        ArrayUtils.arrayChangePos(dominantColorArray, j, i);
                        // Stops at the first non-gray match, so each gray slot triggers at most
                        // one arrayChangePos call.
                        break;
                    }
                }
            }

        }


    }

    /**
     * Needs at least count entries in dominantColorArray. With minimum 0.001 and shares {0.6, 0.3,
     * 0.0005}, slots 0 and 1 use their own colors and slot 2 repeats color 0. avoidSameColor later
     * pushes that duplicate apart.
     */
    static float[][] getAdjustedColorAboveMinimumPercentage(DominantColorResult[] dominantColorArray, int count, float minimumPercentage) {
        float[] hsv = new float[3];
        float[][] hsvArray = new float[count][];
        for (int i = 0; i < count; i++) {
            hsvArray[i] = new float[3];
            // Colors at or below the minimum percentage fall back to the first color
            if (dominantColorArray[i].percentage > minimumPercentage) {
                Color.colorToHSV(dominantColorArray[i].color, hsv);
            } else {
                Color.colorToHSV(dominantColorArray[0].color, hsv);
            }
            // getAdjustedColor returns a fresh array, so the slots do not alias the shared hsv
            // buffer.
            hsvArray[i] = getAdjustedColor(hsv);
        }
        return hsvArray;
    }

    // Shifts each color until it is far enough (in RGB) from all the colors before it
    static void avoidSameColor(float[][] hsvArray, int sameColorDistance) {
        int[] rgbArray = new int[hsvArray.length];
        float[] step = new float[]{10, 0.05f, 0.05f};
        // Distances are compared squared, so a distance of 10 becomes a threshold of 100.
        int sameColorDistance_square = sameColorDistance * sameColorDistance;
        for (int i = 0; i < hsvArray.length; i++) {
            // hsv is the caller's row itself, so the shifts below change hsvArray in place.
            float[] hsv = hsvArray[i];
            int color = Color.HSVToColor(hsv);
            // Each color is compared only with the settled colors before it, so the first color is
            // never changed.
            for (int j = 0; j < i; j++) {
                int rgbCompare = rgbArray[j];
                // Each pass adds 10 degrees of hue and 0.05 of saturation and value. For example,
                // a copy of a hue-200 color moves to hue 210 after one pass, and more passes
                // follow while it is still too close. Hue wraps at 360.
                while (ColorUtils.colorDistance_rgb_sqaure2(color, rgbCompare) < sameColorDistance_square) {
                    hsv[0] += step[0];
                    hsv[1] += step[1];
                    hsv[2] += step[2];
                    if (hsv[0] >= 360)
                        hsv[0] -= 360;
                    color = Color.HSVToColor(hsv);

                }
            }

            // Stores the shifted color, so later entries are measured against it rather than the
            // original.
            rgbArray[i] = color;
        }
    }

    static void adjustBS(float[][] hsvArray) {
        for (int i = 0; i < hsvArray.length; i++) {
            // Saturation is kept in 0–0.85 and value in 0.25–0.85, e.g. a value of 0.15 becomes
            // 0.25.
            hsvArray[i][1] = Math.max(Math.min(hsvArray[i][1], 0.85f), 0);
            hsvArray[i][2] = Math.max(Math.min(hsvArray[i][2], 0.85f), 0.25f);
        }
    }

    /**
     * Both tables are non-empty, so null comes back only when no distance compares below
     * Double.MAX_VALUE, such as when every distance is NaN.
     */
    static public ClosestColorResult findClosestColorFromColorPalette(float[] hsv) {
        ClosestColorResult closestColorResult = new ClosestColorResult();

        float[][] pickedColorTable;
        float[] weightArray;
        if (checkGrayScale(hsv)) {
            pickedColorTable = MONO_COLOR_TABLE;

            // Hue weight 0 ignores hue for gray input, so only saturation and value choose among
            // the three gray rows.
            weightArray = new float[]{0f, 1f, 1f};

            closestColorResult.colorType = ColorType.MONO;
        } else {
            pickedColorTable = COLOR_TABLE;
            // Weights follow the table's channel order, hue first; hue here carries 3000 times the
            // weight of each percent channel.
            weightArray = new float[]{30f, 0.01f, 0.01f};

            closestColorResult.colorType = ColorType.COLOR;
        }

        // Tables keep saturation and value as percentages
        final float[] newColorArray = new float[]{hsv[0], hsv[1] * 100, hsv[2] * 100};

        int colorCount = pickedColorTable.length;

        double distance;
        double distanceMax = Double.MAX_VALUE;
        for (int colorIndex = 0; colorIndex < colorCount; colorIndex += 1) {
            distance = ColorUtils.colorDistance_hsv_square2(pickedColorTable[colorIndex], newColorArray, weightArray);

            // Strict comparison keeps the lower-index row on a tie.
            if (distance < distanceMax) {
                distanceMax = distance;
                closestColorResult.index = colorIndex;
            }
        }

        if (closestColorResult.index == -1) {
            return null;
        }

        // Saturation and value go back to the 0–1 range, so the result can go straight to
        // Color.HSVToColor; hue stays in degrees.
        closestColorResult.hsv = new float[]{pickedColorTable[closestColorResult.index][0],
                pickedColorTable[closestColorResult.index][1] * 0.01f,
                pickedColorTable[closestColorResult.index][2] * 0.01f};


        return closestColorResult;
    }

}
