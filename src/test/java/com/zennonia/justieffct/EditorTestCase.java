package com.zennonia.justieffct;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the editor's tests share: the user has granted the storage permission, background work
 * runs at once, photos are files that the editor opens from the "imageUri" extra, and what the
 * user sees is read from the views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestCase {

    static final int GREY = 0xFF404040;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;

    @Before
    public void userGrantsStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void backgroundWorkBack() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile("photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    EditorActivity open(Uri photo) {
        Intent intent = new Intent(app, EditorActivity.class).putExtra("imageUri", photo);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    // A grey 400x300 photo: the overlay is a 400x400 square centred on it.
    EditorActivity open() throws IOException {
        return open(photo(400, 300, GREY));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(EditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    // Opens the filter window and picks an overlay by its button.
    static void filter(EditorActivity editor, int id) {
        click(editor, R.id.ib_filter);
        click(editor, id);
    }

    // A drag on a slider: touch, move to progress, release.
    static void slide(EditorActivity editor, int id, int progress) {
        SeekBar seek = (SeekBar) editor.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onStopTrackingTouch(seek);
        idle();
    }

    // The picture the editor shows.
    static Bitmap shown(EditorActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int brightness(int color) {
        return ((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF);
    }
}
