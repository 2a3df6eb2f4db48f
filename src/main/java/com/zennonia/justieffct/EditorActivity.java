/*
 * Edits a picked photo by laying a snow drawable or generated particles over it, with an optional
 * mask, tint or gradient, alpha, background, blur, saturation and a text sticker, then saves the
 * result as a JPEG. onCreate inflates every tool panel once, wires all controls and starts
 * TaskFirst, which decodes and resizes the photo on a worker thread. Controls write shared fields
 * such as theColor, theMask and thePartNum and then start TaskFilter, which rebuilds bmpSnow and
 * bmpSnowed through the Yeffects helpers and shows the result. Pinches and drags change mask size,
 * mask position and particle size, and draw quick previews that a full render replaces when the
 * finger lifts. Saving draws the stickers into bmpSnowed, writes the file in the background and
 * opens SaveActivity with its path.
 */
package com.zennonia.justieffct;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pavelsikun.vintagechroma.ChromaDialog;
import com.pavelsikun.vintagechroma.IndicatorMode;
import com.pavelsikun.vintagechroma.OnColorSelectedListener;
import com.pavelsikun.vintagechroma.colormode.ColorMode;
import com.pavelsikun.vintagechroma.stiky.BitmapStickerIcon;
import com.pavelsikun.vintagechroma.stiky.DeleteIconEvent;
import com.pavelsikun.vintagechroma.stiky.FlipHorizontallyEvent;
import com.pavelsikun.vintagechroma.stiky.Sticker;
import com.pavelsikun.vintagechroma.stiky.StickerView;
import com.pavelsikun.vintagechroma.stiky.TextSticker;
import com.pavelsikun.vintagechroma.stiky.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Editor screen. One content area swaps between tool windows (create, mask, filter, text, effects,
 * colour, save). Nearly every handler checks tProtect and sProtect first. A handler that starts a
 * render raises tProtect before starting it, so later taps are ignored until the flag is cleared.
 * The activity is the listener of its own slide-up animation.
 *
 * The flags lockByPlus, tProtect and sProtect gate the menu actions: rotate,
 * restore and layer run only while all three are false. tProtect is set before work starts and
 * cleared when the user backs out of a dialog.
 */
