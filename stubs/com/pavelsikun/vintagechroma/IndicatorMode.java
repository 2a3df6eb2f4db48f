// Stand-in for the colour dialog library (not served here): channel values are shown in decimal.
package com.pavelsikun.vintagechroma;

public enum IndicatorMode {
    DECIMAL
}
