/*
 * Checks saving: the JPEG in Pictures/Snow with a timestamped name, the painted text, the
 * hand-over to SaveActivity, the share and promo rows afterwards, a failed write, and a save with
 * nothing rendered. saved lists that folder and returns an empty array when the folder is missing.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveTest extends EditorTestCase {

    static File[] saved() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Snow").listFiles();
        // listFiles gives null when the folder does not exist, as before the first save.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheJpegWithTheTextAndOpensSaveActivity() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_b9);
        click(editor, R.id.ib_text);
        // TextTest.answer types the text into the dialog and presses OK.
        TextTest.answer("Snow", DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.ib_save);

        assertEquals(1, saved().length);
        File jpeg = saved()[0];
        // The name is Snow_ followed by an 8-digit date and a 6-digit time, the yyyyMMdd_HHmmss
        // form used in the failed-write test.
        assertTrue(jpeg.getName().matches("Snow_\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(400, picture.getWidth());
        assertEquals(300, picture.getHeight());
        // The b pack lights with red at 160, below 240, so the pixels counted here come from the
        // white text and not the overlay.
        int white = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) if (Color.red(picture.getPixel(x, y)) > 240 && Color.green(picture.getPixel(x, y)) > 240) white++;
        }
        assertTrue("the text is painted in: " + white, white > 20);

        assertEquals(app.getString(R.string.saved), ((TextView) editor.findViewById(R.id.tv_saving)).getText().toString());
        assertTrue(editor.isFinishing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The saved file's path is passed as the imgPath extra, which SaveActivity decodes.
        assertEquals(jpeg.getPath(), next.getStringExtra("imgPath"));
        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        Bitmap onScreen = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_saved)).getDrawable()).getBitmap();
        assertEquals(400, onScreen.getWidth());
    }

    @Test
    public void shareAndPromoRowsActOnTheSavedFileAndTheStore() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_s1);
        click(editor, R.id.ib_save);
        shadowOf(editor).getNextStartedActivity();
        // One save moves the promo_step preference from 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("promo_step", 0));

        click(editor, R.id.b_share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved()[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second promo row opens a market details link.
        click(editor, R.id.tv_promo2);
        assertTrue(shadowOf(editor).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void aFailedWriteSaysSoAndTheEditorStays() throws Exception {
        EditorActivity editor = open();
        filter(editor, R.id.b_s1);
        // A folder stands where each JPEG name of the next two minutes would go, so the write fails.
        File snow = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Snow");
        long now = System.currentTimeMillis();
        // A directory is made for every second of the next 120, so whichever second the save
        // stamps, a folder already holds that name and the write fails.
        for (int second = 0; second < 120; second++) {
            assertTrue(new File(snow, "Snow_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now + second * 1000L)) + ".jpeg").mkdirs());
        }
        click(editor, R.id.ib_save);
        assertEquals(app.getString(R.string.not_saved), ((TextView) editor.findViewById(R.id.tv_saving)).getText().toString());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveIsRefusedWhileNothingIsRendered() throws Exception {
        EditorActivity editor = open();
        // No filter has been chosen, so nothing is rendered; save writes no file and the editor
        // stays open.
        click(editor, R.id.ib_save);
        assertEquals(0, saved().length);
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
