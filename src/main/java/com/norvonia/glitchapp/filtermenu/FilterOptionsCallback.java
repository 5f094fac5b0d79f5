/*
 * Index callbacks for tapped filter cards; FilterActivity implements them.
 */
package com.norvonia.glitchapp.filtermenu;

interface FilterOptionsCallback {
    void onFilterChange(int filterIndex);

    void onVintageFilterChange(int vintageFilterIndex);

    void onGlitchFilterChange(int glitchFilterIndex);
}
