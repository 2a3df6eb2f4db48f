package com.zennonia.justieffct;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, run by the README's start command: mvn -q test -Dtest=Start -Dimage=photo.jpg
 * It does the host's part: grants the storage permission, launches the launcher, answers its pick
 * with the given file, starts the editor it asks for, lets the loading finish, then writes the
 * window to target/start.png and prints what is shown, and the toast the user saw, if any.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File image = new File(System.getProperty("image", "photo.jpg")).getAbsoluteFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent started = shadowOf(main).getNextStartedActivity();

        Activity shown = Robolectric.buildActivity(EditorActivity.class, started).setup().get();
        View loading = shown.findViewById(R.id.ib_loading);
        for (int i = 0; i < 3000 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View window = shown.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView photo = (ImageView) shown.findViewById(R.id.iv_picture);
        Bitmap bitmap = photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
        System.out.println("Photo: " + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight()));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(shown).getNextStartedActivity();
        System.out.println("Shown: " + (shown.isFinishing() ? (next == null || next.getComponent() == null ? "nothing, the editor closed" : next.getComponent().getShortClassName()) : shown.getClass().getSimpleName()));
    }
}
