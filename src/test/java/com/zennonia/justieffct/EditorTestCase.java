/*
 * Runs the editor tests under Robolectric with native graphics, so bitmaps hold real pixels.
 * Before each test, storage permission is granted and AsyncTask work is set to run inline; the
 * After hook puts the default executor back. Tests build a PNG with photo and open the editor on
 * it with open. They then act through click, filter, slide, pinch and drag, and each of these
 * drains the main looper with idle so that the next shown call sees the finished render. lit and
 * brightness reduce pixels to the yes-or-no checks and the sums the tests compare.
 */
package com.zennonia.justieffct;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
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

    /**
     * Opaque dark grey with every channel at 0x40, giving a brightness of 192; tests compare unlit
     * pixels against it.
     */
    static final int GREY = 0xFF404040;

    /**
     * A fresh folder for each test, deleted by JUnit afterwards, that holds the photo files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;

    @Before
    public void userGrantsStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runnable::run makes AsyncTask background work execute on the caller instead of a pool,
        // so a render started by a click is done before idle drains its posted result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void backgroundWorkBack() {
        // Passing null restores Robolectric's default executor, so the inline override does not
        // carry into other tests.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // nanoTime in the name keeps several photos in one test from colliding, as happens in the
        // loop over refused sizes.
        File file = folder.newFile("photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the editor reads back exactly the colour passed
            // in.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    EditorActivity open(Uri photo) {
        Intent intent = new Intent(app, EditorActivity.class).putExtra("imageUri", photo);
        // setup takes the activity through create, start and resume; the idle that follows runs
        // the work it posted while starting.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    // A grey 400x300 photo: the overlay is a 400x400 square centred on it.
    EditorActivity open() throws IOException {
        return open(photo(400, 300, GREY));
    }

    static void idle() {
        // The paused main looper runs nothing by itself; idle executes every task that is due now,
        // including results posted by background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(EditorActivity editor, int id) {
        // performClick calls the listener directly without touch handling, and idle then lets any
        // render it triggered land.
        editor.findViewById(id).performClick();
        idle();
    }

    // Opens the filter window and picks an overlay by its button.
    static void filter(EditorActivity editor, int id) {
        click(editor, R.id.ib_filter);
        click(editor, id);
    }

    // A drag on a slider: touch, move to progress, release.
    static void slide(Activity activity, int id, int progress) {
        SeekBar seek = (SeekBar) activity.findViewById(id);
        // setProgress by itself reports a change with fromUser false and skips the tracking
        // callbacks, so start and stop are called by hand to make code that reacts on release run.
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

    // The middle of the photo in window coordinates.
    private static float[] middle(EditorActivity editor) {
        int[] at = new int[2];
        View photo = editor.findViewById(R.id.iv_picture);
        photo.getLocationInWindow(at);
        // Adds half the view's size to its window offset; for example, a 400x300 view at (0, 56)
        // gives (200, 206).
        return new float[]{at[0] + photo.getWidth() / 2f, at[1] + photo.getHeight() / 2f};
    }

    // Two fingers on the middle of the photo, from one span apart to another; lift or not.
    static void pinch(EditorActivity editor, float from, float to, boolean lift) {
        float[] middle = middle(editor);
        float x = middle[0], y = middle[1];
        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 1, x, y, from));
        // ACTION_POINTER_DOWN combined with pointer index 1 in the index bits reports that the
        // second finger went down; the event carries both pointers.
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves change the span in equal steps; from 320 to 190 the span goes 307, 294 and
            // so on down to 190, so a scale detector sees a gradual pinch.
            editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 10));
        }
        // Without a lift the gesture stays open, which lets a test inspect the preview drawn
        // during the gesture.
        if (lift) {
            editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
            editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, 1, x, y, to));
        }
        idle();
    }

    // One finger put down on the photo, moved by dx, dy in steps, and lifted.
    static void drag(EditorActivity editor, float dx, float dy) {
        float[] middle = middle(editor);
        float x = middle[0], y = middle[1];
        long down = SystemClock.uptimeMillis();
        // A span of 0 puts the single finger exactly on x, y.
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps, so a dx of 100 moves the finger 10 pixels per event.
            editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 1, x + dx * i / 10, y + dy * i / 10, 0));
        }
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, 1, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Builds one event for count fingers on a horizontal line centred on x, y: finger 0 sits at x
     * minus span/2 and finger 1 at x plus span/2, so a span of 190 puts each finger 95 from the
     * middle. All events of a gesture share the down time passed in.
     */
    private static MotionEvent fingers(long down, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, button state, device id, edge flags and flags are zero, and x and y
        // precision are 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Draws the view itself into a bitmap of its own size, capturing what the view paints rather
     * than the drawable bitmap that shown returns.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Lit by an overlay rather than the grey photo.
    static boolean lit(Bitmap shown, int x, int y) {
        // The threshold is a channel sum above 450, an average of 150; grey sums to 192 and fails,
        // so a pixel passes only if an overlay brightened it.
        return brightness(shown.getPixel(x, y)) > 3 * 150;
    }

    static int brightness(int color) {
        // Adds red, green and blue and ignores alpha, giving a range of 0 to 765.
        return ((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF);
    }
}
