// Stand-in for the sticker library (not served here): what an icon does as it is touched.
package com.pavelsikun.vintagechroma.stiky;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
