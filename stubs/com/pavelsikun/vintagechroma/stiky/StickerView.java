// Stand-in for the sticker library (not served here): a view over the photo that draws its
// stickers, the current one with its icons at its corners. A touch on a sticker makes it current
// and drags it, a touch on an icon runs that icon's event, two quick taps on a sticker are a
// double tap; a touch that hits nothing, or any touch while locked, is left to the views below.
package com.pavelsikun.vintagechroma.stiky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers in the order they were added and tests a touch against the current sticker's
 * icons before the stickers, topmost first; unlike the library, this stub handles one finger only,
 * so a two-finger pinch or rotate does nothing, and it draws no border around the current sticker.
 */
public class StickerView extends View {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private boolean locked;
    Sticker currentSticker;
    OnStickerOperationListener listener;

    private BitmapStickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private boolean moved;
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Sticker sticker) {
        // Only centres the sticker, whereas the library also scales it down to fit within the
        // view.
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        // The listener is called with no null check, so adding a sticker before
        // setOnStickerOperationListener throws here, while the library skips a missing listener.
        listener.onStickerAdded(sticker);
        invalidate();
    }

    public boolean removeCurrentSticker() {
        if (currentSticker == null) return false;
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        listener.onStickerDeleted(removed);
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    // Scales the current sticker about its centre by how far the finger is from it now, against
    // how far it was when the touch began.
    void zoomCurrentSticker(MotionEvent event) {
        // Only scales, whereas the library's zoom icon also rotates the sticker with the finger's
        // angle about its centre.
        float[] centre = currentSticker.points();
        float scale = (float) (Math.hypot(event.getX() - centre[8], event.getY() - centre[9]) / Math.hypot(downX - centre[8], downY - centre[9]));
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, centre[8], centre[9]);
    }

    void flipCurrentSticker() {
        currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
        currentSticker.flipped = !currentSticker.flipped;
        listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (currentSticker != null && !locked) {
            float[] pts = currentSticker.points();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, pts[2 * icon.position], pts[2 * icon.position + 1]);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) return null;
        float[] pts = currentSticker.points();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - pts[2 * icon.position], y - pts[2 * icon.position + 1]) <= icon.radius()) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    Sticker touched = findSticker(downX, downY);
                    if (touched == null) return false;
                    currentSticker = touched;
                    listener.onStickerTouchedDown(touched);
                    if (touched == lastTapSticker && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        lastTapSticker = null;
                        listener.onStickerDoubleTapped(touched);
                    } else {
                        lastTapSticker = touched;
                        lastTapTime = event.getEventTime();
                    }
                } else {
                    currentIcon.iconEvent.onActionDown(this, event);
                }
                downMatrix.set(currentSticker.matrix);
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (currentSticker != null) {
                    if (moved) listener.onStickerDragFinished(currentSticker);
                    else listener.onStickerClicked(currentSticker);
                }
                currentIcon = null;
                break;
        }
        invalidate();
        return true;
    }
}
