/*
 * Checks how the editor handles touches anywhere on its window after a filter is applied. Each
 * touch is dispatched to the activity at the fixed point (160, 150). Down locks the sticker view
 * and up unlocks it. Whether lifting re-rendered is told by object identity of the shown bitmap.
 * Without a mask the same bitmap remains; with one, a new bitmap with identical pixels appears.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import com.pavelsikun.vintagechroma.stiky.StickerView;

public class TouchTest extends EditorTestCase {

    static void touch(EditorActivity editor, int action) {
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 160, 150, 0));
        idle();
    }

    @Test
    public void liftingRendersAgainWhileAMaskIsOnAndEachTouchFlipsTheStickerLock() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_s9);
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);
        Bitmap plain = shown(editor);
        touch(editor, MotionEvent.ACTION_DOWN);
        assertTrue(stickers.isLocked());
        touch(editor, MotionEvent.ACTION_UP);
        assertFalse(stickers.isLocked());
        // assertSame compares objects, so any re-render, even with equal pixels, would fail here.
        assertSame("no mask, no particles: lifting renders nothing", plain, shown(editor));

        click(editor, R.id.ib_mask);
        click(editor, R.id.ib_mask1);
        Bitmap masked = shown(editor);
        touch(editor, MotionEvent.ACTION_DOWN);
        assertSame(masked, shown(editor));
        touch(editor, MotionEvent.ACTION_UP);
        assertNotSame("lifting renders", masked, shown(editor));
        // The new render has the same pixels as before, because nothing changed between the two
        // renders.
        assertTrue(masked.sameAs(shown(editor)));
    }
}
