/*
 * Chains brightness, contrast and saturation passes into one filter group, each starting at its
 * neutral setting (brightness 0, contrast 1, saturation 1), so the image is left as it is until a
 * setter moves a value. Each setter stores the number in a public field and then forwards it to
 * the matching child filter.
 */
package com.norvonia.glitchapp.GpuFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

public class AdjustFilter extends GPUImageFilterGroup {
    public GPUImageBrightnessFilter brightness;
    public float brightnessVal;
    public GPUImageContrastFilter contrast;
    public float contrastVal;
    public GPUImageSaturationFilter saturation;
    public float saturationVal;

    public void setBrightnessVal(float brightnessVal) {
        this.brightnessVal = brightnessVal;
        this.brightness.setBrightness(this.brightnessVal);
    }

    public void setContrastVal(float contrastVal) {
        this.contrastVal = contrastVal;
        this.contrast.setContrast(this.contrastVal);
    }

    public void setSaturationVal(float saturationVal) {
        this.saturationVal = saturationVal;
        this.saturation.setSaturation(this.saturationVal);
    }

    public AdjustFilter() {
        this.brightnessVal = 0.0f;
        this.contrastVal = 1.0f;
        this.saturationVal = 1.0f;
        this.brightness = new GPUImageBrightnessFilter(0.0f);
        this.contrast = new GPUImageContrastFilter(1.0f);
        this.saturation = new GPUImageSaturationFilter(1.0f);
        // The passes run in the order they are added: brightness, then contrast, then saturation.
        addFilter(this.brightness);
        addFilter(this.contrast);
        addFilter(this.saturation);
    }
}
