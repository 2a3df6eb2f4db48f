package com.zennonia.justieffct;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.RenderScript;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.pavelsikun.vintagechroma.stiky.StickerView;
import com.pavelsikun.vintagechroma.stiky.TextSticker;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo editor screen. The flags lockByPlus, tProtect and sProtect gate the menu actions: rotate,
 * restore and layer run only while all three are false. tProtect is set before work starts and
 * cleared when the user backs out of a dialog.
 */
public class EditorActivity extends AppCompatActivity implements Animation.AnimationListener {

    private Animation animationRotateCenter;

    protected LinearLayout ll_welcone;
    protected ImageButton ib_loading;
    protected ImageView iv_picture;
    protected ImageView iv_pictureBG;

    public Bitmap bmpOriginal, bmpSnowed, bmpBG;


    public String theText="";
    public RenderScript renderScript;
    public int shift_w, shift_h;
    public Uri urimg;
    private StickerView stickerView;
    private TextSticker textSticker;


    /**
     * Matches the default resolution preference 2, so an out-of-range stored preference still
     * gives 1500.
     */
    public int d_resolution = 1500;
    public Boolean isParticles = false, isPlus = false;
    public int layerNum = 0;
    public Boolean lockByPlus = false;
    RelativeLayout frContain;
    public int promoStep = 0;
    private SharedPreferences sPref;

    public int resolution = 0;
    public Boolean rotation360 = false, sProtect = false, tProtect = false;



