// Stand-in for the colour dialog library (not served here): told of the colour picked on OK.
package com.pavelsikun.vintagechroma;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
