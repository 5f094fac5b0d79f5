package com.norvonia.glitchapp;

/**
 * An entry of ImageItems' list. Nothing on it is called.
 */
public class ImageItem {
}