    /**
     * Returns null when v is null or when anything throws, including when bmpSnowed is still null.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {

                v.setDrawingCacheEnabled(true);
                screenshot = v.getDrawingCache();
                // Scaled before the cache is disabled, because turning the cache off may release
                // the cached bitmap.
                screenshot = scaleBitmap(screenshot,bmpSnowed.getWidth(),bmpSnowed.getHeight());
                v.setDrawingCacheEnabled(false);

            }
        } catch (Exception e) {

        }

        return screenshot;
    }

    /**
     * Width and height are scaled independently, so the aspect ratio is not kept. For example,
     * 1000x800 to 1500x600 gives scalex 1.5 and scaley 0.75.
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
        // Since scaley is wantedHeight / originalHeight, this is zero apart from float rounding.
        float yTranslation =  (wantedHeight - originalHeight * scaley)/2.0f ;
        m.postTranslate(xTranslation, yTranslation);
        // preScale after postTranslate means points are scaled first and then translated.
        m.preScale(scalex,scaley);
        Paint paint = new Paint();
        // Filtering smooths the result when the bitmap is scaled up or down.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, m, paint);

        Log.e("tag_____________",  (scalex) + " width__bg "+xTranslation);
        Log.e("tag_____________", scaley +" height__bg " +yTranslation);
        Log.e("tag_____________",  " height__bg " +m);
        return output;
    }

    private void setStikerText( String aText){

        // Both branches add a new sticker, so a failed removal still leads to a sticker being
        // added.
        if(stickerView.removeCurrentSticker()) {
            textSticker = new TextSticker(this);
            textSticker.setText(aText);
            textSticker.setMaxTextSize(30f);

            // The typeface is loaded from assets on each call, so the font file must exist under
            // this path.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf"));
            textSticker.setTextColor(Color.WHITE);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            // Fits the text to the sticker with 30 as the upper size.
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

    private void editStikerText(){

        final EditText input = new EditText(this);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        if (theText!=null) {
            input.setText(theText);
        }
        // Longer input is cut by the LengthFilter below rather than rejected.
        int maxLength = 99;
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if(isFocused) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(fArray);
        // Starts one line tall. setSingleLine(false) still lets the text wrap onto more lines.
        input.setLines(1);
        input.setSingleLine(false);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        input.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it closes only through the two buttons.
        adb.setTitle(getString(R.string.text)).setCancelable(false)
                .setView(input)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(DialogInterface dialog, int id) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        // Empty input on OK leaves theText and the current sticker unchanged.
                        if (!"".equals(input.getText().toString())) {
                            theText = input.getText().toString();
                            setStikerText(theText);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only Cancel clears tProtect here.
                        tProtect = false;
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                })
                .show();



    }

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }


        switch (item.getItemId()){
            case R.id.action_rotate:
                if (!lockByPlus && !tProtect && !sProtect) {
                    tProtect = true;
                    rotation360 = true;
                    // tProtect is set before the task starts, so repeated taps are ignored while
                    // it runs.
                    new TaskFilter().execute();
                }
                return true;

            case R.id.action_restore:
                // Restore is offered only once a pending next layer exists.
                if (Yeffects.bmpNextLayer != null && !lockByPlus && !tProtect && !sProtect) {
                    tProtect = true;

                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setMessage( getString(R.string.clear_layers)).setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Already on the first layer: nothing is cleared, and the lock
                                    // is released at once.
                                    if (layerNum == 0) {
                                        // The toast shows the layer number counting from 1, so
                                        // layerNum 0 is shown as layer 1.
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();
                                        tProtect = false;
                                    } else {
                                        // Drops both layer bitmaps and re-runs the filter from the
                                        // base image. tProtect is not cleared on this path.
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
                                    tProtect = false;
                                }
                            }).show();



                }
                return true;

            case R.id.action_layer:
                if (Yeffects.bmpNextLayer != null && !lockByPlus && !tProtect && !sProtect) {
                    // Without isPlus, this branch is taken only while on the first layer.
                    if (layerNum < 1 || isPlus) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setMessage( getString(R.string.add_new_layer)).setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        layerNum++;
                                        Toast.makeText(getApplicationContext(), getString(R.string.layer) + (layerNum + 1), Toast.LENGTH_SHORT).show();
                                        // Commits the pending result as the base for the next
                                        // layer. Clearing bmpNextLayer blocks another commit until
                                        // a new result exists.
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

            case R.id.action_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                }
                return true;

            case R.id.rate_us:
                try {
                    // The market: scheme needs a store app. Without one, ActivityNotFoundException
                    // leads to the web URL.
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
     * with request code 1 and returns false, and the answer arrives later through the permission
     * result callback.
     */
    private boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }


    

    private class TaskFirst extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Показываем индикатор загрузки
            ib_loading.setVisibility(View.VISIBLE);
            ib_loading.startAnimation(animationRotateCenter);

        }

        protected Void doInBackground(Void... integers) {

            sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Preference indices 0 to 4 map to 1080 to 1920 in steps of 210. Any other value keeps
            // the current d_resolution.
            resolution = sPref.getInt("resolution", 2);


            promoStep = sPref.getInt("promo_step", 0);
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
                // If the load fails or runs out of memory, bmpOriginal keeps its previous value,
                // which is null on the first run.
                bmpOriginal = Yeffects.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), urimg), d_resolution);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
            }


            try {
                // An exception here also skips creating renderScript.
                bmpOriginal = Yeffects.getResizedBitmap(bmpOriginal, d_resolution);
                renderScript = RenderScript.create(EditorActivity.this);
            } catch (Exception ignored) {
            }


            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null bitmap means the image could not be loaded.
            if (bmpOriginal == null) {

                error();

            } else {

                // bmpBG refers to the same Bitmap object as bmpOriginal, not a copy.
                bmpBG = bmpOriginal;

                iv_picture.setImageBitmap(bmpOriginal);

                iv_pictureBG.setImageBitmap(bmpOriginal);


                // Слишком вытянутые или слишком маленькие изображения не поддерживаются
                if (bmpOriginal.getWidth() >= bmpOriginal.getHeight() * 2.5 || bmpOriginal.getHeight() >= bmpOriginal.getWidth() * 2.5 ||
                        bmpOriginal.getWidth() < 250 || bmpOriginal.getHeight() < 250) {
                    Toast.makeText(getApplicationContext(), getString(R.string.aspect_ratio_not), Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    if (bmpOriginal.getWidth() > bmpOriginal.getHeight()) {
                        // Negative half of the size difference, e.g. 1500x1000 gives shift_h =
                        // -250. A square image sets neither shift, so both keep their previous
                        // values (0 on first use).
                        shift_h = -((bmpOriginal.getWidth() - bmpOriginal.getHeight()) / 2);
                    }

                    if (bmpOriginal.getWidth() < bmpOriginal.getHeight()) {
                        shift_w = -((bmpOriginal.getHeight() - bmpOriginal.getWidth()) / 2);
                    }
                }


                // Отображаем интерфейс
                ll_welcone.setVisibility(View.VISIBLE);
                tProtect = false;
            }
            // The loading indicator is hidden on both the success and the error path.
            ib_loading.clearAnimation();
            ib_loading.setVisibility(View.GONE);
            Log.e("tag_____________", iv_picture.getWidth() + " Task First Width " +stickerView.getWidth());
            Log.e("tag_____________", iv_picture.getHeight() + " Task First height " +stickerView.getHeight());
            Log.e("tag_____________", frContain.getWidth() + " Task First width__frContain ");
            Log.e("tag_____________", frContain.getHeight() + " Task First height__frContain ");



        }

    }

}
