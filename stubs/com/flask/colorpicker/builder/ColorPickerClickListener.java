// Part of a small working replacement for the colour picker library com.flask.colorpicker, which is
// not served: the dialog's positive button hands it the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
