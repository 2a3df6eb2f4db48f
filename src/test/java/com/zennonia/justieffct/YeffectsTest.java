/*
 * Unit tests calling the static Yeffects methods on solid-colour bitmaps under native graphics.
 * The cases cover resizing, snow blending with tint, alpha and blur, the mask, and layer merging.
 * Snow's blur goes through the ScriptIntrinsicBlur class in the RenderScript package under stubs,
 * which blurs in Java. Yeffects keeps layers in static fields that outlive a test, so they are
 * cleared before each one and set explicitly where a test needs them. Expected values are traced
 * per pixel, for example a screened white over grey at half alpha.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YeffectsTest {

    /**
     * Each channel is 0x40, which is 64.
     */
    static final int GREY = 0xFF404040;

    static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Every argument but colour, alpha and blur is fixed at false or 0, so the tests vary only
     * those three.
     */
    static Bitmap snow(Bitmap org, Bitmap overlay, int color, int alpha, int blur) {
        return Yeffects.applySnow(org, overlay, false, 0, 0, color, 0, 0, 0, alpha, 0, blur, RenderScript.create(RuntimeEnvironment.getApplication()));
    }

    @Before
    public void noLayers() {
        // Static fields persist between tests in one JVM, so a layer left by the merge test would
        // otherwise leak into the others.
        Yeffects.bmpCurrentLayer = null;
        Yeffects.bmpNextLayer = null;
    }

    @Test
    public void resizeScalesTheLongerSideDownToTheLimitOnly() {
        // The longer side is 4000, giving a scale of 1500/4000 = 0.375. The other side becomes
        // 3000 × 0.375 = 1125.
        Bitmap wide = Yeffects.getResizedBitmap(filled(4000, 3000, GREY), 1500);
        assertEquals(1500, wide.getWidth());
        assertEquals(1125, wide.getHeight());
        Bitmap tall = Yeffects.getResizedBitmap(filled(3000, 4000, GREY), 1500);
        assertEquals(1125, tall.getWidth());
        assertEquals(1500, tall.getHeight());
        Bitmap small = filled(800, 600, GREY);
        // A non-square bitmap within the limit comes back as the same object.
        assertSame(small, Yeffects.getResizedBitmap(small, 1500));
        Bitmap square = filled(800, 800, GREY);
        // A square under the limit still comes back as a new bitmap of the same size. A square
        // over the limit is scaled to it on both sides.
        assertNotSame(square, Yeffects.getResizedBitmap(square, 1500));
        assertEquals(800, Yeffects.getResizedBitmap(square, 1500).getWidth());
        assertEquals(500, Yeffects.getResizedBitmap(square, 500).getHeight());
        assertNull(Yeffects.getResizedBitmap(null, 1500));
    }

    @Test
    public void snowScreensTheOverlayOnThePhotoAndColoursTintItsMidTones() {
        Bitmap overlay = filled(100, 100, Color.BLACK);
        overlay.setPixel(10, 10, Color.WHITE);
        overlay.setPixel(50, 50, Color.rgb(128, 128, 128));
        // Colour 0 means no tint. Under a screen blend, black overlay leaves the grey photo as it
        // is, and white overlay gives white.
        Bitmap plain = snow(filled(100, 100, GREY), overlay, 0, 255, 0);
        assertEquals("black leaves the photo", GREY, plain.getPixel(90, 90));
        assertEquals("white lights it", Color.WHITE, plain.getPixel(10, 10));

        Bitmap red = snow(filled(100, 100, GREY), overlay, Color.RED, 255, 0);
        assertEquals(Color.WHITE, red.getPixel(10, 10));
        assertEquals(GREY, red.getPixel(90, 90));
        // Mid grey in the overlay is tinted toward red: red must rise above 250 while green stays
        // below 80.
        assertTrue(Integer.toHexString(red.getPixel(50, 50)), Color.red(red.getPixel(50, 50)) > 250 && Color.green(red.getPixel(50, 50)) < 80);

        Bitmap half = snow(filled(100, 100, GREY), overlay, 0, 128, 0);
        int lit = half.getPixel(10, 10);
        // At alpha 128, white screened over grey lands near 64 + (255 − 64) × 128/255 ≈ 160, hence
        // the 140 to 180 window.
        assertTrue(Integer.toHexString(lit), Color.red(lit) > 140 && Color.red(lit) < 180);
    }

    @Test
    public void blurSpreadsALonePixelFadingWithDistance() {
        Bitmap overlay = filled(100, 100, Color.BLACK);
        overlay.setPixel(50, 50, Color.WHITE);
        // The photo is black, so the output is the blurred overlay alone. The centre loses
        // brightness to its neighbours and cannot stay 255.
        Bitmap blurred = snow(filled(100, 100, Color.BLACK), overlay, 0, 255, 5);
        int centre = Color.red(blurred.getPixel(50, 50));
        assertTrue(centre > 0 && centre < 255);
        int last = centre;
        for (int d = 1; d <= 4; d++) {
            int next = Color.red(blurred.getPixel(50 + d, 50));
            assertTrue(d + ": " + next, next > 0 && next <= last);
            // Horizontal and vertical neighbours at the same distance must match within 1, showing
            // the spread is round.
            assertEquals("round", next, Color.red(blurred.getPixel(50, 50 - d)), 1);
            last = next;
        }
        assertTrue(last < centre);
        // Twenty pixels out, the blur must have faded to exactly 0.
        assertEquals(0, Color.red(blurred.getPixel(50 + 20, 50)));
    }

    @Test
    public void maskDarkensItsInsideOrWhenInvertedItsOutside() {
        Bitmap white = filled(200, 200, Color.WHITE);
        // With no offset, the darkened area covers the centre (100,100) and leaves the corner
        // (0,0) white. Inverting swaps the two.
        Bitmap mask = Yeffects.applyMask(white, 1, 0, 0, 100, false, 0);
        assertEquals(Color.BLACK, mask.getPixel(100, 100));
        assertEquals(Color.WHITE, mask.getPixel(0, 0));
        Bitmap inverted = Yeffects.applyMask(white, 1, 0, 0, 100, true, 0);
        assertEquals(Color.WHITE, inverted.getPixel(100, 100));
        assertEquals(Color.BLACK, inverted.getPixel(0, 0));
        // Shifting by 60 moves the dark area right, so x = 160 is dark and x = 40 stays light.
        Bitmap moved = Yeffects.applyMask(white, 1, 60, 0, 100, false, 0);
        assertEquals(Color.WHITE, moved.getPixel(40, 100));
        assertEquals(Color.BLACK, moved.getPixel(160, 100));
    }

    @Test
    public void mergeScreensTheResultOverTheLayerBelow() {
        Yeffects.bmpCurrentLayer = filled(100, 100, Color.RED);
        // The width and height are set to match the 100x100 result before merging.
        Yeffects.e_width = 100;
        Yeffects.e_height = 100;
        Bitmap result = filled(100, 100, Color.BLACK);
        result.setPixel(10, 10, Color.WHITE);
        Bitmap merged = Yeffects.mergeLayers(result, 0, 0, 255);
        // The result is screened over the layer: black keeps the red layer, and white stays white.
        assertEquals("black keeps the layer", Color.RED, merged.getPixel(50, 50));
        assertEquals(Color.WHITE, merged.getPixel(10, 10));

        Yeffects.bmpCurrentLayer = filled(100, 60, Color.RED);
        // The 60-tall layer shifted 20 down covers row 70 but not row 90. Row 90 therefore shows
        // only the black result.
        merged = Yeffects.mergeLayers(result, 0, -20, 255);
        assertEquals("a wide layer is moved down into the square", Color.RED, merged.getPixel(50, 70));
        assertEquals("and the result screened over it", Color.BLACK, merged.getPixel(50, 90));
    }
}
