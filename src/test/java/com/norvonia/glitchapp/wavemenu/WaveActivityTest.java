/*
 * Runs the shared BandScreenTest cases against WaveActivity.
 */
package com.norvonia.glitchapp.wavemenu;

import com.norvonia.glitchapp.BandScreenTest;

public class WaveActivityTest extends BandScreenTest {
    public WaveActivityTest() {
        super(WaveActivity.class);
    }
}
