/*
 * Tests the two static helpers of GlitchRshiftFilters: channelShifts, which maps a channel code
 * and a shift to per-channel offsets, and bands, which turns seed rows into a flat float array of
 * bands.
 */
package com.norvonia.glitchapp.GpuFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class GlitchRshiftFiltersTest {

    @Test
    public void eachCodeShiftsItsChannels() {
        float s = 0.1f;
        // Single-letter codes shift one channel by s; doubled codes shift the other two channels
        // in opposite directions, so "rr" gives green +s and blue -s.
        assertArrayEquals(new float[]{s, 0, 0}, GlitchRshiftFilters.channelShifts("r", s), 0f);
        assertArrayEquals(new float[]{0, s, 0}, GlitchRshiftFilters.channelShifts("g", s), 0f);
        assertArrayEquals(new float[]{0, 0, s}, GlitchRshiftFilters.channelShifts("b", s), 0f);
        assertArrayEquals(new float[]{0, s, -s}, GlitchRshiftFilters.channelShifts("rr", s), 0f);
        assertArrayEquals(new float[]{s, 0, -s}, GlitchRshiftFilters.channelShifts("gg", s), 0f);
        assertArrayEquals(new float[]{s, -s, 0}, GlitchRshiftFilters.channelShifts("bb", s), 0f);
    }

    @Test
    public void onlyRowsBelowTheIntensityMakeBandsScaledByThickness() {
        // Rows follow the Seed layout: start %, height %, x offset %, threshold.
        double[][] rows = {{10, 20, 5, 10}, {50, 40, -8, 60}};
        // Intensity 0 passes no threshold, so no band is made.
        assertArrayEquals(new float[0], GlitchRshiftFilters.bands(rows, 0, 5), 0f);
        // Intensity 50 passes only the threshold 10, so there is one band of three floats: 0.1
        // from 10 %, then 0.15 at thickness 5, then 0.05 from 5 %.
        assertArrayEquals(new float[]{0.1f, 0.15f, 0.05f}, GlitchRshiftFilters.bands(rows, 50, 5), 1e-6f);
        // Intensity 61 passes both thresholds, giving two bands in row order; at thickness 20, the
        // second floats become 0.3 and 0.9.
        assertArrayEquals(new float[]{0.1f, 0.3f, 0.05f, 0.5f, 0.9f, -0.08f},
                GlitchRshiftFilters.bands(rows, 61, 20), 1e-6f);
    }
}
