// Stand-in for the colour dialog library (not served here): the one colour mode the editor uses.
package com.pavelsikun.vintagechroma.colormode;

public enum ColorMode {
    RGB
}
