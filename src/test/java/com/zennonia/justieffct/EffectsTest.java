/*
 * Checks the effect sliders on the s9 disc over a reddish photo: saturation greys the corner,
 * alpha fades the disc, BG washes the photo white, and blur spreads the disc's edge. slide
 * releases the thumb, so each assert sees the render made on release.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class EffectsTest extends EditorTestCase {

    @Test
    public void eachSliderRendersItsEffectOnRelease() throws Exception {
        EditorActivity editor = open(photo(400, 300, Color.rgb(192, 64, 64)));
        filter(editor, R.id.b_s9);
        click(editor, R.id.ib_effect);
        int corner = shown(editor).getPixel(5, 5);

        slide(editor, R.id.seekSaturation, 128);
        int greyer = shown(editor).getPixel(5, 5);
        assertTrue("saturation blends in grey", Color.red(greyer) < Color.red(corner) && Color.green(greyer) > Color.green(corner));

        slide(editor, R.id.seekAlpha, 0);
        assertEquals("no overlay at alpha 0", greyer, shown(editor).getPixel(200, 150));
        slide(editor, R.id.seekAlpha, 255);
        assertEquals(Color.WHITE, shown(editor).getPixel(200, 150));

        slide(editor, R.id.seekBG, 255);
        assertEquals("the white wash covers the photo", Color.WHITE, shown(editor).getPixel(5, 5));
        slide(editor, R.id.seekBG, 0);

        Bitmap sharp = shown(editor);
        slide(editor, R.id.seekBlur, 25);
        Bitmap blurred = shown(editor);
        // x 385 lies 185 right of centre, just outside the disc and untouched by the sharp render;
        // x 370 lies just inside it.
        assertEquals(greyer, sharp.getPixel(200 + 185, 150));
        assertTrue("the blur spreads light past the disc's edge", brightness(blurred.getPixel(200 + 185, 150)) > brightness(greyer));
        assertTrue("and darkens it inside", brightness(blurred.getPixel(200 + 170, 150)) < brightness(sharp.getPixel(200 + 170, 150)));
    }
}
