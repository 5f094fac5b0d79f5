/*
 * Activity that only inflates the filter-type layout when created and adds no behaviour of its
 * own.
 */
package com.norvonia.glitchapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FilterType extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_type);
    }
}
