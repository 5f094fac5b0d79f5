package com.norvonia.glitchapp;

import java.io.File;

/**
 * A saved file whose natural order is newest first by last-modified time, so that sorting the
 * Glitch folder puts the most recent saves at the front.
 */
public class Pair implements Comparable<Pair> {
    public File f;

    public Pair(File file) {
        f = file;
    }

    @Override
    public int compareTo(Pair o) {
        return Long.compare(o.f.lastModified(), f.lastModified());
    }
}
