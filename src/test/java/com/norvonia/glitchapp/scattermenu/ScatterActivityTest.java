/*
 * Runs the shared BandScreenTest checks against ScatterActivity.
 */
package com.norvonia.glitchapp.scattermenu;

import com.norvonia.glitchapp.BandScreenTest;

public class ScatterActivityTest extends BandScreenTest {
    public ScatterActivityTest() {
        super(ScatterActivity.class);
    }
}
