package com.zennonia.justieffct;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.pavelsikun.vintagechroma.stiky.StickerView;

public class EditorActivity extends AppCompatActivity
        implements Animation.AnimationListener {

    // View Objects
    protected ImageView iv_picture;
    protected ImageButton ib_loading;

    public Bitmap bmpOriginal;
    public Bitmap bmpSnow;
    public Bitmap bmpSnowed;
    public Bitmap bmpBG;

    Boolean chkSnow=false;

    public Boolean sProtect=false;
    public Boolean tProtect=false;

    private StickerView stickerView;
    RelativeLayout frContain;

    //Vars
    public int newSnowResId;
    public Boolean lockByPlus=false;
    public Boolean isPlus=false;
    public int currentSnowResId =0;
    public int rotationM=0;//mask
    public int rotationG=0;//gradient
    public int theAlpha=255;
    public int theBG=0;
    public int theBlur=0;
    public int theColor= 0;
    public int theColor2= 0xffff00ff;
    public int theGradient=0;
    public int theSat=0;

    public int thePartSize=25;
    public int thePartNum=25;
    public Boolean isParticles=false;

    public int shift_h=0;
    public int shift_w=0;

    public float factor=0.25f;

    public int factorX=0;
    public int factorY=0;
    public int theMask=0;
    public int theSize=1000;

    public Boolean ParticlesEditMode=false;
    public Boolean rotation360 =false;
    public int currentSat=0;
    public Boolean theInversion=false;

    public RenderScript renderScript;


    private Animation animationRotateCenter;
    private class TaskFilter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // tProtect stays true until onPostExecute, and the menu is rebuilt so it can reflect
            // the busy state.
            tProtect = true;
            invalidateOptionsMenu();

            ib_loading.setVisibility(View.VISIBLE);
            ib_loading.startAnimation(animationRotateCenter);
            // The lock is kept only while it is set and isPlus is false.
            if ((!lockByPlus)||(isPlus)) {
                lockByPlus=false;
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Each effect step returns early on OutOfMemoryError, leaving later steps undone for
            // this run.
            if (isParticles) {
                try {
                    bmpSnow =  Yeffects.applyParticle(bmpOriginal, thePartSize, thePartNum);
                } catch (OutOfMemoryError o){
                    return null;
                }
            }

            // With no snow resource chosen, fall back to "s1".
            if(newSnowResId ==0) {
                setRes("s1");
            }
        // Reload the snow image when none has been loaded, the chosen resource changed, or the
        // previous bitmap is missing.
        if (((currentSnowResId ==0)||(currentSnowResId != newSnowResId))||(bmpSnow==null)) {
            try {
                // Snow is scaled to a square on the longer side of the photo, so 1200x800 gives
                // 1200x1200.
                if (bmpOriginal.getWidth() > bmpOriginal.getHeight()) {
                    bmpSnow = Bitmap.createScaledBitmap(loadBitmapSafety(newSnowResId, 1), bmpOriginal.getWidth(), bmpOriginal.getWidth(), true);
                }else{
                    bmpSnow = Bitmap.createScaledBitmap(loadBitmapSafety(newSnowResId, 1), bmpOriginal.getHeight(), bmpOriginal.getHeight(), true);
                }
            } catch (OutOfMemoryError o) {
                return null;
            }
        }

                if (bmpSnow != null) {
                    currentSnowResId = newSnowResId;
                    // rotation360 is a one-shot request. It is cleared before rotating, so the
                    // next run does not rotate again. It is ignored for particles.
                    if ((rotation360)&&(!isParticles)) {
                        rotation360=false;
                        try {
                            bmpSnow = Yeffects.rotateBitmap(bmpSnow);
                        } catch (OutOfMemoryError o){
                            return null;
                        }
                    }
                    // bmpSnow stays unmasked so a later run can reapply a different mask to it.
                    bmpSnowed = bmpSnow;

                    if (theMask != 0) {
                        try {
                            bmpSnowed = Yeffects.applyMask(bmpSnowed, theMask, factorX, factorY, theSize, theInversion, rotationM);
                        } catch (OutOfMemoryError o){
                            return null;
                        }
                    }
                    // The black-and-white background is rebuilt only when the saturation setting
                    // changes, which avoids redoing it on every run.
                    if  (currentSat!=theSat) {
                        currentSat=theSat;
                        try {
                            bmpBG = Yeffects.applyBW(bmpOriginal, theSat);
                        } catch (OutOfMemoryError o){
                            return null;
                        }
                    }
                    try {
                        renderScript = RenderScript.create(EditorActivity.this);
                        bmpSnowed = Yeffects.applySnow(bmpBG, bmpSnowed, isParticles,shift_w, shift_h, theColor, theColor2, theGradient, rotationG, theAlpha, theBG, theBlur, renderScript);
                    } catch (OutOfMemoryError o){
                    }
                }

            return null;
        }
        @Override
        protected void onPostExecute(Void test) {
            super.onPostExecute(test);

            if (( bmpSnow == null) || (bmpSnowed == null)) {
                error();
            }

            iv_picture.setImageBitmap(bmpSnowed);
            if (!lockByPlus) {
            }
            ib_loading.clearAnimation();
            ib_loading.setVisibility(View.GONE);

            // Both guards are cleared only here, after the result has been shown.
            sProtect = false;
            tProtect = false;

            // frContain is sized to the image view and centred, so overlays line up with the shown
            // picture.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(iv_picture.getWidth(), iv_picture.getHeight());
            params1.gravity = Gravity.CENTER;
            frContain.setLayoutParams(params1);

            Log.e("tag_____________", iv_picture.getWidth() + "width__bmp" + " " + stickerView.getWidth());
            Log.e("tag_____________", iv_picture.getHeight() + " height__bmp" + " " + stickerView.getHeight());

            Log.e("tag_____________", frContain.getWidth() + " Task Filter width__frContain ");
            Log.e("tag_____________", frContain.getHeight() + " Task Filter height__frContain ");
        }
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each scale step moves factor by its relative change times 1000, so a scale factor of
            // 1.01 adds 10 and 0.98 subtracts 20. The first pinch starts from 0.25 and clamps to
            // 1.
            factor += (detector.getScaleFactor() - 1) * 1000;

                // Mask resizing runs unless particle edit mode and particles are both on. Each
                // mask has its own upper bound on factor.
                if ((!ParticlesEditMode) || (!isParticles)) {
                    switch (theMask) {
                        case 1:
                            // theSize changes only while factor is strictly inside the range. At a
                            // bound, factor is pinned and theSize keeps its last value.
                            if ((factor > 1) && (factor < 3000)) {
                                theSize = Math.round(factor);
                            } else if (factor <= 1) {
                                factor = 1;
                            } else {
                                factor = 3000;
                            }
                            try {
                                iv_picture.setImageBitmap(Yeffects.previewMask(factorX, factorY, theSize));
                            } catch (Exception e1) {
                                error();
                            }
                            break;
                        case 2:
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

            // This runs after the mask branch and reads the same factor, so one pinch can change
            // both the mask size and the particle size.
            if (chkSnow) {//part size
                if ((factor > 1) && (factor < 1000)){
                    // Integer division maps factor to a tenth, so factor 250 gives part size 25
                    // and anything below 10 gives 0.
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
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((theMask==1) && (!ParticlesEditMode)) {
                // distanceX and distanceY are the scroll since the last event, measured against
                // the finger, so subtracting them moves the mask with the finger.
                factorX -= Math.round(distanceX);
                factorY -= Math.round(distanceY);
                try {
                    iv_picture.setImageBitmap(Yeffects.previewMask(factorX, factorY, theSize));
                } catch (Exception e1) {
                    error();
                }
            }
            return true;
        }
    }

}
