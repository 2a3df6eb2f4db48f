// Stand-in for the sticker library (not served here): dragging the icon scales the sticker.
package com.pavelsikun.vintagechroma.stiky;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.listener.onStickerZoomFinished(stickerView.currentSticker);
    }
}
