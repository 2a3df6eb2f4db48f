/*
 * Tests the colour tools on the b5 square: solid tints, two-colour gradients, the colour dialog,
 * gradient rotation and the rules for gradient types. Each test opens the square through
 * withSquare, drives buttons and the "ChromaDialog" fragment, and then reads pixels from the shown
 * bitmap. top and bottom sample x 200 at y 60 and y 240, both inside the square, so a gradient
 * shows as a difference between the two and a flat tint shows as equality.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ColorTest extends EditorTestCase {

    // The light-blue b5 square lies in the middle of the photo, from y 42 to 258.
    EditorActivity withSquare() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_b5);
        click(editor, R.id.ib_color);
        return editor;
    }

    /**
     * Walks the view tree depth-first and collects SeekBars in layout order; pick takes the first
     * three as red, green and blue.
     */
    static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) seekBars(((ViewGroup) view).getChildAt(i), found);
        }
    }

    // Opens the colour dialog with a button, sets red, green and blue, and answers OK or Cancel.
    static void pick(EditorActivity editor, int button, int color, boolean ok) {
        click(editor, button);
        DialogFragment fragment = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ChromaDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        List<SeekBar> channels = new ArrayList<>();
        seekBars(dialog.getWindow().getDecorView(), channels);
        channels.get(0).setProgress(Color.red(color));
        channels.get(1).setProgress(Color.green(color));
        channels.get(2).setProgress(Color.blue(color));
        // OK maps to the positive button and Cancel to the negative one; idle then lets any redraw
        // finish before pixels are read.
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static int top(EditorActivity editor) {
        return shown(editor).getPixel(200, 60);
    }

    static int bottom(EditorActivity editor) {
        return shown(editor).getPixel(200, 240);
    }

    @Test
    public void tintsGradientsAndTheColourDialogColourTheOverlay() throws Exception {
        EditorActivity editor = withSquare();
        int plain = top(editor);
        click(editor, R.id.ib_color3);
        // A red tint must push red above 240 and pull green more than 20 below the untinted
        // square; the next assert checks that the tint is flat from top to bottom.
        assertTrue("red tint", Color.red(top(editor)) > 240 && Color.green(top(editor)) < Color.green(plain) - 20);
        assertEquals(top(editor), bottom(editor));

        click(editor, R.id.ib_gradient1);
        assertTrue("red at the top, blue at the bottom", Color.red(top(editor)) > Color.red(bottom(editor)) + 50);
        // Swapping must flip the gradient, so red now leads at the bottom by more than 50.
        click(editor, R.id.b_swapColors);
        assertTrue(Color.red(bottom(editor)) > Color.red(top(editor)) + 50);

        pick(editor, R.id.b_selectColor2, Color.GREEN, true);
        assertTrue("the second colour ends the gradient", Color.green(bottom(editor)) > Color.green(top(editor)) + 25);
        // The bitmap is kept so the cancelled pick, which set red, can be compared with sameAs and
        // shown to leave the picture identical.
        Bitmap before = shown(editor);
        pick(editor, R.id.b_selectColor2, Color.RED, false);
        assertTrue("cancel changes nothing", before.sameAs(shown(editor)));

        // Setting the first colour to pure red before removing the gradient makes the remaining
        // single colour checkable as red above 240.
        pick(editor, R.id.b_selectColor, Color.rgb(255, 0, 0), true);
        click(editor, R.id.b_removeGradient);
        assertEquals("one colour again", top(editor), bottom(editor));
        assertTrue(Color.red(top(editor)) > 240);
        click(editor, R.id.b_removeColor);
        assertEquals(plain, top(editor));
    }

    @Test
    public void gradientRotationWrapsAfterEightSteps() throws Exception {
        EditorActivity editor = withSquare();
        click(editor, R.id.b_rotateColor);
        Bitmap first = shown(editor);
        click(editor, R.id.b_rotateColor);
        assertFalse(first.sameAs(shown(editor)));
        // Clicks two to eight bring the total to nine, one more than the eight-step cycle, so the
        // picture must match the one after the first click.
        for (int i = 2; i <= 8; i++) click(editor, R.id.b_rotateColor);
        assertTrue(first.sameAs(shown(editor)));
    }

    @Test
    public void gradientTypesNeverLeaveTwoEqualEnds() throws Exception {
        EditorActivity editor = withSquare();
        // Both colours are set to the same value before a type is chosen, so the type button must
        // change the second colour; type 1 makes it magenta.
        pick(editor, R.id.b_selectColor, Color.rgb(10, 20, 30), true);
        pick(editor, R.id.b_selectColor2, Color.rgb(10, 20, 30), true);
        click(editor, R.id.ib_gdtype1);
        assertEquals(Color.MAGENTA, editor.theColor2);

        pick(editor, R.id.b_selectColor, Color.MAGENTA, true);
        // The first colour is now magenta, so the ends match again; type 3 resolves this with cyan
        // and stores 3 in theGradient.
        click(editor, R.id.ib_gdtype3);
        assertEquals(Color.CYAN, editor.theColor2);
        assertEquals(3, editor.theGradient);
    }
}
