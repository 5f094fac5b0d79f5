// Part of a small working replacement for the colour picker library com.flask.colorpicker, which is
// not served: told of each colour the user taps in the dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
