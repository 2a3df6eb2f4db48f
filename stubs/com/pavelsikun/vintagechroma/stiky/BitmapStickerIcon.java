// Stand-in for the sticker library (not served here): an icon drawn at one corner of the current
// sticker; its position is the corner's index in Sticker.points().
package com.pavelsikun.vintagechroma.stiky;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTOM = 3;

    final int position;
    StickerIconEvent iconEvent;
    private final Drawable drawable;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    int radius() {
        return drawable.getIntrinsicWidth() / 2;
    }

    void draw(Canvas canvas, float x, float y) {
        drawable.setBounds((int) x - radius(), (int) y - radius(), (int) x + radius(), (int) y + radius());
        drawable.draw(canvas);
    }
}
