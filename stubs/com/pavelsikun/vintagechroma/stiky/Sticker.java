// Stand-in for the sticker library (not served here): something drawn on a StickerView, placed
// by its matrix.
package com.pavelsikun.vintagechroma.stiky;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    // The mapped points of the sticker's own (0,0), (w,0), (0,h), (w,h) and centre, as x,y pairs.
    float[] points() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight(), getWidth() / 2f, getHeight() / 2f};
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