public class EditorActivity extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Request code that checkAndRequestPermissions attaches to its storage permission request, so
     * a result callback can tell that request apart from others.
     */
    public static final int REQUEST_ID = 1;
    /**
     * Log tag for every Log call in the activity. The sizes logged after loading, filtering and
     * saving compare the image view, the sticker view and frContain.
     */
    private final static String TAG = "tag_____________";

    /**
     * RenderScript context handed to Yeffects.applySnow on each TaskFilter run. TaskFirst creates
     * it after loading the photo. If that step failed and left it null, TaskFilter creates it on
     * its own worker thread before the first composite.
     */
    public RenderScript renderScript;

    /**
     * bmpOriginal is the picked photo after resizing to d_resolution and is the input of every
     * render. bmpSnow is the overlay for the current run: either a snow drawable scaled to a
     * square or the particles from applyParticle. bmpBG is what the overlay is composed on. It
     * starts as bmpOriginal, becomes the applyBW result once saturation changes, and is kept
     * across runs.
     */
    public Bitmap bmpOriginal, bmpSnow, bmpBG;
    /**
     * Drawable id picked by setRes. getIdentifier gives 0 when no drawable has the name, and
     * TaskFilter treats 0 as "nothing picked" and falls back to "s1".
     */
    public int newSnowResId;
    /**
     * Id of the drawable already scaled into bmpSnow, 0 until the first snow render. TaskFilter
     * decodes again only when this differs from newSnowResId or bmpSnow is null. The filter, text
     * and create buttons test it for 0 to start a first render.
     */
    public int currentSnowResId = 0;

    /**
     * Shared generator for b_randomFilter; the random colour and gradient buttons make their own
     * Random on each tap.
     */
    Random random = new Random();

    /**
     * Bottom button whose background marks the open panel. updateWindow resets it to transparent
     * before marking the new one, and it is null until the first panel opens.
     */
    protected ImageButton prev_ib;
    /**
     * Name of the last saved image without its extension. The save button fills it from app_name
     * plus a timestamp, and the share button builds its file path from it.
     */
    public String imgName = "";
    /**
     * isParticles makes TaskFilter build bmpSnow with applyParticle instead of decoding a
     * drawable; setRes clears it. isPlus raises the random pick range from 7 packs to 10 and lifts
     * the one-layer limit. While lockByPlus is true it blocks panel switching, saving and the
     * rotate, restore and layer actions; most effect buttons set it back to false.
     */
    public Boolean isParticles = false, isPlus = false, isSetup = false, lockByPlus = false;
    /**
     * With isParticles also true, this keeps pinches from resizing or previewing a mask. The
     * particle controls set it, and setRes and opening the mask panel clear it.
     */
    public Boolean ParticlesEditMode = false;
    /**
     * Rating prompt state, persisted under "promo_step" and read back in TaskFirst: 0 before the
     * first prompt, 1 while it is shown, 2 after the store page was opened. promoClick moves it,
     * and a finished save reads it.
     */
    public int promoStep = 0;
    /**
     * Preference index 0 to 4 stored under "resolution", default 2; TaskFirst turns it into
     * d_resolution.
     */
    public int resolution = 0;
    /**
     * Count of layers committed with the layer action. Toasts show it plus one as the current
     * layer's number, so the first layer reads 1. The restore action sets it back to 0.
     */
    public int layerNum = 0;
    /**
     * Saturation last applied to bmpBG. TaskFilter runs applyBW only when theSat differs, so with
     * both at 0 the first render keeps bmpOriginal as the background and skips that work.
     */
    public int currentSat = 0;
    /**
     * Parameters read by TaskFilter. theColor 0 means no tint; theGradient 0 means a solid colour
     * and 1 to 3 pick a gradient type from the ib_gdtype buttons; theMask 0 means no mask and 1 to
     * 3 are the three mask buttons; theSize is the mask size, preset by the mask buttons and
     * changed by pinches within each mask's range.
     */
    public int theAlpha = 255, theBG = 0, theBlur = 0, theColor = 0, theColor2 = Color.MAGENTA, theGradient = 0, theMask = 0, theSat = 0, theSize = 1000;
    /**
     * thePartNum equals seekParticles progress plus 5, so progress 20 gives the default 25.
     * thePartSize is the particle size passed to applyParticle, and pinching after a
     * particle-count change sets it to a tenth of factor.
     */
    public int thePartNum = 25, thePartSize = 25;
    /**
     * Passed to applyMask. Picking mask 1, 2 or 3 resets it to false. b_invertMask toggles it and
     * is shown only for masks 1 and 3.
     */
    public Boolean theInversion = false;

    /**
     * Default shared preferences, assigned in TaskFirst.doInBackground. promoClick writes through
     * it, so promoClick must not run before TaskFirst has assigned it.
     */
    private SharedPreferences sPref;

    /**
     * The three animation callbacks do nothing, so the slide-up starting, repeating or ending
     * changes no state.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * While neither protection flag is up, a finger lift with a mask or particles active starts a
     * full render that replaces the quick previews drawn during the gesture. Both gesture
     * detectors then see the event, and the sticker view's lock is flipped.
     * TaskFilter.onPreExecute raises tProtect, so this path needs no flag of its own. The event is
     * always reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Each event that passes the check sets the sticker lock to the opposite of its current
        // state. A down and an up with no moves in between leave it where it started, and each
        // move event in between flips it once more.
        boolean resultStickerView = false; //false = unlock, true = lock

        // touches are ignored while tProtect or sProtect is set
        if (!tProtect && !sProtect) {
            // The lift ends a pinch or drag. Changes to theSize, factorX, factorY or thePartSize
            // made during the gesture reach bmpSnowed, and so the saved picture, only through this
            // render.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if ((theMask != 0)||(isParticles)) { //если применена маска или включены частицы
                    new TaskFilter().execute();
                }
            }

            // Scroll handling goes first, so a drag moves mask 1 through factorX and factorY; the
            // scale detector then adds the pinch change to factor.
            gD.onTouchEvent(event);
            sGD.onTouchEvent(event);
            resultStickerView = !(stickerView.isLocked());
            stickerView.setLocked(resultStickerView);
        }
        return true;
    }


    /**
     * Writes bm as a full-quality JPEG named imgName plus ".jpeg" into the Snow folder under
     * public Pictures, records the file in imageFile for the save task, and asks the media scanner
     * to index it. Opening the stream can throw before the try block; the save task's catch then
     * sets imageFile to null.
     */
    private void saveImageToExternal(String imgName, Bitmap bm) throws IOException {

        // The result of mkdirs is not checked. An existing folder is fine, and a folder that can't
        // be made shows up as the stream failing to open.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Snow");
        path.mkdirs();
        // imageFile is assigned before anything is written, so it names the target even when the
        // write then fails; the caller's catch sets it to null in that case.
        imageFile = new File(path, imgName + ".jpeg");
        FileOutputStream out = new FileOutputStream(imageFile);

        try {

            // Quality 100 is the top of compress's 0 to 100 scale. The call only encodes bm and
            // leaves the bitmap's pixels unchanged.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The scan runs asynchronously and its listener only logs the path and content Uri, so
            // the save does not wait for the gallery to index the file.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{imageFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {

            // Any failure from compress or the scan comes back to the caller as a plain
            // IOException, after the stream is closed and the partial file removed.
            out.close();
            imageFile.delete();
            throw new IOException();

        }

    }

    /**
     * Running pinch value shared by mask sizing and particle sizing. Each scale event adds (scale
     * factor - 1) * 1000, so a 1.05 step adds 50. Mask buttons reset it to the mask's starting
     * size and particle actions reset it to thePartSize * 10, so a pinch continues from the
     * current size rather than jumping.
     */
    public float factor = 0.25f;
    /**
     * Pixel offset of mask 1, built up from drags in GestureListener. Picking a mask and rotating
     * one both reset the offsets to 0.
     */
    public int factorX = 0;
    public int factorY = 0;


    /**
     * Negative offsets that line the square overlay up with a non-square photo. They are computed
     * in TaskFirst and passed to applySnow; a 1200x800 photo gives shift_h = -200 and shift_w = 0.
     */
    public int shift_w =0;
    public int shift_h =0;
    /**
     * rotationG is the gradient direction step and rotationM the mask rotation step. The rotate
     * buttons count each from 0 to 7 and wrap 7 back to 0. Gradient presets and gradient types 2
     * and 3 reset rotationG.
     */
    public int rotationG =0;
    public int rotationM =0;
    /**
     * One-shot rotate request from the menu. TaskFilter clears it when it rotates a drawable
     * overlay. While particles are shown it stays set and takes effect on the next drawable
     * render.
     */
    public Boolean rotation360 =false;

    /**
     * When true, pinches set the particle size. Only releasing seekParticles sets it; the bottom
     * buttons, b_generate and save clear it.
     */
    Boolean chkSnow = false;

    /**
     * Text last confirmed in the text dialog, and the dialog's starting text. Deleting the sticker
     * sets it to null. Opening the text panel while it is null, empty or a single space opens the
     * dialog.
     */
    public String theText = "";

    /**
     * Moves promoStep through its three states and saves it. Starting from 0, the first save shows
     * the prompt (0 to 1). Tapping the prompt opens this app's store page and hides it (1 to 2). A
     * tap at 2 shows the prompt again and returns to 1. apply writes the preference in the
     * background.
     */
    private void promoClick(){
        SharedPreferences.Editor ed = sPref.edit();
        switch (promoStep) {
            case 0:
                ib_promo.setImageResource(R.drawable.ic_action_like);
                tv_promo.setText(getString(R.string.google_play));
                ll_promo.setVisibility(View.VISIBLE);
                promoStep = 1;
                break;
            case 1:
                promoStep++;
                // The market scheme is resolved by whatever store app the device has; the id is
                // this application's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                ll_promo.setVisibility(View.GONE);
                break;
            case 2:
                promoStep=1;
                ib_promo.setImageResource(R.drawable.ic_action_like);
                tv_promo.setText(getString(R.string.google_play));
                ll_promo.setVisibility(View.VISIBLE);
                break;
        }
        ed.putInt("promo_step", promoStep);
        ed.apply();
    }

    /**
     * Shared failure path for loading, rendering and preview errors: a toast asking for a smaller
     * image, the settings screen, and this editor finished. finish only schedules the close, so
     * code after a call still runs in the same pass.
     */
    private void error(){

        Intent intentSetting = new Intent(this, SettingActivity.class);
        Toast.makeText(getApplicationContext(), getString(R.string.reduce_image), Toast.LENGTH_SHORT).show();
        startActivity(intentSetting);
        finish();

    }


    /**
     * sProtect goes up when a seek bar drag starts. In the code shown it comes down only at the
     * end of a TaskFilter run, so a drag released while a render is running keeps taps blocked
     * until that render finishes. tProtect covers loading, rendering and saving.
     */
    public Boolean sProtect = false, tProtect = false;

    /**
     * Each panel view is inflated once and reused, and a view can have only one parent. ll_content
     * is therefore emptied before the next panel is added, because adding a view that is still
     * attached elsewhere throws IllegalStateException. The welcome panel loses its children here
     * and can't come back.
     */
    private void updateWindow(View il,ImageButton ib){

        ll_welcone.removeAllViews();
        ll_welcone.setVisibility(View.GONE);
        // Scrolls to the top, so the new panel opens at its first row rather than at the old
        // panel's scroll position.
        scroll_content.smoothScrollTo(0,0);

        ll_content.removeAllViews();
        ll_content.addView(il);
        scroll_content.smoothScrollTo(0,0);

        // prev_ib is null before the first panel opens, so there is no old highlight to clear
        // then.
        if (prev_ib != null) prev_ib.setBackgroundColor(Color.TRANSPARENT);
        prev_ib = ib;
        prev_ib.setBackgroundResource(R.drawable.line);
    }

    /**
     * Switches the next render to the named drawable. Particle mode is turned off so TaskFilter
     * decodes a drawable. A name with no matching drawable leaves newSnowResId at 0, which
     * TaskFilter turns into "s1".
     */
    private void setRes(String snowNum){
        ParticlesEditMode = false;
        isParticles = false;
        newSnowResId = getApplicationContext().getResources().getIdentifier(snowNum,
                "drawable",
                getApplicationContext().getPackageName());
    }

    /**
     * Decodes a drawable at 1 / sampleSize scale. An OutOfMemoryError retries with the next larger
     * sample size up to 4, so sizes 1, 2, 3 and 4 are tried, and an error at 4 returns null. Any
     * other exception also returns null. The decoder rounds inSampleSize down to a power of two,
     * so 3 decodes like 2; a 2000x2000 drawable at 2 comes out 1000x1000.
     */
    private Bitmap loadBitmapSafety(int resDrId, int sampleSize) {
        Bitmap bmp = null;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = sampleSize;
        try {

            bmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), resDrId, ops);
        }
        catch (OutOfMemoryError e) {
            if (sampleSize != 4){
                bmp = loadBitmapSafety(resDrId, sampleSize+1);////// попытаться загрузить по рекурсии с уменьшением
            }
        }
        catch (Exception e) {
        }
        return bmp;
    }


    //Effects inflaters
    protected LayoutInflater inflater;
    /**
     * Each tool panel is inflated once in onCreate with no parent and kept in these fields. Slider
     * positions and button visibility therefore survive switching panels, because updateWindow
     * only swaps which panel is attached.
     */
    protected View inflatedLayoutCreate;
    protected View inflatedLayoutMask;
    protected View inflatedLayoutFilter;
    protected View inflatedLayoutText;
    protected View inflatedLayoutEffects;
    protected View inflatedLayoutColor;
    protected View inflatedLayoutSave;

    //Loading indicator, shown while saving
    protected ImageButton ib_loading;

    //Buttons on buttom
    protected ImageButton ib_create;
    protected ImageButton ib_filter;
    protected ImageButton ib_text;
    protected ImageButton ib_mask;
    protected ImageButton ib_effect;
    protected ImageButton ib_color;
    protected ImageButton ib_save;

    //Insaved state, changed after saving
    protected ImageButton ib_saving;

    //ButtonWelcome Effects
    protected TextView tv_welcomeCreate;
    protected TextView tv_welcomeMask;
    protected TextView tv_welcomeFilter;
    protected TextView tv_welcomeEffects;
    protected TextView tv_welcomeColor;
    protected TextView tv_welcomeText;

    //Mask effects buttons
    protected ImageButton ib_gestMove;//move mask
    protected Button b_removeMask;
    protected Button b_rotateMask;
    protected Button b_invertMask;

    //Gradient effects buttons
    protected Button b_selectColor;
    protected Button b_selectColor2;
    protected Button b_rotateColor;
    protected Button b_swapColors;
    protected Button b_removeColor;
    protected Button b_randomColor;
    protected Button b_removeGradient;
    protected Button b_randomGradient;

    //Main window elements
    RelativeLayout Layout_2;
    protected LinearLayout ll_welcone;
    protected LinearLayout ll_content;
    protected ScrollView scroll_content;
    /**
     * Holds the text sticker drawn over the picture. onTouchEvent flips its lock on each passing
     * event. Saving locks it, draws it into bmpSnowed and removes its stickers.
     */
    private StickerView stickerView;
    protected ImageView iv_picture;
    protected ImageView iv_pictureBG;
    RelativeLayout frContain;
    /**
     * Rotation applied to ib_loading while the photo loads, during each TaskFilter run and during
     * a save; each of these clears it before hiding the spinner.
     */
    private Animation animationRotateCenter;

    //create window
    protected TextView tv_gestMove;//mask move text
    protected Button b_generate;//refresh particles
    /**
     * Particle count slider; thePartNum is its progress plus 5.
     */
    protected SeekBar seekParticles;
    //savewindow
    protected TextView tv_saving;
    /**
     * Hidden until a save succeeds, and then shown only on API level 24 or lower.
     */
    protected Button b_share;

    //Sliders
    protected SeekBar seekSat;
    protected SeekBar seekBG;
    protected SeekBar seekAlpha;
    protected SeekBar seekBlur;

    //Save and share
    protected LinearLayout ll_promo;
    protected LinearLayout ll_promo2;
    protected TextView tv_promo;
    protected TextView tv_promo2;
    protected ImageButton ib_promo;
    protected ImageButton ib_promo2;

    /**
     * Composited result shown in iv_picture and written on save. It is null after a failed render,
     * and the save button does nothing while it is null.
     */
    public Bitmap bmpSnowed;
    /**
     * Photo to edit, taken from a share intent's EXTRA_STREAM or else from the "imageUri" extra;
     * TaskFirst decodes it.
     */
    public Uri urimg;

    //Font buttons
    protected Button b_tf1;
    protected Button b_tf2;
    protected Button b_tf3;
    protected Button b_tf4;
    protected Button b_tf5;
    protected Button b_tf6;
    protected Button b_tf7;
    protected Button b_tf8;
    protected Button b_tf9;
    protected Button b_tf10;
    protected Button b_tf11;
    protected Button b_tf12;
    protected Button b_tf13;
    protected Button b_tf14;
    protected Button b_tf15;
    protected Button b_tf16;
    protected Button b_tf17;
    protected Button b_tf18;
    protected Button b_tf19;
    protected Button b_tf20;
    protected Button b_randomFilter;

    //Elements of particles
    protected Button b_s1;
    protected Button b_s2;
    protected Button b_s3;
    protected Button b_s4;
    protected Button b_s5;
    protected Button b_s6;
    protected Button b_s7;
    protected Button b_s8;
    protected Button b_s9;
    protected Button b_b1;
    protected Button b_b2;
    protected Button b_b3;
    protected Button b_b4;
    protected Button b_b5;
    protected Button b_b6;
    protected Button b_b7;
    protected Button b_b8;
    protected Button b_b9;
    protected Button b_m1;
    protected Button b_m2;
    protected Button b_m3;
    protected Button b_p1;
    protected Button b_p2;
    protected Button b_p3;
    protected Button b_p4;
    protected Button b_p5;
    protected Button b_p6;
    protected Button b_p7;
    protected Button b_p8;
    protected Button b_p9;

    //Color buttons
    protected ImageButton ib_color1;
    protected ImageButton ib_color2;
    protected ImageButton ib_color3;
    protected ImageButton ib_color4;
    protected ImageButton ib_color5;
    protected ImageButton ib_color6;

    protected ImageButton ib_color11;
    protected ImageButton ib_color12;
    protected ImageButton ib_color13;
    protected ImageButton ib_color14;
    protected ImageButton ib_color15;
    protected ImageButton ib_color16;
    //Gradient buttons
    protected ImageButton ib_gradient1;
    protected ImageButton ib_gradient2;
    protected ImageButton ib_gradient3;
    protected ImageButton ib_gradient4;
    protected ImageButton ib_gradient5;
    protected ImageButton ib_gradient6;
    protected ImageButton ib_gradient7;
    protected ImageButton ib_gradient8;
    protected ImageButton ib_gradient9;
    //Gradient direction buttons
    protected ImageButton ib_gdtype1;
    protected ImageButton ib_gdtype2;
    protected ImageButton ib_gdtype3;
    //Mask and image movements
    protected ImageButton ib_mask1;
    protected ImageButton ib_mask2;
    protected ImageButton ib_mask3;
    //for gesture detector zoom
    private ScaleGestureDetector sGD;
    /**
     * Both detectors get their events only from onTouchEvent, and only while no protection flag is
     * up.
     */
    private GestureDetector gD;

    /**
     * Slide-up for Layout_2, played at start and each time a bottom button opens a panel; the
     * welcome shortcuts open panels without it.
     */
    Animation animSideUp;

    //Sticker
    private TextSticker textSticker;
    /**
     * Text carried from the removed sticker to its replacement when a font button restyles it.
     */
    String newtext;
    //Save
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws
        // AndroidRuntimeException. The full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The layer bitmaps are static on Yeffects, so they outlive an activity. Clearing them
        // makes each editor start with no layers, which keeps restore and layer unavailable until
        // bmpNextLayer is set again.
        Yeffects.bmpCurrentLayer = null;
        Yeffects.bmpNextLayer = null;
        frContain = (RelativeLayout) findViewById(R.id.Frcontain);
        inflater = LayoutInflater.from(this);
        //Creating all windows of filters
        inflatedLayoutCreate = inflater.inflate(R.layout.window_create, null, false);
        inflatedLayoutMask = inflater.inflate(R.layout.window_mask, null, false);
        inflatedLayoutFilter = inflater.inflate(R.layout.window_filter, null, false);
        inflatedLayoutText = inflater.inflate(R.layout.window_text, null, false);
        inflatedLayoutEffects = inflater.inflate(R.layout.window_effects, null, false);
        inflatedLayoutColor = inflater.inflate(R.layout.window_color, null, false);
        inflatedLayoutSave = inflater.inflate(R.layout.window_save, null, false);
        animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        Layout_2 = (RelativeLayout) findViewById(R.id.layout);

        ll_welcone = (LinearLayout) findViewById(R.id.ll_welcome);
        // Hidden until TaskFirst has loaded a usable photo.
        ll_welcone.setVisibility(View.GONE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        scroll_content = (ScrollView) findViewById(R.id.scroll_content);
        stickerView = (StickerView) findViewById(R.id.sticker_view);

        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_pictureBG = (ImageView) findViewById(R.id.iv_pictureBG);

        ib_loading = (ImageButton) findViewById(R.id.ib_loading);
        ib_loading.setVisibility(View.GONE);

        //Buttons on bottom action bar
        ib_create = (ImageButton) findViewById(R.id.ib_create_snow);
        ib_filter = (ImageButton) findViewById(R.id.ib_filter);
        ib_text = (ImageButton) findViewById(R.id.ib_text);
        ib_mask = (ImageButton) findViewById(R.id.ib_mask);
        ib_effect = (ImageButton) findViewById(R.id.ib_effect);
        ib_color = (ImageButton) findViewById(R.id.ib_color);
        ib_save = (ImageButton) findViewById(R.id.ib_save);

        //Welcome buttons
        tv_welcomeCreate = (TextView) findViewById(R.id.tv_welcomeCreate);
        tv_welcomeMask = (TextView) findViewById(R.id.tv_welcomeMask);
        tv_welcomeFilter = (TextView) findViewById(R.id.tv_welcomeFilter);
        tv_welcomeEffects = (TextView) findViewById(R.id.tv_welcomeEffects);
        tv_welcomeColor = (TextView) findViewById(R.id.tv_welcomeColor);
        tv_welcomeText = (TextView) findViewById(R.id.tv_welcomeText);

        //Finding buttons on each window
        b_randomFilter = (Button) inflatedLayoutFilter.findViewById(R.id.b_randomSnow);

        b_tf1 = (Button) inflatedLayoutText.findViewById(R.id.b_tf1);
        b_tf2 = (Button) inflatedLayoutText.findViewById(R.id.b_tf2);
        b_tf3 = (Button) inflatedLayoutText.findViewById(R.id.b_tf3);
        b_tf4 = (Button) inflatedLayoutText.findViewById(R.id.b_tf4);
        b_tf5 = (Button) inflatedLayoutText.findViewById(R.id.b_tf5);
        b_tf6 = (Button) inflatedLayoutText.findViewById(R.id.b_tf6);
        b_tf7 = (Button) inflatedLayoutText.findViewById(R.id.b_tf7);
        b_tf8 = (Button) inflatedLayoutText.findViewById(R.id.b_tf8);
        b_tf9 = (Button) inflatedLayoutText.findViewById(R.id.b_tf9);
        b_tf10 = (Button) inflatedLayoutText.findViewById(R.id.b_tf10);
        b_tf11 = (Button) inflatedLayoutText.findViewById(R.id.b_tf11);
        b_tf12 = (Button) inflatedLayoutText.findViewById(R.id.b_tf12);
        b_tf13 = (Button) inflatedLayoutText.findViewById(R.id.b_tf13);
        b_tf14 = (Button) inflatedLayoutText.findViewById(R.id.b_tf14);
        b_tf15 = (Button) inflatedLayoutText.findViewById(R.id.b_tf15);
        b_tf16 = (Button) inflatedLayoutText.findViewById(R.id.b_tf16);
        b_tf17 = (Button) inflatedLayoutText.findViewById(R.id.b_tf17);
        b_tf18 = (Button) inflatedLayoutText.findViewById(R.id.b_tf18);
        b_tf19 = (Button) inflatedLayoutText.findViewById(R.id.b_tf19);
        b_tf20 = (Button) inflatedLayoutText.findViewById(R.id.b_tf20);

        b_s1 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s1);
        b_s2 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s2);
        b_s3 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s3);
        b_s4 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s4);
        b_s5 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s5);
        b_s6 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s6);
        b_s7 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s7);
        b_s8 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s8);
        b_s9 = (Button) inflatedLayoutFilter.findViewById(R.id.b_s9);
        b_b1 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b1);
        b_b2 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b2);
        b_b3 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b3);
        b_b4 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b4);
        b_b5 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b5);
        b_b6 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b6);
        b_b7 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b7);
        b_b8 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b8);
        b_b9 = (Button) inflatedLayoutFilter.findViewById(R.id.b_b9);
        b_m1 = (Button) inflatedLayoutFilter.findViewById(R.id.b_m1);
        b_m2 = (Button) inflatedLayoutFilter.findViewById(R.id.b_m2);
        b_m3 = (Button) inflatedLayoutFilter.findViewById(R.id.b_m3);
        b_p1 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p1);
        b_p2 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p2);
        b_p3 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p3);
        b_p4 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p4);
        b_p5 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p5);
        b_p6 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p6);
        b_p7 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p7);
        b_p8 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p8);
        b_p9 = (Button) inflatedLayoutFilter.findViewById(R.id.b_p9);
        //Color buttons
        ib_color1 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color1);
        ib_color2 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color2);
        ib_color3 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color3);
        ib_color4 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color4);
        ib_color5 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color5);
        ib_color6 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color6);

        ib_color11 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color11);
        ib_color12 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color12);
        ib_color13 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color13);
        ib_color14 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color14);
        ib_color15 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color15);
        ib_color16 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_color16);

        b_selectColor = (Button) inflatedLayoutColor.findViewById(R.id.b_selectColor);
        b_selectColor2 = (Button) inflatedLayoutColor.findViewById(R.id.b_selectColor2);
        b_rotateColor = (Button) inflatedLayoutColor.findViewById(R.id.b_rotateColor);
        b_swapColors = (Button) inflatedLayoutColor.findViewById(R.id.b_swapColors);
        b_removeColor = (Button) inflatedLayoutColor.findViewById(R.id.b_removeColor);
        b_removeGradient = (Button) inflatedLayoutColor.findViewById(R.id.b_removeGradient);
        b_randomColor = (Button) inflatedLayoutColor.findViewById(R.id.b_randomColor);
        b_randomGradient = (Button) inflatedLayoutColor.findViewById(R.id.b_randomGradient);

        ib_gradient1 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient1);
        ib_gradient2 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient2);
        ib_gradient3 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient3);
        ib_gradient4 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient4);
        ib_gradient5 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient5);
        ib_gradient6 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient6);
        ib_gradient7 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient7);
        ib_gradient8 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient8);
        ib_gradient9 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gradient9);

        ib_gdtype1 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gdtype1);
        ib_gdtype2 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gdtype2);
        ib_gdtype3 = (ImageButton) inflatedLayoutColor.findViewById(R.id.ib_gdtype3);

        seekAlpha = (SeekBar) inflatedLayoutEffects.findViewById(R.id.seekAlpha);
        seekBG = (SeekBar) inflatedLayoutEffects.findViewById(R.id.seekBG);
        seekSat = (SeekBar) inflatedLayoutEffects.findViewById(R.id.seekSaturation);
        seekBlur = (SeekBar) inflatedLayoutEffects.findViewById(R.id.seekBlur);

        ib_mask1 = (ImageButton) inflatedLayoutMask.findViewById(R.id.ib_mask1);
        ib_mask2 = (ImageButton) inflatedLayoutMask.findViewById(R.id.ib_mask2);
        ib_mask3 = (ImageButton) inflatedLayoutMask.findViewById(R.id.ib_mask3);
        b_removeMask = (Button) inflatedLayoutMask.findViewById(R.id.b_removeMask);
        b_rotateMask = (Button) inflatedLayoutMask.findViewById(R.id.b_rotateMask);
        b_invertMask = (Button) inflatedLayoutMask.findViewById(R.id.b_invertMask);
        tv_gestMove = (TextView) inflatedLayoutMask.findViewById(R.id.tv_gestMove);
        ib_gestMove = (ImageButton) inflatedLayoutMask.findViewById(R.id.ib_gestMove);
        // Rotate and invert appear only after a mask is picked: mask 1 offers invert, mask 2
        // offers rotate, and mask 3 offers both.
        b_rotateMask.setVisibility(View.GONE);
        b_invertMask.setVisibility(View.GONE);

        b_generate = (Button) inflatedLayoutCreate.findViewById(R.id.b_generate);
        seekParticles = (SeekBar) inflatedLayoutCreate.findViewById(R.id.seekParticles);

        tv_saving = (TextView) inflatedLayoutSave.findViewById(R.id.tv_saving);
        ib_saving = (ImageButton) inflatedLayoutSave.findViewById(R.id.ib_saving);
        b_share = (Button) inflatedLayoutSave.findViewById(R.id.b_share);
        tv_promo = (TextView) inflatedLayoutSave.findViewById(R.id.tv_promo);
        ll_promo = (LinearLayout) inflatedLayoutSave.findViewById(R.id.ll_promo);
        ib_promo = (ImageButton) inflatedLayoutSave.findViewById(R.id.ib_promo);
        tv_promo2 = (TextView) inflatedLayoutSave.findViewById(R.id.tv_promo2);
        ll_promo2 = (LinearLayout) inflatedLayoutSave.findViewById(R.id.ll_promo2);
        ib_promo2 = (ImageButton) inflatedLayoutSave.findViewById(R.id.ib_promo2);

        // Each font button shows its label in its own font. The click handler below loads the same
        // asset path for the sticker, so a renamed font file must be changed in both places.
        // createFromAsset throws when the asset is missing.
        b_tf1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AlegreyaSansSC-Regular.ttf"));
        b_tf2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AmaticSC-Regular.ttf"));
        b_tf3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
        b_tf4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BadScript-Regular.ttf"));
        b_tf5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Bangers-Regular.ttf"));
        b_tf6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Beauty and the Beast Sample.otf"));
        b_tf7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BungeeInline-Regular.ttf"));
        b_tf8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Cabin-Italic.ttf"));
        b_tf9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CODE Bold.otf"));
        b_tf10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Crumble.ttf"));
        b_tf11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Damion-Regular.ttf"));
        b_tf12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTRFW.TTF"));
        b_tf13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Graduate-Regular.ttf"));
        b_tf14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GrandHotel-Regular.ttf"));
        b_tf15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SpectralSC-Regular.ttf"));
        b_tf16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Unicorn Flakes.ttf"));
        b_tf17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/JuliusSansOne-Regular.ttf"));
        b_tf18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/LeckerliOne-Regular.ttf"));
        b_tf19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf"));
        b_tf20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf"));
        // The share button and both prompts stay hidden until a save finishes.
        b_share.setVisibility(View.GONE);
        ll_promo.setVisibility(View.GONE);
        ll_promo2.setVisibility(View.GONE);

        // Blocks every protected control until TaskFirst.onPostExecute clears the flag after a
        // usable photo loads. On failure the activity closes with the flag still up.
        tProtect = true;

        Intent intent = getIntent();
        // A share from another app delivers the picture as EXTRA_STREAM; an in-app launch passes
        // it as "imageUri".
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            urimg = imageUri;
        } else {
            urimg = intent.getParcelableExtra("imageUri");
        }

        // Without write access the permission request is shown and the editor is asked to close.
        // finish only schedules that, so the setup below still runs in this pass.
        if (!checkAndRequestPermissions()) {
            finish();
        }

        // Loads the photo off the main thread; the detector and sticker setup below finish before
        // TaskFirst reports back.
        new TaskFirst().execute();

        sGD = new ScaleGestureDetector(this, new ScaleListener());
        gD = new GestureDetector(this, new GestureListener());

        animSideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSideUp.setAnimationListener(this);

        Layout_2.setVisibility(View.VISIBLE);
        Layout_2.startAnimation(animSideUp);

        // A starting sticker with a transparent background. It is not added to stickerView here,
        // so no text is on screen until text is confirmed or a font is picked.
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));

        // Delete sits at the top left, scale at the bottom right and flip at the top right of the
        // selected sticker.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // Only deletion and double taps change editor state; the other callbacks only log.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

                Log.d(TAG, "onStickerClicked");
            }

            // Clearing both makes the next font tap or text-panel visit open the text dialog
            // instead of restyling a sticker that is gone.
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                theText = null;
                textSticker = null;
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            // A double tap reopens the text dialog, starting from theText.
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                editStikerText();
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");

            }
        });

        // Restyles the sticker with this button's font. The current text is read from textSticker,
        // and a new white, centred TextSticker with that text and max text size 30 is added. If
        // removeCurrentSticker reports nothing removed and there is no text, the dialog opens
        // instead. After a delete textSticker is null, and the dialog opens too. The other
        // nineteen font buttons repeat this with their own font file.
        b_tf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null) {
                    newtext = textSticker.getText();
                    // Both branches add the same new sticker. The removal result matters only when
                    // newtext is null, since only the branch where nothing was removed checks it.
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AlegreyaSansSC-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();
                        stickerView.addSticker(textSticker);
                    } else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AlegreyaSansSC-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                } else {
                    // With no sticker left, a font tap asks for text first; the dialog then adds
                    // it in the default font through setStikerText.
                    editStikerText();
                }
            }
        });
        // Same flow as b_tf1, using the font shown on b_tf2.
        b_tf2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AmaticSC-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AmaticSC-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BadScript-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BadScript-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Bangers-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Bangers-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        // Same flow as b_tf1. The asset name contains spaces, which createFromAsset takes as they
        // stand.
        b_tf6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Beauty and the Beast Sample.otf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Beauty and the Beast Sample.otf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BungeeInline-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BungeeInline-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Cabin-Italic.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Cabin-Italic.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        // Same flow as b_tf1, with an .otf asset whose name contains a space.
        b_tf9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CODE Bold.otf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CODE Bold.otf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Crumble.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Crumble.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Damion-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Damion-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTRFW.TTF"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTRFW.TTF"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Graduate-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Graduate-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GrandHotel-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GrandHotel-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SpectralSC-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SpectralSC-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        // Same flow as b_tf1, with the font shown on b_tf16.
        b_tf16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Unicorn Flakes.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Unicorn Flakes.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/JuliusSansOne-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/JuliusSansOne-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/LeckerliOne-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/LeckerliOne-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });
        b_tf20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null){
                    newtext = textSticker.getText();
                    if (stickerView.removeCurrentSticker()) {
                        textSticker = new TextSticker(EditorActivity.this);
                        textSticker.setText(newtext);
                        textSticker.setMaxTextSize(30);
                        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf"));
                        textSticker.setTextColor(Color.WHITE);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                    }else {
                        if (newtext == null) {
                            editStikerText();
                        } else {
                            textSticker = new TextSticker(EditorActivity.this);
                            textSticker.setText(newtext);
                            textSticker.setMaxTextSize(30);
                            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf"));
                            textSticker.setTextColor(Color.WHITE);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.resizeText();
                            stickerView.addSticker(textSticker);
                        }
                    }
                }else{
                    editStikerText();
                }
            }
        });

        //Buttons
        ib_filter.setOnClickListener(new View.OnClickListener() {
            // Opens the filter panel and clears chkSnow, so later pinches adjust masks, not
            // particles. Each tap calls checkAndRequestPermissions, so without write access the
            // tap only raises the permission request. On the first visit with no overlay loaded a
            // render starts, and TaskFilter picks "s1" because no drawable is chosen.
            @Override
            public void onClick(View v) {
                chkSnow = false;
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutFilter, ib_filter);
                            Layout_2.startAnimation(animSideUp);
                            if (currentSnowResId == 0) {
                                tProtect = true;
                                new TaskFilter().execute();
                            }
                        }
                    }
                }
            }
        });
        // Opens the text panel. Like the filter button, it starts a first render when nothing is
        // loaded, and it opens the text dialog when there is no usable text yet.
        ib_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkSnow = false;
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutText, ib_text);
                            Layout_2.startAnimation(animSideUp);
                            if (currentSnowResId == 0) {
                                tProtect = true;
                                new TaskFilter().execute();
                            }

                            // A single space counts as no text; theText is null after the sticker
                            // is deleted and empty at start.
                            if (theText == null || theText.equals(" ") || theText.isEmpty()) {
                                editStikerText();
                            }
                        }
                    }
                }
            }
        });
        // Welcome shortcut for the filter panel. Unlike the bottom button it renders on every tap
        // and plays no slide-up.
        tv_welcomeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            tProtect = true;
                            updateWindow(inflatedLayoutFilter, ib_filter);
                            new TaskFilter().execute();
                        }
                    }
                }
            }
        });
        // Only switches panels; the colour buttons inside start the renders.
        ib_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutColor, ib_color);
                            Layout_2.startAnimation(animSideUp);
                        }
                    }
                }
            }
        });
        tv_welcomeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutColor, ib_color);
                        }
                    }
                }
            }
        });
        // Welcome shortcut that opens the text panel and goes straight to the text dialog.
        tv_welcomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutText, ib_text);
                            editStikerText();
                        }
                    }
                }
            }
        });
        ib_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkSnow = false;
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutEffects, ib_effect);
                            Layout_2.startAnimation(animSideUp);
                        }
                    }
                }
            }
        });
        tv_welcomeEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutEffects, ib_effect);
                        }
                    }
                }
            }
        });
        // Leaving particle edit mode lets pinches resize the mask even while particles are shown.
        ib_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkSnow = false;
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            ParticlesEditMode = false;
                            updateWindow(inflatedLayoutMask, ib_mask);
                            Layout_2.startAnimation(animSideUp);
                        }
                    }
                }
            }
        });
        tv_welcomeMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            updateWindow(inflatedLayoutMask, ib_mask);
                        }
                    }
                }
            }
        });
        // Opens the particle panel. With particles already shown it only re-enables particle edit
        // mode. Otherwise it syncs the slider to thePartNum, so the default 25 puts it at progress
        // 20.
        ib_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkSnow = false;
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            if (isParticles) {
                                ParticlesEditMode = true;
                            } else {
                                // setProgress fires onProgressChanged, which, with tProtect down,
                                // writes progress + 5 back into thePartNum, the same value.
                                seekParticles.setProgress(thePartNum - 5);
                            }
                            updateWindow(inflatedLayoutCreate, ib_create);
                            Layout_2.startAnimation(animSideUp);
                            // The first visit with no effect set generates particles at once.
                            // factor is set from thePartSize, in the tenths that a pinch reads,
                            // before the task starts.
                            if (currentSnowResId == 0) {
                                tProtect = true;
                                // Both flags are raised so the render builds particles and pinches
                                // stop resizing a mask.
                                ParticlesEditMode = true;
                                isParticles = true;
                                // With the default size 25, factor starts at 250. A pinch that
                                // grows it to 300 gives thePartSize 30 once chkSnow is set.
                                factor = thePartSize * 10;
                                new TaskFilter().execute();
                            }

                        }
                    }
                }
            }
        });
        // Welcome shortcut that always generates particles, after syncing the slider.
        tv_welcomeCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions() && !lockByPlus) {
                    if (!tProtect) {
                        if (!sProtect) {
                            seekParticles.setProgress(thePartNum - 5);
                            tProtect = true;
                            ParticlesEditMode = true;
                            isParticles = true;
                            factor = thePartSize * 10;
                            updateWindow(inflatedLayoutCreate, ib_create);
                            new TaskFilter().execute();
                        }
                    }
                }
            }
        });

        // Saturation slider. Touch-down raises sProtect, which holds off taps until the next
        // render ends. Progress is stored only while no render runs, and release starts a render.
        // If a render is still running on release, the change is dropped and sProtect stays up
        // until that render finishes.
        seekSat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (!tProtect) theSat = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sProtect = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!tProtect) {
                    tProtect = true;
                    new TaskFilter().execute();
                }
            }
        });

        // Alpha slider, same pattern as saturation, writing theAlpha.
        seekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (!tProtect) theAlpha = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sProtect = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!tProtect) {
                    tProtect = true;
                    new TaskFilter().execute();
                }
            }
        });

        // Background slider, same pattern as saturation, writing theBG.
        seekBG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (!tProtect) theBG = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sProtect = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!tProtect) {
                    tProtect = true;
                    new TaskFilter().execute();
                }
            }
        });

        // Blur slider, same pattern as saturation, writing theBlur.
        seekBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (!tProtect) theBlur = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sProtect = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!tProtect) {
                    tProtect = true;
                    new TaskFilter().execute();
                }
            }
        });

        // This regenerates particles with the current count. factor is set from thePartSize, in the
        // tenths that a pinch reads, as on every particle render.
        b_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing chkSnow means a pinch after this tap resizes a mask rather than the
                // particles; only the count slider turns particle-size pinching on. Each tap runs
                // applyParticle again with the current count and size.
                chkSnow = false;
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    ParticlesEditMode = true;
                    isParticles = true;
                    factor = thePartSize * 10;
                    new TaskFilter().execute();
                }
            }
        });

        // Count slider: thePartNum is progress plus 5, so progress 0 gives 5 particles. Releasing
        // also sets chkSnow, so pinches from then on change particle size, and it regenerates the
        // particles.
        seekParticles.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (!tProtect) thePartNum = progress + 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sProtect = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!tProtect) {
                    chkSnow = true;
                    tProtect = true;
                    ParticlesEditMode = true;
                    isParticles = true;
                    factor = thePartSize * 10;
                    new TaskFilter().execute();
                }
            }
        });

        // Mask 2 starts centred, unrotated and not inverted at size 750, with factor set to match,
        // so a pinch continues from there within 1 to 999. It offers rotation but not inversion
        // and hides the drag hint, since drags move only mask 1.
        ib_mask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theMask = 2;
                    factorX = 0;
                    factorY = 0;
                    rotationM = 0;
                    theSize = 750;
                    factor = theSize;
                    b_invertMask.setVisibility(View.GONE);
                    theInversion = false;
                    b_rotateMask.setVisibility(View.VISIBLE);
                    tv_gestMove.setVisibility(View.GONE);//move mask
                    ib_gestMove.setVisibility(View.GONE);
                    new TaskFilter().execute();
                }
            }
        });

        // Mask 3 starts at size 1, the bottom of its 1 to 499 pinch range, and offers both
        // rotation and inversion; drags do not move it.
        ib_mask3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theMask = 3;
                    factorX = 0;
                    factorY = 0;
                    rotationM = 0;
                    theSize = 1;
                    factor = theSize;
                    b_invertMask.setVisibility(View.VISIBLE);
                    theInversion = false;
                    b_rotateMask.setVisibility(View.VISIBLE);
                    tv_gestMove.setVisibility(View.GONE);//move mask
                    ib_gestMove.setVisibility(View.GONE);
                    new TaskFilter().execute();
                }
            }
        });

        // Drops the mask and hides its extra buttons. Offsets, size and rotation stay as they were
        // and are reset when a mask is picked again.
        b_removeMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theMask = 0;
                    b_rotateMask.setVisibility(View.GONE);
                    b_invertMask.setVisibility(View.GONE);
                    new TaskFilter().execute();
                }
            }
        });

        b_rotateMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only masks 2 and 3 rotate. Each tap moves one step and recentres the mask; from
                // step 7 the next tap returns to 0, so eight taps come back to the start.
                if (!tProtect && !sProtect && theMask != 1 && theMask != 0) {
                    tProtect = true;
                    factorX = 0;
                    factorY = 0;
                    if (rotationM != 7) rotationM++;
                    else rotationM = 0;
                    new TaskFilter().execute();

                }
            }
        });

        b_invertMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips inversion for the current mask; with no mask set the tap does nothing.
                if (!tProtect && !sProtect && theMask != 0) {
                    tProtect = true;
                    if (theInversion) theInversion = false;
                    else theInversion = true;
                    new TaskFilter().execute();

                }
            }
        });

        // Picks a random drawable. packNum is 1 to 7, or 1 to 10 with isPlus; 1 maps to "m", 2 to
        // 4 to "s", 5 to 7 to "b" and 8 to 10 to "p". Pack "m" gets a suffix from 1 to 3 and the
        // others a suffix from 1 to 9, so packNum 6 with a suffix draw of 3 gives "b4". Without
        // isPlus, "s" and "b" each come up three times as often as "m", and "p" cannot come up.
        b_randomFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    int packNum;
                    if (isPlus)
                        packNum = random.nextInt(10) + 1;//max10
                    else packNum = random.nextInt(7) + 1;//max7
                    String packName;
                    switch (packNum) {
                        case 1:
                            packName = "m";
                            break;
                        case 2:
                            packName = "s";
                            break;
                        case 3:
                            packName = "s";
                            break;
                        case 4:
                            packName = "s";
                            break;
                        case 5:
                            packName = "b";
                            break;
                        case 6:
                            packName = "b";
                            break;
                        case 7:
                            packName = "b";
                            break;
                        case 8:
                            packName = "p";
                            break;
                        case 9:
                            packName = "p";
                            break;
                        case 10:
                            packName = "p";
                            break;
                        // nextInt keeps packNum between 1 and 10, so this branch is not reached.
                        default:
                            packName = "s";
                            break;
                    }

                    if (packNum == 1)
                        packName = packName + (random.nextInt(3) + 1);
                    else packName = packName + (random.nextInt(9) + 1);

                    setRes(packName);
                    new TaskFilter().execute();
                }
            }
        });

        // Chooses drawable "s1". setRes turns particle mode off, so this replaces particles with
        // the drawable. The s, b, m and p buttons below differ only in the name they pass.
        b_s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s1");
                    new TaskFilter().execute();
                }
            }
        });
        b_s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s2");
                    new TaskFilter().execute();
                }

            }
        });
        b_s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s3");
                    new TaskFilter().execute();
                }
            }
        });
        b_s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s4");
                    new TaskFilter().execute();
                }
            }
        });
        b_s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s5");
                    new TaskFilter().execute();
                }
            }
        });
        b_s6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s6");
                    new TaskFilter().execute();
                }
            }
        });
        b_s7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s7");
                    new TaskFilter().execute();
                }
            }
        });
        b_s8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s8");
                    new TaskFilter().execute();
                }
            }
        });
        b_s9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("s9");
                    new TaskFilter().execute();
                }
            }
        });
        // First of the b drawables; same steps as b_s1.
        b_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b1");
                    new TaskFilter().execute();
                }
            }
        });
        b_b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b2");
                    new TaskFilter().execute();
                }
            }
        });
        b_b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b3");
                    new TaskFilter().execute();
                }

            }
        });
        b_b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b4");
                    new TaskFilter().execute();
                }
            }
        });
        b_b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b5");
                    new TaskFilter().execute();
                }
            }
        });
        b_b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b6");
                    new TaskFilter().execute();
                }
            }
        });
        b_b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b7");
                    new TaskFilter().execute();
                }
            }
        });
        b_b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b8");
                    new TaskFilter().execute();
                }
            }
        });
        b_b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("b9");
                    new TaskFilter().execute();
                }
            }
        });
        // The m pack has three drawables, matching the 1 to 3 suffix the random button draws for
        // it.
        b_m1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("m1");
                    new TaskFilter().execute();
                }
            }
        });
        b_m2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("m2");
                    new TaskFilter().execute();
                }

            }
        });
        b_m3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("m3");
                    new TaskFilter().execute();
                }
            }
        });
        // First of the p drawables, which the random button reaches only with isPlus.
        b_p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p1");
                    new TaskFilter().execute();
                }
            }
        });
        b_p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p2");
                    new TaskFilter().execute();
                }

            }
        });
        b_p3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p3");
                    new TaskFilter().execute();
                }
            }
        });
        b_p4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p4");
                    new TaskFilter().execute();
                }
            }
        });
        b_p5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p5");
                    new TaskFilter().execute();
                }
            }
        });
        b_p6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p6");
                    new TaskFilter().execute();
                }
            }
        });
        b_p7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p7");
                    new TaskFilter().execute();
                }
            }
        });
        b_p8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p8");
                    new TaskFilter().execute();
                }
            }
        });
        b_p9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    lockByPlus = false;
                    setRes("p9");
                    new TaskFilter().execute();
                }
            }
        });

        // Solid tint buttons: each sets theColor, drops any gradient and renders. theColor2 is
        // kept, so a gradient turned on later pairs with it.
        ib_color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.BLUE;
                    new TaskFilter().execute();
                }
            }
        });
        ib_color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.GREEN;
                    new TaskFilter().execute();
                }

            }
        });
        ib_color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.RED;
                    new TaskFilter().execute();
                }
            }
        });
        ib_color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    // parseColor with six hex digits gives an opaque colour.
                    theColor = Color.parseColor("#009bff");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#00ff97");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#ff0093");
                    new TaskFilter().execute();
                }
            }
        });


        // Second row of solid colours; same steps as the first row.
        ib_color11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#000082");
                    new TaskFilter().execute();
                }
            }
        });

        ib_color12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#008200");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#820000");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#008282");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#828200");
                    new TaskFilter().execute();
                }
            }
        });
        ib_color16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    theColor = Color.parseColor("#820082");
                    new TaskFilter().execute();
                }
            }
        });
        // 0 is the no-tint value, and the gradient is dropped as well.
        b_removeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theColor = 0;
                    theGradient = 0;
                    lockByPlus = false;
                    new TaskFilter().execute();
                }
            }
        });
        // Color.rgb makes an opaque colour, so even a draw of 0, 0, 0 gives opaque black rather
        // than the 0 that means no tint.
        b_randomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    Random rnd = new Random();
                    theColor = Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    new TaskFilter().execute();
                }
            }
        });

        b_selectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    // 0 stands for "no colour" (b_removeColor sets it). It is replaced by opaque
                    // white, so the dialog starts from a visible colour. The replacement stays
                    // even if the dialog is dismissed without a pick.
                    if (theColor == 0) theColor = Color.WHITE;
                    // The chosen colour replaces theColor but leaves theGradient alone, so an
                    // active gradient keeps using it as its first colour. Dismissing the dialog
                    // without a pick starts no render.
                    new ChromaDialog.Builder()
                            .initialColor(theColor)
                            .colorMode(ColorMode.RGB)
                            .indicatorMode(IndicatorMode.DECIMAL)
                            .onColorSelected(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int newColor) {
                                    // tProtect is raised in the callback, not before the dialog,
                                    // so a render starts only after a pick.
                                    tProtect = true;
                                    theColor = newColor;
                                    new TaskFilter().execute();
                                }
                            })
                            .create()
                            .show(getSupportFragmentManager(), "ChromaDialog");
                }
            }
        });
        b_selectColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    new ChromaDialog.Builder()
                            .initialColor(theColor2)
                            .colorMode(ColorMode.RGB)
                            .indicatorMode(IndicatorMode.DECIMAL)
                            .onColorSelected(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int newColor) {
                                    tProtect = true;
                                    // Type 2 is set only when no gradient is on, so a chosen type
                                    // 1 or 3 is kept.
                                    if (theGradient == 0) theGradient = 2;
                                    lockByPlus = false;
                                    // A gradient needs a real first colour. "None" (0) becomes
                                    // opaque white before theColor2 is used with it.
                                    if (theColor == 0) theColor = Color.WHITE;
                                    theColor2 = newColor;
                                    new TaskFilter().execute();
                                }
                            })
                            .create()
                            .show(getSupportFragmentManager(), "ChromaDialog");
                }
            }
        });


        // Turns the gradient on as type 2 if needed and steps its direction from 0 to 7, wrapping
        // back to 0.
        b_rotateColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    if (theColor == 0) theColor = Color.WHITE;
                    if (rotationG != 7) rotationG++;
                    else rotationG = 0;
                    new TaskFilter().execute();

                }
            }
        });
        // When theColor is "none" it is only set to white and nothing is swapped. Otherwise the
        // two colours trade places, so a red-to-blue gradient becomes blue-to-red.
        b_swapColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    if (theColor == 0) theColor = Color.WHITE;
                    else {
                        int t_swap = theColor;
                        theColor = theColor2;
                        theColor2 = t_swap;
                    }
                    new TaskFilter().execute();
                }
            }
        });
        // Back to a solid tint with theColor. The direction resets, so the next gradient starts at
        // step 0.
        b_removeGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 0;
                    lockByPlus = false;
                    rotationG = 0;
                    new TaskFilter().execute();

                }
            }
        });
        // Two independent opaque random colours; the current gradient type is kept if one is set,
        // else type 2 is used.
        b_randomGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    Random rnd = new Random();
                    theColor = Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    theColor2 = Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    new TaskFilter().execute();
                }
            }
        });
        // Preset gradient pairs. Each keeps the current gradient type, or uses 2 if none is set,
        // and resets the direction to step 0.
        ib_gradient1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.RED;
                    theColor2 = Color.BLUE;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.BLUE;
                    theColor2 = Color.GREEN;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.GREEN;
                    theColor2 = Color.RED;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.MAGENTA;
                    theColor2 = Color.CYAN;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.CYAN;
                    theColor2 = Color.YELLOW;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.YELLOW;
                    theColor2 = Color.MAGENTA;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.CYAN;
                    theColor2 = Color.BLUE;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.CYAN;
                    theColor2 = Color.GREEN;
                    new TaskFilter().execute();
                }
            }
        });
        ib_gradient9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    if (theGradient == 0) theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    theColor = Color.YELLOW;
                    theColor2 = Color.RED;
                    new TaskFilter().execute();
                }
            }
        });

        // Mask 1 starts at size 500, centred and not inverted, with factor set to match, so
        // pinches resize it within 1 to 3000. It can be inverted and dragged but not rotated, and
        // its drag hint is shown.
        ib_mask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theMask = 1;
                    factorX = 0;
                    factorY = 0;
                    theSize = 500;
                    factor = theSize;
                    b_invertMask.setVisibility(View.VISIBLE);
                    theInversion = false;
                    b_rotateMask.setVisibility(View.GONE);
                    tv_gestMove.setVisibility(View.VISIBLE);//move mask
                    ib_gestMove.setVisibility(View.VISIBLE);
                    new TaskFilter().execute();
                }
            }
        });
        // Gradient type 1 keeps the current direction, while types 2 and 3 reset it. A missing
        // first colour becomes white, and the second colour is forced to differ from the first: if
        // they match it becomes magenta, and if the first colour is magenta as well it becomes
        // cyan.
        ib_gdtype1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 1;
                    lockByPlus = false;
                    if (theColor == 0) theColor = Color.WHITE;
                    // Example: with both colours magenta, the first check sets theColor2 to
                    // magenta again, the second still finds a match and sets cyan.
                    if (theColor == theColor2) theColor2 = Color.MAGENTA;
                    if (theColor == theColor2) theColor2 = Color.CYAN;
                    new TaskFilter().execute();
                }
            }
        });
        // Type 2 is the same setup with the direction reset to step 0. It is also the type the
        // other gradient buttons fall back to.
        ib_gdtype2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 2;
                    lockByPlus = false;
                    rotationG = 0;
                    if (theColor == 0) theColor = Color.WHITE;
                    if (theColor == theColor2) theColor2 = Color.MAGENTA;
                    if (theColor == theColor2) theColor2 = Color.CYAN;
                    new TaskFilter().execute();
                }
            }
        });
        // Type 3, with the same setup and the direction reset.
        ib_gdtype3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tProtect && !sProtect) {
                    tProtect = true;
                    theGradient = 3;
                    lockByPlus = false;
                    rotationG = 0;
                    if (theColor == 0) theColor = Color.WHITE;
                    if (theColor == theColor2) theColor2 = Color.MAGENTA;
                    if (theColor == theColor2) theColor2 = Color.CYAN;
                    new TaskFilter().execute();
                }
            }
        });

        b_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
                path.mkdirs();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path, imgName + ".jpeg")));

                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
        // The whole row, its text and its icon all advance the prompt through promoClick.
        ll_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoClick();
            }
        });
        tv_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoClick();
            }
        });
        ib_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoClick();
            }
        });
        // These three views open a fixed store listing through the market scheme.
        ll_promo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.Remix.editor"));
                startActivity(i);
            }
        });
        tv_promo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.Remix.editor"));
                startActivity(i);
            }
        });
        ib_promo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.Remix.editor"));
                startActivity(i);
            }
        });
        // Saves the result. The sticker view is locked first. The tap then needs write access and
        // a finished render, and goes ahead only while lockByPlus is false and no flag is up. The
        // file name is app_name, an underscore and a 15-character date and time stamp.
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkSnow = false;
                stickerView.setLocked(true);
                if (checkAndRequestPermissions() && (bmpSnowed != null)) {
                    if (!lockByPlus) {
                        if (!tProtect && !sProtect) {
                            final String mImageName = getString(R.string.app_name) + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                            imgName = mImageName;

                            // onPreExecute and onPostExecute run on the main thread and
                            // doInBackground on a worker, so the stickers are drawn into bmpSnowed
                            // before the file is written from it.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Raised here so no render can replace bmpSnowed while it is
                                    // being written; it is cleared after both outcomes.
                                    tProtect = true;
                                    b_share.setVisibility(View.GONE);
                                    tv_saving.setText(getString(R.string.saving));
                                    ib_saving.setVisibility(View.GONE);
                                    ll_promo.setVisibility(View.GONE);
                                    ll_promo2.setVisibility(View.GONE);
                                    updateWindow(inflatedLayoutSave, ib_save);
                                    ib_loading.setVisibility(View.VISIBLE);
                                    ib_loading.startAnimation(animationRotateCenter);
                                    // Draw the stickers onto the edited bitmap
                                    Bitmap myBitmap = captureScreen(stickerView);
                                    // The Canvas draws into bmpSnowed itself, so the stickers
                                    // become part of the shown and saved picture. A Canvas on an
                                    // immutable bitmap throws IllegalStateException.
                                    Canvas comboImage = new Canvas(bmpSnowed);
                                    comboImage.drawBitmap(myBitmap, 0f, 0f, null);

                                    Log.e(TAG, iv_picture.getWidth() + "width__bmp " + stickerView.getWidth());
                                    Log.e(TAG, iv_picture.getHeight() + " height__bmp " + stickerView.getHeight());

                                    Log.e(TAG, " width__bmpSnowed " + bmpSnowed.getWidth());
                                    Log.e(TAG, " height__bmpSnowed " + bmpSnowed.getHeight());

                                    Log.e(TAG, frContain.getWidth() + " Task First width__frContain ");
                                    Log.e(TAG, frContain.getHeight() + " Task First height__frContain ");
                                    // The stickers are now in the pixels, so they are removed to
                                    // avoid drawing them a second time over the picture.
                                    stickerView.removeAllStickers();

                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        // Any IOException, including failing to open the file,
                                        // ends with imageFile null, which onPostExecute reads as
                                        // not saved.
                                        saveImageToExternal(mImageName, bmpSnowed);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        imageFile = null;
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    // Released before either branch, so the editor can be used
                                    // again after a failed write.
                                    tProtect = false;
                                    // A failed write says so and keeps the editor open.
                                    if (imageFile == null) {
                                        ib_loading.clearAnimation();
                                        ib_loading.setVisibility(View.GONE);
                                        tv_saving.setText(getString(R.string.not_saved));
                                        return;
                                    }
                                    // Success path: the saved mark and text replace the saving
                                    // message.
                                    ib_saving.setVisibility(View.VISIBLE);
                                    tv_saving.setText(getString(R.string.saved));
                                    // Share is only offered on API level 24 (N) and below.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                        b_share.setVisibility(View.VISIBLE);
                                    }
                                    // Step 0 shows the prompt through promoClick, step 1 shows it
                                    // again directly, and step 2 leaves it hidden.
                                    switch (promoStep) {
                                        case 0:
                                            promoClick();
                                            break;
                                        case 1:
                                            ib_promo.setImageResource(R.drawable.ic_action_like);
                                            tv_promo.setText(getString(R.string.google_play));
                                            ll_promo.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    ll_promo2.setVisibility(View.VISIBLE);
                                    ib_loading.clearAnimation();
                                    ib_loading.setVisibility(View.GONE);
                                    // imageFile is the written JPEG; a failed write returned above.
                                    String path = String.valueOf(imageFile);
                                    // The editor hands off to SaveActivity with the file path as
                                    // "imgPath" and closes. The toast uses the application
                                    // context, so it stays valid after this activity is gone.
                                    Intent it = new Intent(EditorActivity.this, SaveActivity.class);
                                    it.putExtra("imgPath", path);
                                    startActivity(it);
                                    finish();

                                    Toast.makeText(getApplicationContext(), "Image Save into Gallery..", Toast.LENGTH_SHORT).show();

                                    Log.e(TAG, "imagepath___" + path);
                                }
                            }.execute();
                        }

                    }
                }
            }
        });
    }

    /**
     * Target size passed to Yeffects.getResizedBitmap. TaskFirst sets it from resolution: 0 gives
     * 1080, 1 gives 1290, 2 gives 1500, 3 gives 1710 and 4 gives 1920, steps of 210. Any other
     * stored value leaves 1500.
     */
    public int d_resolution = 1500;



    /**
     * Renders v through its drawing cache at its on-screen size and stretches the result to
     * bmpSnowed's size, so the stickers line up with the picture. The scaled copy is made before
     * the cache is turned off, because turning it off destroys the cache bitmap. A null v or any
     * exception returns null. bmpSnowed must be set.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {

                v.setDrawingCacheEnabled(true);
                screenshot = v.getDrawingCache();
                screenshot = scaleBitmap(screenshot,bmpSnowed.getWidth(),bmpSnowed.getHeight());
                v.setDrawingCacheEnabled(false);

            }
        } catch (Exception e) {

        }

        return screenshot;
    }

    /**
     * Stretches bitmap to exactly wantedWidth by wantedHeight with separate x and y scales, so the
     * aspect ratio can change. For example, a 1080x1350 view stretched to 1500x1500 scales by
     * about 1.389 and 1.111.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        float scalex=wantedWidth/originalWidth;
        float scaley=wantedHeight/originalHeight;

        float xTranslation = 0;
        // Since scaley is wantedHeight / originalHeight, originalHeight * scaley equals
        // wantedHeight, and this offset comes out as 0 apart from float rounding.
        float yTranslation =  (wantedHeight - originalHeight * scaley)/2.0f ;
        m.postTranslate(xTranslation, yTranslation);
        // preScale applies the scale before the translation already in m, so the picture is scaled
        // first and then shifted.
        m.preScale(scalex,scaley);
        Paint paint = new Paint();
        // Bilinear filtering smooths the stretched sticker edges.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, m, paint);

        Log.e(TAG,  (scalex) + " width__bg "+xTranslation);
        Log.e(TAG, scaley +" height__bg " +yTranslation);
        Log.e(TAG,  " height__bg " +m);
        return output;
    }

    /**
     * Shows aText as a new white, centred sticker with max text size 30 in the font file also used
     * by b_tf3. It removes the current sticker first when there is one, and both branches build
     * the same sticker. A font chosen earlier with a font button is not kept.
     */
    private void setStikerText( String aText){

        if(stickerView.removeCurrentSticker()) {
            textSticker = new TextSticker(this);
            textSticker.setText(aText);
            textSticker.setMaxTextSize(30f);

            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
            textSticker.setTextColor(Color.WHITE);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();

            stickerView.addSticker(textSticker);
        }else {
            textSticker = new TextSticker(this);
            textSticker.setText(aText);
            textSticker.setMaxTextSize(30f);

            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
            textSticker.setTextColor(Color.WHITE);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();

            stickerView.addSticker(textSticker);
        }

    }

    /**
     * Opens a text dialog prefilled with theText. OK hides the keyboard and, for non-empty input,
     * stores the input in theText and shows it through setStikerText. Cancel clears tProtect and
     * hides the keyboard. The dialog can't be dismissed by back or by outside taps, so one of the
     * two buttons ends it.
     */
    private void editStikerText(){

        final EditText input = new EditText(this);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        if (theText!=null) {
            input.setText(theText);
        }
        // LengthFilter caps typed and pasted text at 99 characters; a longer paste is cut.
        int maxLength = 99;
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                // Gaining focus forces the soft keyboard open. SHOW_FORCED keeps it up until it is
                // hidden explicitly, which both dialog buttons do.
                if(isFocused) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(fArray);
        // The field starts one line tall and, with single-line off, wraps as the text grows.
        input.setLines(1);
        input.setSingleLine(false);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        input.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.text)).setCancelable(false)
                .setView(input)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(DialogInterface dialog, int id) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        // Empty input leaves the sticker and theText as they are; whitespace-only
                        // text passes and is shown.
                        if (!"".equals(input.getText().toString())) {
                            theText = input.getText().toString();
                            setStikerText(theText);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        tProtect = false;
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                })
                .show();



    }

    /**
     * Inflates the editor menu. TaskFilter.onPreExecute calls invalidateOptionsMenu, so this runs
     * again on each render. The first item ends up visible on both branches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);

        if (isParticles) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(true);
        }


        return true;
    }

    /**
     * Settings opens in any state. Rotate, restore and layer need lockByPlus, tProtect and
     * sProtect all false; more and rate open store pages.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }


        switch (item.getItemId()){
            // Sets a one-shot request that the next render consumes by rotating the drawable
            // overlay.
            case R.id.action_rotate:
                if (!lockByPlus && !tProtect && !sProtect) {
                    tProtect = true;
                    rotation360 = true;
                    new TaskFilter().execute();
                }
                return true;

            case R.id.action_restore:
                // Restore is offered only when a next layer exists. With layerNum 0 there is
                // nothing to undo, so yes only shows the layer toast and releases tProtect.
                // Otherwise both static layer bitmaps are dropped and a fresh render runs, which
                // clears tProtect when it ends.
                if (Yeffects.bmpNextLayer != null && !lockByPlus && !tProtect && !sProtect) {
                    tProtect = true;

                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setMessage( getString(R.string.clear_layers)).setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (layerNum == 0) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();
                                        tProtect = false;
                                    } else {
                                        layerNum = 0;

                                        Yeffects.bmpCurrentLayer = null;
                                        Yeffects.bmpNextLayer = null;
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();

                                        new TaskFilter().execute();

                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // No keeps the layers and releases the lock raised above.
                                    tProtect = false;
                                }
                            }).show();



                }
                return true;

            case R.id.action_layer:
                if (Yeffects.bmpNextLayer != null && !lockByPlus && !tProtect && !sProtect) {
                    if (layerNum < 1 || isPlus) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setMessage( getString(R.string.add_new_layer)).setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes commits the pending layer: layerNum goes up, the
                                        // toast shows the new layer's number, and bmpNextLayer
                                        // becomes bmpCurrentLayer and is emptied. Restore and
                                        // layer then stay unavailable until bmpNextLayer is set
                                        // again.
                                        layerNum++;
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();
                                        Yeffects.bmpCurrentLayer = Yeffects.bmpNextLayer;
                                        Yeffects.bmpNextLayer = null;
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        tProtect = false;
                                    }
                                }).show();
                    } else {
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setMessage( getString(R.string.add_new_layer)).setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        layerNum++;
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();
                                        Yeffects.bmpCurrentLayer = Yeffects.bmpNextLayer;
                                        Yeffects.bmpNextLayer = null;
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        tProtect = false;
                                    }
                                })
                                .show();
                    }

                }
                return true;

            // Opens a developer page on the web store.
            case R.id.action_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                }
                return true;

            // Tries the market scheme first. When no app handles it, ActivityNotFoundException
            // falls back to the web listing over http.
            case R.id.rate_us:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getApplication().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getApplication().getPackageName())));
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when write access is already granted. Otherwise it requests the permission
     * with request code REQUEST_ID and returns false, and the answer arrives later through the
     * permission result callback.
     */
    private boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Only WRITE_EXTERNAL_STORAGE is checked, so the list holds at most one entry, and a
        // non-empty list means that permission is missing.
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID);
            return false;
        }
        return true;
    }


    

    /**
     * Loads the picked photo. Preferences and decoding run on a worker, and onPostExecute checks
     * the result, sets the centring offsets and unlocks the editor. On a load failure it sends the
     * user to settings; a photo that is too stretched or too small closes the editor.
     */
    private class TaskFirst extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Показываем индикатор загрузки
            ib_loading.setVisibility(View.VISIBLE);
            ib_loading.startAnimation(animationRotateCenter);

        }

        protected Void doInBackground(Void... integers) {

            // sPref is assigned here on the worker thread, and promoClick relies on it afterwards.
            sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            resolution = sPref.getInt("resolution", 2);


            promoStep = sPref.getInt("promo_step", 0);
            // Maps the stored index to a size; an index outside 0 to 4 keeps the 1500 default.
            switch (resolution) {
                case 0:
                    d_resolution = 1080;
                    break;

                case 1:
                    d_resolution = 1290;
                    break;
                case 2:
                    d_resolution = 1500;
                    break;
                case 3:
                    d_resolution = 1710;
                    break;
                case 4:
                    d_resolution = 1920;
                    break;
            }


            try {
                // getBitmap decodes the full-size image before getResizedBitmap shrinks it, so a
                // large photo can run out of memory here. That error is swallowed and leaves
                // bmpOriginal null, which onPostExecute reports through error().
                bmpOriginal = Yeffects.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), urimg), d_resolution);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
            }


            try {
                bmpOriginal = Yeffects.getResizedBitmap(bmpOriginal, d_resolution);
                // The RenderScript context is made once here for all later renders.
                renderScript = RenderScript.create(EditorActivity.this);
            } catch (Exception ignored) {
            }


            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null photo means decoding failed; error() points the user to settings and closes
            // the editor.
            if (bmpOriginal == null) {

                error();

            } else {

                // The background starts as the unmodified photo; TaskFilter replaces it when
                // saturation changes.
                bmpBG = bmpOriginal;

                iv_picture.setImageBitmap(bmpOriginal);

                iv_pictureBG.setImageBitmap(bmpOriginal);


                // Слишком вытянутые или слишком маленькие изображения не поддерживаются
                if (bmpOriginal.getWidth() >= bmpOriginal.getHeight() * 2.5 || bmpOriginal.getHeight() >= bmpOriginal.getWidth() * 2.5 ||
                        bmpOriginal.getWidth() < 250 || bmpOriginal.getHeight() < 250) {
                    // With the limits above, 1000x400 is rejected since 1000 >= 400 * 2.5, 999x400
                    // passes, and 300x240 fails the 250-pixel minimum.
                    Toast.makeText(getApplicationContext(), getString(R.string.aspect_ratio_not), Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    // The overlay is a square on the longer side, so the shorter side is offset by
                    // half the difference: 1200x800 gives shift_h = -200, 800x1200 gives shift_w =
                    // -200, and a square photo leaves both at 0.
                    if (bmpOriginal.getWidth() > bmpOriginal.getHeight()) {
                        shift_h = -((bmpOriginal.getWidth() - bmpOriginal.getHeight()) / 2);
                    }

                    if (bmpOriginal.getWidth() < bmpOriginal.getHeight()) {
                        shift_w = -((bmpOriginal.getHeight() - bmpOriginal.getWidth()) / 2);
                    }
                }


                // Отображаем интерфейс
                ll_welcone.setVisibility(View.VISIBLE);
                // Unlocks the controls once a usable photo is shown.
                tProtect = false;
            }
            // The spinner stops on both outcomes, including a failed load.
            ib_loading.clearAnimation();
            ib_loading.setVisibility(View.GONE);
            Log.e(TAG, iv_picture.getWidth() + " Task First Width " +stickerView.getWidth());
            Log.e(TAG, iv_picture.getHeight() + " Task First height " +stickerView.getHeight());
            Log.e(TAG, frContain.getWidth() + " Task First width__frContain ");
            Log.e(TAG, frContain.getHeight() + " Task First height__frContain ");



        }

    }

    /**
     * Rebuilds the shown picture from the current parameters. The overlay is made or reused,
     * rotated if asked, masked, composed over the background with colour, alpha, background, blur
     * and saturation, and then shown. tProtect stays up while it runs and both flags are cleared
     * at the end, so every control that starts it is blocked until then.
     */
    private class TaskFilter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Raised here as well, so a render started without raising it first, such as from a
            // finger lift, still blocks other controls.
            tProtect = true;
            // Rebuilds the menu, so onCreateOptionsMenu runs again.
            invalidateOptionsMenu();

            ib_loading.setVisibility(View.VISIBLE);
            ib_loading.startAnimation(animationRotateCenter);
            // lockByPlus stays true only when it was true and isPlus is false; in every other case
            // it ends false.
            if ((!lockByPlus)||(isPlus)) {
                lockByPlus=false;
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Each effect step returns early on OutOfMemoryError, leaving later steps undone for
            // this run; past the snow layer it drops bmpSnowed, which onPostExecute reports.
            if (isParticles) {
                try {
                    bmpSnow =  Yeffects.applyParticle(bmpOriginal, thePartSize, thePartNum);
                } catch (OutOfMemoryError o){
                    return null;
                }
            }

            // With no snow resource chosen, fall back to "s1"; particles need none.
            if(newSnowResId ==0 && !isParticles) {
                setRes("s1");
            }
        // Reload the snow image when none has been loaded, the chosen resource changed, or the
        // previous bitmap is missing. Particles made above are kept.
        if (!isParticles && (((currentSnowResId ==0)||(currentSnowResId != newSnowResId))||(bmpSnow==null))) {
            try {
                // Snow is scaled to a square on the longer side of the photo, so 1200x800 gives
                // 1200x1200.
                // A snow image that can't be decoded ends this run as running out of memory does.
                Bitmap snow = loadBitmapSafety(newSnowResId, 1);
                if (snow == null) {
                    return null;
                }
                if (bmpOriginal.getWidth() > bmpOriginal.getHeight()) {
                    bmpSnow = Bitmap.createScaledBitmap(snow, bmpOriginal.getWidth(), bmpOriginal.getWidth(), true);
                }else{
                    bmpSnow = Bitmap.createScaledBitmap(snow, bmpOriginal.getHeight(), bmpOriginal.getHeight(), true);
                }
            } catch (OutOfMemoryError o) {
                return null;
            }
        }

                // Everything below needs an overlay. Without one the run ends here, and
                // onPostExecute reports it.
                if (bmpSnow != null) {
                    // Recording the loaded id lets the next run skip decoding and scaling when the
                    // drawable is unchanged.
                    currentSnowResId = newSnowResId;
                    // Rotation applies only to a drawable overlay and replaces bmpSnow itself, so
                    // later runs keep the rotated overlay until it is decoded again.
                    if ((rotation360)&&(!isParticles)) {
                        rotation360=false;
                        try {
                            bmpSnow = Yeffects.rotateBitmap(bmpSnow);
                        } catch (OutOfMemoryError o){
                            return null;
                        }
                    }
                    // The mask works on bmpSnowed, which leaves bmpSnow unmasked for later runs
                    // with other mask settings.
                    bmpSnowed = bmpSnow;

                    if (theMask != 0) {
                        try {
                            bmpSnowed = Yeffects.applyMask(bmpSnowed, theMask, factorX, factorY, theSize, theInversion, rotationM);
                        } catch (OutOfMemoryError o){
                            bmpSnowed = null;
                            return null;
                        }
                    }
                    // applyBW runs only when the saturation changed, since bmpBG is kept between
                    // runs. It is given bmpOriginal, not the last bmpBG, so saturation changes
                    // don't stack.
                    if  (currentSat!=theSat) {
                        currentSat=theSat;
                        try {
                            bmpBG = Yeffects.applyBW(bmpOriginal, theSat);
                        } catch (OutOfMemoryError o){
                            bmpSnowed = null;
                            return null;
                        }
                    }
                    try {
                        // The context made when the photo loaded serves every run.
                        if (renderScript == null) {
                            renderScript = RenderScript.create(EditorActivity.this);
                        }
                        // Composes the overlay over the background with the tint or gradient, its
                        // direction, the alignment offsets, and the alpha, background and blur
                        // values.
                        bmpSnowed = Yeffects.applySnow(bmpBG, bmpSnowed, isParticles,shift_w, shift_h, theColor, theColor2, theGradient, rotationG, theAlpha, theBG, theBlur, renderScript);
                    } catch (OutOfMemoryError o){
                        // Running out of memory here drops the result, and onPostExecute reports
                        // it.
                        bmpSnowed = null;
                    }
                }

            return null;
        }
        @Override
        protected void onPostExecute(Void test) {
            super.onPostExecute(test);

            // A missing overlay or result sends the user to settings and closes the editor; the
            // lines below still run in this pass.
            if (( bmpSnow == null) || (bmpSnowed == null)) {
                error();
            }

            iv_picture.setImageBitmap(bmpSnowed);
            if (!lockByPlus) {
            }
            ib_loading.clearAnimation();
            ib_loading.setVisibility(View.GONE);

            // In the code shown, sProtect is cleared only here, which ends the wait that began
            // when a slider was touched.
            sProtect = false;
            tProtect = false;

            // frContain is sized to iv_picture's current size and centred, so the sticker area
            // covers the picture. getWidth and getHeight report the last layout pass, not one for
            // the new bitmap.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(iv_picture.getWidth(), iv_picture.getHeight());
            params1.gravity = Gravity.CENTER;
            frContain.setLayoutParams(params1);

            Log.e(TAG, iv_picture.getWidth() + "width__bmp" + " " + stickerView.getWidth());
            Log.e(TAG, iv_picture.getHeight() + " height__bmp" + " " + stickerView.getHeight());

            Log.e(TAG, frContain.getWidth() + " Task Filter width__frContain ");
            Log.e(TAG, frContain.getHeight() + " Task Filter height__frContain ");
        }
    }
    /**
     * Turns pinches into sizes. Each step adds (scale factor - 1) * 1000 to factor, so a step of
     * 1.02 adds 20. Outside particle edit mode, the current mask's size follows factor within its
     * range and a preview is shown. With chkSnow set, the particle size follows too. Both can run
     * in one event, and they share factor.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            factor += (detector.getScaleFactor() - 1) * 1000;

                if ((!ParticlesEditMode) || (!isParticles)) {
                    switch (theMask) {
                        case 1:
                            // theSize changes only strictly inside the range. At a bound, factor
                            // is pinned, so pinching back takes effect at once instead of first
                            // unwinding an overshoot. For mask 1, a factor of 3050 becomes 3000
                            // and theSize keeps its last in-range value.
                            if ((factor > 1) && (factor < 3000)) {
                                theSize = Math.round(factor);
                            } else if (factor <= 1) {
                                factor = 1;
                            } else {
                                factor = 3000;
                            }
                            try {
                                // Quick preview from Yeffects; the full render on finger lift
                                // replaces it.
                                iv_picture.setImageBitmap(Yeffects.previewMask(factorX, factorY, theSize));
                            } catch (Exception e1) {
                                error();
                            }
                            break;
                        case 2:
                            // Mask 2's range is 1 to 999.
                            if ((factor > 1) && (factor < 999)) {
                                theSize = Math.round(factor);
                            } else if (factor <= 1) {
                                factor = 1;
                            } else {
                                factor = 999;
                            }
                            try {
                                iv_picture.setImageBitmap(Yeffects.previewMask2(theSize, rotationM));
                            } catch (Exception e1) {
                                error();
                            }
                            break;
                        case 3:
                            // Mask 3's range is 1 to 499.
                            if ((factor > 1) && (factor < 499)) {
                                theSize = Math.round(factor);
                            } else if (factor <= 1) {
                                factor = 1;
                            } else {
                                factor = 499;
                            }
                            try {
                                iv_picture.setImageBitmap(Yeffects.previewMask3(theSize, rotationM));
                            } catch (Exception e1) {
                                error();
                            }

                            break;
                        default:
                            break;
                    }
                }

            // Particle size is a tenth of factor within 1 to 1000: a factor of 257.6 rounds to
            // 258, and integer division gives 25.
            if (chkSnow) {//part size
                if ((factor > 1) && (factor < 1000)){
                    thePartSize = (Math.round(factor)/10);
                } else if (factor<=1){
                    factor=1;
                } else {
                    factor=1000;
                }
                try {
                    iv_picture.setImageBitmap(Yeffects.previewParticles(thePartSize));
                } catch (Exception e1) {
                    error();
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
    /**
     * Drags move mask 1 while particle edit mode is off. distanceX and distanceY are the previous
     * position minus the current one since the last call, so subtracting them moves the mask with
     * the finger. A 12-pixel drag to the right gives distanceX -12 and factorX +12.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((theMask==1) && (!ParticlesEditMode)) {
                factorX -= Math.round(distanceX);
                factorY -= Math.round(distanceY);
                try {
                    iv_picture.setImageBitmap(Yeffects.previewMask(factorX, factorY, theSize));
                } catch (Exception e) {
                    // A failed preview closes the editor through error().
                    error();
                }
            }
            return true;
        }
    }
}
