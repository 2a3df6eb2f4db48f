// Stand-in for the sticker library (not served here): something drawn on a StickerView, placed
// by its matrix.
package com.pavelsikun.vintagechroma.stiky;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    // The mapped left-top, right-top, left-bottom, right-bottom corners and centre, as x,y pairs;
    // a flipped sticker's left is its own right side.
    float[] points() {
        float left = flipped ? getWidth() : 0, right = flipped ? 0 : getWidth();
        float[] pts = {left, 0, right, 0, left, getHeight(), right, getHeight(), getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return pts;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
