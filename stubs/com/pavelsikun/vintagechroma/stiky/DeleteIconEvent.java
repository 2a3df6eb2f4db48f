// Stand-in for the sticker library (not served here): lifting on the icon removes the sticker.
package com.pavelsikun.vintagechroma.stiky;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
