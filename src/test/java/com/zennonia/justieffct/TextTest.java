/*
 * Tests the text sticker, from the text dialog to its icons. The tests type into the latest dialog
 * and press a button. They then render the sticker view and find white text and the three coloured
 * icons by exact pixel colour. Each gesture is sent at the centroid of the colour it targets. A
 * flip is checked twice for a round trip, a drag on the scale icon must enlarge the text, a double
 * tap must reopen the dialog, and the close icon must remove it. A second test checks that empty
 * OK and Cancel add no text.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextTest extends EditorTestCase {

    /**
     * Depth-first search in child order. It returns the first EditText found, or null if the tree
     * holds none.
     */
    static EditText input(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // Types into the text dialog that is showing and presses OK or Cancel.
    static void answer(String text, int button) {
        // The cast assumes the latest dialog is a support AlertDialog, which is what gives
        // getButton by DialogInterface button constant.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        input(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    // Where a colour is drawn on the view: the middle of its pixels, or null.
    static float[] find(Bitmap drawn, int color) {
        // Sums the coordinates of exactly matching pixels. The third element is the match count,
        // used by the tests as an area. For example, matches at (2,3) and (4,5) give {3, 4, 2}.
        // Anti-aliased edge pixels differ from the exact colour, so they are not counted.
        float x = 0, y = 0;
        int n = 0;
        for (int j = 0; j < drawn.getHeight(); j++) {
            for (int i = 0; i < drawn.getWidth(); i++) {
                if (drawn.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return n == 0 ? null : new float[]{x / n, y / n, n};
    }

    /**
     * All three events share one down and event time. With dx and dy at 0 this is a tap; otherwise
     * it is a drag whose move and up end at the offset point.
     */
    static void tap(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Matching is exact, so the icons must be drawn in precisely these RGB values for find to
     * locate them.
     */
    static final int CLOSE = Color.rgb(229, 57, 53), SCALE = Color.rgb(30, 136, 229), FLIP = Color.rgb(67, 160, 71);

    @Test
    public void textBecomesAWhiteStickerThatFontsRebuildAndItsIconsDeleteZoomAndFlip() throws Exception {
        EditorActivity editor = open();
        View stickers = editor.findViewById(R.id.sticker_view);
        click(editor, R.id.ib_text);
        answer("Snow", DialogInterface.BUTTON_POSITIVE);
        Bitmap text = drawn(stickers);
        float[] white = find(text, Color.WHITE);
        // More than 50 white pixels are required, so a few stray white pixels cannot pass as text.
        assertTrue("white text on the photo", white != null && white[2] > 50);
        assertTrue(find(text, CLOSE) != null && find(text, SCALE) != null && find(text, FLIP) != null);

        click(editor, R.id.b_tf5);
        Bitmap font = drawn(stickers);
        assertFalse("another font draws other letters", text.sameAs(font));
        assertTrue(find(font, Color.WHITE)[2] > 50);

        float[] flip = find(font, FLIP);
        // The flip icon is located once on the font image and reused for the second tap, since one
        // flip leaves the icons where they were.
        tap(stickers, flip[0], flip[1], 0, 0);
        Bitmap flipped = drawn(stickers);
        assertFalse(font.sameAs(flipped));
        // The white counts may differ by up to 20, allowing for rounding when the letters are
        // mirrored.
        assertEquals("mirrored, the same letters", find(font, Color.WHITE)[2], find(flipped, Color.WHITE)[2], 20);
        tap(stickers, flip[0], flip[1], 0, 0);
        // A second flip must restore the image pixel for pixel.
        assertTrue(font.sameAs(drawn(stickers)));

        float[] scale = find(font, SCALE);
        // Dragging the scale icon 30 pixels right and down must grow the white area by more than
        // half.
        tap(stickers, scale[0], scale[1], 30, 30);
        assertTrue("zoomed, more white", find(drawn(stickers), Color.WHITE)[2] > find(font, Color.WHITE)[2] * 1.5);

        Dialog before = ShadowDialog.getLatestDialog();
        float[] middle = find(drawn(stickers), Color.WHITE);
        // Two taps at the text's centroid form the double tap. The dialog object is compared by
        // identity, so a new one must have appeared.
        tap(stickers, middle[0], middle[1], 0, 0);
        tap(stickers, middle[0], middle[1], 0, 0);
        assertNotSame("a double tap opens the text dialog", before, ShadowDialog.getLatestDialog());
        answer("", DialogInterface.BUTTON_NEGATIVE);

        // Afterwards, no white pixel at all may remain, which means the whole sticker is gone and
        // not just its icons.
        float[] close = find(drawn(stickers), CLOSE);
        tap(stickers, close[0], close[1], 0, 0);
        assertEquals("deleted", null, find(drawn(stickers), Color.WHITE));
    }

    @Test
    public void emptyOkAndCancelLeaveThePhotoWithoutText() throws Exception {
        EditorActivity editor = open();
        View stickers = editor.findViewById(R.id.sticker_view);
        click(editor, R.id.ib_text);
        answer("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, find(drawn(stickers), Color.WHITE));
        // Empty text with OK still records the empty string, even though nothing is drawn.
        assertEquals("", editor.theText);

        click(editor, R.id.ib_text);
        answer("Snow", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, find(drawn(stickers), Color.WHITE));
        assertFalse(editor.tProtect);
    }
}
