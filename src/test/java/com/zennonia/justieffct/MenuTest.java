/*
 * Drives the editor's options menu: rotation, adding and restoring layers, and the settings and
 * store links. menu clicks an item through the shadow and then idles; yes confirms the latest
 * AlertDialog with its positive button.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends EditorTestCase {

    static void menu(EditorActivity editor, int id) {
        shadowOf(editor).clickMenuItem(id);
        idle();
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void rotateTurnsTheOverlayAQuarter() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_m3);
        // The m3 band lights the left edge at mid-height but not the top middle; after the rotate
        // item, the two points swap.
        assertTrue("a band across", lit(shown(editor), 20, 150));
        assertFalse(lit(shown(editor), 200, 20));
        menu(editor, R.id.action_rotate);
        assertFalse(lit(shown(editor), 20, 150));
        assertTrue("a band down", lit(shown(editor), 200, 20));
    }

    @Test
    public void addedLayerKeepsTheResultUnderTheNextOverlayAndRestoreDropsIt() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_s1);
        menu(editor, R.id.action_layer);
        yes();
        // The toast joins the layer string with the new layer count, which is 2 after one layer is
        // added.
        assertEquals(app.getString(R.string.layer) + 2, ShadowToast.getTextOfLatestToast());

        click(editor, R.id.b_m1);
        assertTrue("the m1 band", lit(shown(editor), 20, 150));
        // y 112 stays lit by the s1 disc kept in the layer below, even with m1 on top.
        assertTrue("the s1 disc of the layer below", lit(shown(editor), 200, 112));

        menu(editor, R.id.action_restore);
        yes();
        assertEquals(app.getString(R.string.layer) + 1, ShadowToast.getTextOfLatestToast());
        assertTrue(lit(shown(editor), 20, 150));
        // Restore goes back to layer 1, so the m1 band stays lit but the s1 disc at y 112 is gone.
        assertFalse("the layer is gone", lit(shown(editor), 200, 112));
    }

    @Test
    public void layerAndRestoreWaitForAResult() throws Exception {
        EditorActivity editor = open();
        menu(editor, R.id.action_layer);
        menu(editor, R.id.action_restore);
        // Neither item opens a dialog before any filter has been rendered.
        assertNull("no dialog before anything is rendered", ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsAndStoreLinks() throws Exception {
        EditorActivity editor = open();
        menu(editor, R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        menu(editor, R.id.rate_us);
        Intent rate = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market details URI for the app's own package; more only needs to be a
        // VIEW intent.
        assertEquals("market://details?id=com.zennonia.justieffct", rate.getDataString());
        menu(editor, R.id.action_more);
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());
    }
}
