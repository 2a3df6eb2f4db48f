/*
 * Robolectric tests for the settings screen and its link to the editor, built on helpers inherited
 * from EditorTestCase. Moving the size slider changes its label and stores an index under the
 * "resolution" preference. The editor later reads that index to cap the width of a loaded photo.
 * The first test also checks the error-report button and the version label. The second test writes
 * each index straight into the preferences and checks the width it gives.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends EditorTestCase {

    static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void sizeSliderIsSavedAndUsedAtTheNextLoadAndTheScreenMailsAndShowsTheVersion() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Before any slide, the label already ends in 1500.
        assertTrue(text(settings, R.id.tv_imageSize).endsWith("1500"));
        slide(settings, R.id.seekImageSize, 0);
        assertTrue(text(settings, R.id.tv_imageSize).endsWith("1080"));
        // The fallback of 2 passed here differs from the expected 0, so this only passes if the
        // slide really wrote index 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("resolution", 2));
        // The 2000x1500 photo is wider than the 1080 limit, so its shown width equals the limit.
        assertEquals(1080, shown(open(photo(2000, 1500, GREY))).getWidth());

        settings.findViewById(R.id.b_reportError).performClick();
        // The started activity carries the mail intent inside EXTRA_INTENT, so the mail is read
        // from that extra.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(text(settings, R.id.tv_version).endsWith("4.0"));
    }

    @Test
    public void editorReadsEachSizeIndexAndKeeps1500ForAnyOther() throws Exception {
        // Pairs of stored index and expected width. Index 9 is outside the mapped ones, so it
        // falls back to 1500. The 2000-wide photo exceeds every limit, so the width always equals
        // the limit.
        int[][] sizes = {{1, 1290}, {3, 1710}, {4, 1920}, {9, 1500}};
        for (int[] size : sizes) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("resolution", size[0]).commit();
            assertEquals("index " + size[0], size[1], shown(open(photo(2000, 1000, GREY))).getWidth());
        }
    }
}
