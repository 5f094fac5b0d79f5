package com.norvonia.glitchapp.util;

/**
 * Seed tables for the glitch bands, picked by the seed slider (index 0 to 4). Each row is
 * {start % of the height, band height %, x offset % of the width, threshold}; a row makes a band
 * only when the intensity is above its threshold. GlitchRshiftFilters draws at most four bands.
 */
public class Seed {
    public static final double[][][] seedArray = {
            {{10, 20, 5, 10}, {45, 15, -8, 40}, {75, 25, 10, 70}},
            {{5, 30, -6, 20}, {50, 20, 12, 50}, {85, 10, -4, 80}},
            {{20, 10, 15, 0}, {35, 25, -10, 30}, {65, 15, 6, 60}, {90, 8, -12, 90}},
            {{0, 40, 8, 25}, {60, 30, -15, 55}},
            {{15, 12, -5, 15}, {30, 18, 9, 35}, {55, 20, -7, 55}, {80, 15, 4, 75}}
    };
}
