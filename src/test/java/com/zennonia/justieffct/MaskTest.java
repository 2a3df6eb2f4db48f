/*
 * Tests the mask tools on the s9 disc: radial, linear and band masks, inverting and removing them,
 * rotating them, and resizing and moving the radial mask by touch. Checks use lit for overlay
 * light and equality with GREY where the overlay must be fully hidden.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;

public class MaskTest extends EditorTestCase {

    // The white s9 disc covers most of the photo; the masks hide parts of it.
    EditorActivity withDisc() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_s9);
        click(editor, R.id.ib_mask);
        return editor;
    }

    @Test
    public void radialLinearAndBandMasksHideTheOverlayAndCanBeInvertedOrRemoved() throws Exception {
        EditorActivity editor = withDisc();
        // At the centre the radial mask hides the overlay completely, so the pixel must equal the
        // photo grey exactly.
        click(editor, R.id.ib_mask1);
        assertEquals("the radial mask hides the middle", GREY, shown(editor).getPixel(200, 150));
        click(editor, R.id.b_invertMask);
        assertTrue("inverted, the middle shows", lit(shown(editor), 200, 150));

        click(editor, R.id.ib_mask2);
        assertTrue("the linear mask leaves the top", lit(shown(editor), 200, 5));
        assertFalse("and hides the bottom", lit(shown(editor), 200, 290));

        click(editor, R.id.ib_mask3);
        assertFalse("the band hides the middle", lit(shown(editor), 200, 150));
        assertTrue(lit(shown(editor), 200, 5));
        assertTrue(lit(shown(editor), 200, 290));

        click(editor, R.id.b_removeMask);
        assertTrue(lit(shown(editor), 200, 150));
        assertTrue(lit(shown(editor), 200, 290));
        // Removing the mask also hides the invert button.
        assertEquals(View.GONE, editor.findViewById(R.id.b_invertMask).getVisibility());
    }

    @Test
    public void radialMaskIsSizedByPinchWithAnOutlineAndMovedByDragging() throws Exception {
        EditorActivity editor = withDisc();
        click(editor, R.id.ib_mask1);
        // Before the pinch, the radial mask still hides the point 100 pixels right of centre.
        assertFalse(lit(shown(editor), 200 + 100, 150));

        // lift false leaves the gesture open, so shown holds the preview with its outline rather
        // than a final render.
        pinch(editor, 320, 190, false);
        Bitmap outline = shown(editor);
        int radius = 0;
        while (outline.getPixel(200 + radius, 150) == 0) radius++;
        assertTrue("the outline shrank from 250 to " + radius, radius > 0 && radius < 200);

        // A pinch with equal spans keeps the size and then lifts, which renders the mask at the
        // pinched size.
        pinch(editor, 190, 190, true);
        assertTrue("lifting renders the smaller mask", lit(shown(editor), 200 + 100, 150));
        assertFalse(lit(shown(editor), 200, 150));

        // Dragging 100 to the right moves the mask off the centre.
        drag(editor, 100, 0);
        assertTrue("the middle shows once the mask moved away", lit(shown(editor), 200, 150));
    }

    @Test
    public void maskRotationWrapsAfterEightSteps() throws Exception {
        EditorActivity editor = withDisc();
        click(editor, R.id.ib_mask2);
        Bitmap start = shown(editor);
        click(editor, R.id.b_rotateMask);
        assertFalse(start.sameAs(shown(editor)));
        // Seven more clicks make eight in all, which brings the linear mask back to where it
        // started.
        for (int i = 1; i < 8; i++) click(editor, R.id.b_rotateMask);
        assertTrue(start.sameAs(shown(editor)));
    }

    @Test
    public void rotateAndInvertNeedAMaskThatTakesThem() throws Exception {
        EditorActivity editor = withDisc();
        Bitmap unmasked = shown(editor);
        click(editor, R.id.b_invertMask);
        assertTrue("invert without a mask does nothing", unmasked.sameAs(shown(editor)));
        click(editor, R.id.ib_mask1);
        Bitmap radial = shown(editor);
        click(editor, R.id.b_rotateMask);
        assertTrue("the radial mask does not rotate", radial.sameAs(shown(editor)));
        // The radial mask also hides the rotate button.
        assertEquals(View.GONE, editor.findViewById(R.id.b_rotateMask).getVisibility());
    }
}
