/*
 * Checks the thirty overlays of the filter window and the random button on the grey 400x300 photo.
 * Overlays are told apart by the colour at the centre and by how far they light the middle row and
 * column.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class FilterTest extends EditorTestCase {

    // The light of each pack's overlays screened onto the grey photo: s white, b blue, m green, p pink.
    static int packColor(char pack) {
        switch (pack) {
            case 's': return Color.rgb(255, 255, 255);
            case 'b': return Color.rgb(160, 214, 255);
            case 'm': return Color.rgb(184, 255, 184);
            default: return Color.rgb(255, 160, 208);
        }
    }

    /**
     * Compares blue, green and red at shifts 0, 8 and 16, each within 3, and skips alpha to allow
     * for rounding in the blend.
     */
    static void assertColor(String what, int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(what, (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 3);
        }
    }

    // The overlay's shape: how much of the middle row and column it lights.
    static String shape(Bitmap shown) {
        int row = 0, column = 0;
        // Row and column counts plus the centre colour in hex form the key, for example "400x120
        // ffffffff"; two overlays differ if any part differs.
        for (int x = 0; x < shown.getWidth(); x++) if (shown.getPixel(x, 150) != GREY) row++;
        for (int y = 0; y < shown.getHeight(); y++) if (shown.getPixel(200, y) != GREY) column++;
        return row + "x" + column + " " + Integer.toHexString(shown.getPixel(200, 150));
    }

    @Test
    public void filterWindowRendersS1AtOnceAndEachButtonScreensItsOverlay() throws Exception {
        EditorActivity editor = open();
        click(editor, R.id.ib_filter);
        Bitmap first = shown(editor);
        assertColor("s1 at the centre", packColor('s'), first.getPixel(200, 150));
        assertEquals("the corner keeps the photo", GREY, first.getPixel(5, 5));
        // The RenderScript held before any button is clicked is kept so the test can later check
        // that renders reuse it.
        Object context = editor.renderScript;

        Set<String> shapes = new HashSet<>();
        String[] names = {"s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "b1", "b2", "b3", "b4", "b5", "b6",
                "b7", "b8", "b9", "m1", "m2", "m3", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9"};
        for (String name : names) {
            // Looks up each button id by name; a name with no matching id gives 0.
            int id = app.getResources().getIdentifier("b_" + name, "id", app.getPackageName());
            click(editor, id);
            assertColor(name, packColor(name.charAt(0)), shown(editor).getPixel(200, 150));
            assertEquals(name, GREY, shown(editor).getPixel(5, 5));
            shapes.add(shape(shown(editor)));
        }
        // Thirty names feed the set, so thirty entries means no two overlays produced the same
        // shape string.
        assertEquals("thirty different overlays", 30, shapes.size());
        assertSame("every render reuses the editor's one RenderScript", context, editor.renderScript);
    }

    @Test
    public void randomPicksOnlyFromTheFreePacks() throws Exception {
        EditorActivity editor = open();
        click(editor, R.id.ib_filter);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            click(editor, R.id.b_randomSnow);
            // ORing in 0xFF000000 forces full alpha, so the comparison with packColor's opaque
            // values depends on red, green and blue alone.
            int centre = shown(editor).getPixel(200, 150) | 0xFF000000;
            // The p pack colour is not accepted here, so a random pick from that pack fails the
            // test.
            assertTrue(Integer.toHexString(centre), centre == packColor('s') || centre == packColor('b') || centre == packColor('m'));
            seen.add(centre);
        }
        // Across twenty picks, at least two distinct centre colours show that the pick varies
        // between packs.
        assertTrue("more than one pack comes up", seen.size() > 1);
    }
}
