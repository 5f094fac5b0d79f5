/*
 * An empty deprecated class with no fields, methods or supertype.
 */
package com.norvonia.glitchapp.GpuFilter;

@Deprecated
public class BlendDarkerColor {
}
