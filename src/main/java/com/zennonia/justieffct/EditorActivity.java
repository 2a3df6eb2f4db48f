package com.zennonia.justieffct;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.pavelsikun.vintagechroma.stiky.StickerView;
import com.pavelsikun.vintagechroma.stiky.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class EditorActivity extends AppCompatActivity implements Animation.AnimationListener {

    public static final int REQUEST_ID = 1;
    private final static String TAG = "tag_____________";

    public RenderScript renderScript;

    Animation animSideUp;

    public Bitmap bmpOriginal, bmpSnowed, bmpSnow, bmpBG;
    public int newSnowResId;
    public int currentSnowResId = 0;

    Random random = new Random();

    protected Button b_b1, b_b2, b_b3, b_b4, b_b5, b_b6, b_b7, b_b8, b_b9;
    protected Button b_generate, b_invertMask;
    protected Button b_m1, b_m2, b_m3;
    protected Button b_p1, b_p2, b_p3, b_p4, b_p5, b_p6, b_p7, b_p8, b_p9;
    protected Button b_randomColor, b_randomFilter, b_randomGradient;
    protected Button b_removeColor, b_removeGradient, b_removeMask;
    protected Button b_rotateColor, b_rotateMask;
    protected Button b_s1, b_s2, b_s3, b_s4, b_s5, b_s6, b_s7, b_s8, b_s9;
    protected Button b_selectColor, b_selectColor2, b_share, b_swapColors;
    protected Button b_tf1, b_tf2, b_tf3, b_tf4, b_tf5, b_tf6, b_tf7, b_tf8, b_tf9, b_tf10,
            b_tf11, b_tf12, b_tf13, b_tf14, b_tf15, b_tf16, b_tf17, b_tf18, b_tf19, b_tf20;

    protected ImageButton ib_loading, ib_create, ib_effect, ib_filter, ib_mask, ib_text, ib_color, ib_save, ib_gestMove;
    protected ImageButton ib_promo, ib_promo2;
    protected ImageButton ib_mask1, ib_mask2, ib_mask3;
    protected ImageButton ib_gradient1, ib_gradient2, ib_gradient3, ib_gradient4, ib_gradient5, ib_gradient6, ib_gradient7,
            ib_gradient8, ib_gradient9;
    protected ImageButton ib_gdtype1, ib_gdtype2, ib_gdtype3;
    protected ImageButton ib_color1, ib_color2, ib_color3, ib_color4, ib_color5, ib_color6;
    protected ImageButton ib_color11, ib_color12, ib_color13, ib_color14, ib_color15, ib_color16;

    protected ImageButton prev_ib, ib_saving;
    protected TextView tv_promo, tv_promo2;
    protected TextView tv_saving, tv_gestMove;
    protected TextView tv_welcomeColor, tv_welcomeCreate, tv_welcomeEffects, tv_welcomeFilter, tv_welcomeMask, tv_welcomeText;

    protected View inflatedLayoutColor, inflatedLayoutCreate, inflatedLayoutEffects, inflatedLayoutFilter,
            inflatedLayoutMask, inflatedLayoutSave, inflatedLayoutText;
    protected LayoutInflater inflater;

    protected LinearLayout ll_welcone, ll_promo, ll_content, ll_promo2;

    protected ScrollView scroll_content;

    protected ImageView iv_picture, iv_pictureBG;

    protected SeekBar seekAlpha, seekBG, seekBlur, seekParticles, seekSat;

    RelativeLayout frContain, Layout_2;

    private TextSticker textSticker;
    private StickerView stickerView;

    public Uri urimg;
    public String imgName = "";
    File imageFile;
    public Boolean isParticles = false, isPlus = false, isSetup = false, lockByPlus = false;
    public Boolean ParticlesEditMode = false;
    public int promoStep = 0;
    public int resolution = 0;
    public int layerNum = 0;
    public int currentSat = 0;
    public int theAlpha = 255, theBG = 0, theBlur = 0, theColor = 0, theColor2 = 0xFFFF00FF, theGradient = 0, theMask = 0, theSat = 0, theSize = 1000;
    public int thePartNum = 25, thePartSize = 25;
    public Boolean theInversion = false;

    private SharedPreferences sPref;

    private GestureDetector gD;
    private ScaleGestureDetector sGD;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean resultStickerView = false; //false = unlock, true = lock

        // touches are ignored while tProtect or sProtect is set
        if (!tProtect && !sProtect) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The filter is rerun only once the finger lifts, and only when a mask or
                // particles make the result depend on position.
                if ((theMask != 0)||(isParticles)) { //если применена маска или включены частицы
                    new TaskFilter().execute();
                }
            }

            gD.onTouchEvent(event);
            sGD.onTouchEvent(event);
            // Each event that passes the guard, including moves, flips the sticker view's lock
            // state.
            resultStickerView = !(stickerView.isLocked());
            stickerView.setLocked(resultStickerView);
        }
        // The event is consumed even while the protect flags block handling.
        return true;
    }


    /**
     * Writes bm as a JPEG into the public Pictures/Snow folder and registers it with the media
     * scanner so galleries list it.
     */
    private void saveImageToExternal(String imgName, Bitmap bm) throws IOException {

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Snow");
        path.mkdirs();
        // An existing file with the same name is overwritten.
        imageFile = new File(path, imgName + ".jpeg");
        // Opened outside the try, so a FileNotFoundException reaches the caller unchanged.
        FileOutputStream out = new FileOutputStream(imageFile);

        try {

            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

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
            // IOException.
            IOException f = new IOException();
            throw f;

        }

    }

    String newtext;

    public int d_resolution = 1500;
    public float factor = (float) 0.25;
    public int factorX = 0;
    public int factorY = 0;


    public int shift_w =0;
    public int shift_h =0;
    public int rotationG =0;
    public int rotationM =0;
    public Boolean rotation360 =false;

    Boolean chkSnow = false;

    private Animation animationRotateCenter;

    public String theText = "";

    /**
     * Cycles the promo step: 0 shows the rating prompt and moves to 1, 1 opens the store page and
     * moves to 2, 2 goes back to 1.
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
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                break;
            case 2:
                promoStep=1;
                ib_promo.setImageResource(R.drawable.ic_action_like);
                tv_promo.setText(getString(R.string.google_play));
                ll_promo.setVisibility(View.VISIBLE);
                break;
        }
        // The step is kept across launches under "promo_step"; apply writes it in the background.
        ed.putInt("promo_step", promoStep);
        ed.apply();
        ll_promo.setVisibility(View.GONE);
    }

    /**
     * Used when the image cannot be handled: sends the user to the settings screen and closes this
     * editor.
     */
    private void error(){

        Intent intentSetting = new Intent(this, SettingActivity.class);
        Toast.makeText(getApplicationContext(), getString(R.string.reduce_image), Toast.LENGTH_SHORT).show();
        startActivity(intentSetting);
        finish();

    }


    public Boolean sProtect = false, tProtect = false;

    /**
     * Replaces the options panel with il and moves the highlight to ib. ib must not be null;
     * prev_ib is null only before the first call.
     */
    private void updateWindow(View il,ImageButton ib){

        ll_welcone.removeAllViews();
        ll_welcone.setVisibility(View.GONE);
        scroll_content.smoothScrollTo(0,0);

        ll_content.removeAllViews();
        ll_content.addView(il);
        scroll_content.smoothScrollTo(0,0);

        if (prev_ib != null) prev_ib.setBackgroundColor(0);
        prev_ib = ib;
        prev_ib.setBackgroundResource(R.drawable.line);
    }

    /**
     * Switching snow type turns particle mode off. getIdentifier yields 0 when no drawable has
     * that name.
     */
    private void setRes(String snowNum){
        ParticlesEditMode = false;
        isParticles = false;
        newSnowResId = getApplicationContext().getResources().getIdentifier(snowNum,
                "drawable",
                getApplicationContext().getPackageName());
    }

    /**
     * Decodes a drawable, retrying on OutOfMemoryError with the next larger sample size. From 1 it
     * tries 1, 2, 3, 4, then returns null. Callers must start at 4 or below, since the stop test
     * only matches exactly 4. It also returns null on any other exception or when getIdentifier
     * gave 0.
     */
    private Bitmap loadBitmapSafety(int resDrId, int sampleSize) {
        Bitmap bmp = null;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // BitmapFactory rounds this down to a power of two, so 3 decodes like 2.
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
}
