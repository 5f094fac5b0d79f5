/*
 * A deprecated subclass of BlendFilter that adds no members.
 */
package com.norvonia.glitchapp.GpuFilter;

@Deprecated
public class BlendVividLight extends BlendFilter {
}
