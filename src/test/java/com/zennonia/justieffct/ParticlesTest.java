/*
 * Tests the particle window: it draws glowing dots instead of an overlay disc, the slider sets how
 * many appear, generate redraws them, and a pinch previews a new dot size.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class ParticlesTest extends EditorTestCase {

    // All the light the particles add to the grey photo.
    static long light(Bitmap shown) {
        long sum = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            // Subtracts grey's 192 from each pixel, so the sum is the brightness the particles
            // add; darker pixels lower it.
            for (int x = 0; x < shown.getWidth(); x++) sum += brightness(shown.getPixel(x, y)) - brightness(GREY);
        }
        return sum;
    }

    @Test
    public void createWindowMakesBlurredDotsTheSliderSetsHowManyAndGenerateRedraws() throws Exception {
        EditorActivity editor = open();
        click(editor, R.id.ib_create_snow);
        Bitmap first = shown(editor);
        assertTrue("the dots glow", light(first) > 0);
        assertTrue("no overlay disc in the middle", brightness(first.getPixel(200, 150)) < 3 * 250);

        slide(editor, R.id.seekParticles, 0);
        long five = light(shown(editor));
        slide(editor, R.id.seekParticles, 95);
        long hundred = light(shown(editor));
        // Slider positions 0 and 95 give the counts the test calls five and a hundred, and the
        // added light must grow more than fourfold between them.
        assertTrue(five + " < " + hundred, five * 4 < hundred);

        Bitmap before = shown(editor);
        click(editor, R.id.b_generate);
        assertFalse("generate draws them anew", before.sameAs(shown(editor)));
    }

    @Test
    public void pinchAfterTheSliderResizesTheParticles() throws Exception {
        EditorActivity editor = open();
        click(editor, R.id.ib_create_snow);
        slide(editor, R.id.seekParticles, 20);

        pinch(editor, 200, 260, false);
        Bitmap preview = shown(editor);
        int radius = 0;
        while (preview.getPixel(200 + radius + 1, 150) == Color.WHITE) radius++;
        assertTrue("spreading grows the dot from 25, got " + radius, radius > 25);

        pinch(editor, 260, 200, false);
        preview = shown(editor);
        assertEquals(Color.WHITE, preview.getPixel(200, 150));
        // After pinching back in, the centre stays white but the pixel at the earlier radius is
        // fully transparent.
        assertEquals("pinching in shrinks it", 0, Color.alpha(preview.getPixel(200 + radius, 150)));
    }
}
