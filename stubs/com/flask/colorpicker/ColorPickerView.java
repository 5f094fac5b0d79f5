// Part of a small working replacement for the colour picker library com.flask.colorpicker, which is
// not served: only the wheel type the app names. The replacement's dialog lays its colours out as
// a grid of swatches, whatever the wheel type.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
