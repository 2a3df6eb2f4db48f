/*
 * Covers how a photo reaches the editor and which photos it refuses: the launcher's pick flow, a
 * share from another app, limits on size and ratio, an unreadable URI and a denied storage
 * permission.
 */
package com.zennonia.justieffct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OpenPhotoTest extends EditorTestCase {

    @Test
    public void launcherPicksPhotoAndEditorShowsItScaled() throws Exception {
        Uri photo = photo(2000, 1500, GREY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Feeding a result back to the launcher makes it start the editor and finish.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(main.isFinishing());

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().get();
        idle();
        Bitmap shown = shown(editor);
        // A 2000x1500 photo is shown at 1500x1125, three quarters on each side, which keeps its
        // 4:3 ratio.
        assertEquals(1500, shown.getWidth());
        assertEquals(1125, shown.getHeight());
    }

    @Test
    public void photoSharedFromAnotherAppOpens() throws Exception {
        // A share carries the URI in EXTRA_STREAM, and resolveActivity confirms that ACTION_SEND
        // with image/png is routed to EditorActivity.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, photo(300, 600, GREY));
        assertEquals(EditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, share).setup().get();
        idle();
        // A 300x600 photo is small enough to be shown unscaled.
        assertEquals(300, shown(editor).getWidth());
        assertEquals(600, shown(editor).getHeight());
    }

    @Test
    public void tooLongTooThinOrTooSmallIsRefused() throws Exception {
        // Ratios of 2.5 either way and a side of 249 are refused; 624x250 later passes with a
        // ratio of 2.496 and a short side of 250.
        int[][] refused = {{1000, 400}, {400, 1000}, {249, 300}, {300, 249}};
        for (int[] size : refused) {
            EditorActivity editor = open(photo(size[0], size[1], GREY));
            assertTrue(size[0] + "x" + size[1], editor.isFinishing());
            assertEquals(app.getString(R.string.aspect_ratio_not), ShadowToast.getTextOfLatestToast());
        }
        // Just inside the rules.
        assertTrue(!open(photo(624, 250, GREY)).isFinishing());
    }

    @Test
    public void unreadablePhotoSendsUserToSettings() {
        // The file does not exist, so reading fails; the editor finishes, opens SettingActivity
        // and toasts the reduce_image string.
        EditorActivity editor = open(Uri.parse("file:///nowhere/photo.jpg"));
        assertTrue(editor.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.reduce_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionItIsAskedForAndEditorCloses() throws Exception {
        // The denial overrides the grant made before each test.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorActivity editor = open(photo(400, 300, GREY));
        assertTrue(editor.isFinishing());
        assertNotNull(shadowOf(editor).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
    }
}
