/*
 * Builds image effects on Android bitmaps: a blurred, tinted glow layer screen-blended onto a
 * photo, a partial desaturation, black gradient masks, random glowing particles, and outline
 * previews for the mask and particle controls. The apply methods record sizes in the static
 * width/height or e_width/e_height fields. mergeLayers and every preview method read those fields
 * instead of taking sizes, so an apply call has to run before them. applySnow stores its merged
 * layer in bmpNextLayer, while mergeLayers paints whatever bmpCurrentLayer holds beneath each new
 * layer. The allocating methods try ARGB_8888 first and retry with RGB_565 when memory runs out.
 */
package com.zennonia.justieffct;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import java.util.Random;

public class Yeffects {

    //Layers
    public static Bitmap bmpCurrentLayer = null;
    /**
     * bmpCurrentLayer is the layer mergeLayers paints first. bmpNextLayer receives applySnow's
     * merged result, sized e_width by e_height.
     */
    public static Bitmap bmpNextLayer = null;

    /**
     * Size of the last bitmap passed to applySnow, applyBW or applyParticle. The preview methods
     * draw at this size.
     */
    public static int width = 0;  //Global width
    public static int height = 0; //Global height

    /**
     * Set by applySnow and applyMask. applySnow uses the whole image in sfx mode, otherwise a
     * square as wide as bitmapSrc. mergeLayers sizes its output from these fields.
     */
    public static int e_width=0;  //Effect width
    public static int e_height=0; //Effect height

    //////////////////////////////////////Manager/////////////////////////////////////////////

    public static Bitmap mergeLayers(Bitmap bmpResult, int sw, int sh, int alpha)
    {
        // The output takes the effect size, not bmpResult's size, so applySnow must have set
        // e_width and e_height beforehand.
        Bitmap bitmapResult = null;
        try {
            // ARGB_8888 uses four bytes per pixel. The OutOfMemoryError retry uses two-byte
            // RGB_565, which has no alpha, and a second OutOfMemoryError is not caught.
            bitmapResult = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmapResult = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            // Any other exception leaves bitmapResult unassigned, so null is returned.
            return bitmapResult;
        }

        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmapResult);

        if(bmpCurrentLayer != null)
        {
            // With equal sizes, the old layer lines up with the new one at the origin.
            if(bmpCurrentLayer.getWidth() == bmpResult.getWidth() && bmpCurrentLayer.getHeight() == bmpResult.getHeight())
            {
                canvas.drawBitmap(bmpCurrentLayer, 0,0, null);
            }
            else //Sizes differ
            {
                // A non-square old layer is shifted up-left by sw, sh; for example, with sw 250
                // its column 250 lands on column 0. A square old layer under a non-square new one
                // is shifted the other way. Two squares of different sizes are aligned at the
                // origin.
                if(bmpCurrentLayer.getWidth() != bmpCurrentLayer.getHeight())
                {
                    canvas.drawBitmap(bmpCurrentLayer, -sw,-sh, null);
                }
                else if(bmpResult.getWidth() != bmpResult.getHeight())
                {
                    canvas.drawBitmap(bmpCurrentLayer, sw,sh, null);
                }
                else
                {
                    canvas.drawBitmap(bmpCurrentLayer, 0, 0, null);
                }
            }

        }
        // SCREEN gives each channel a + b - a*b, so the new layer can only lighten what lies under
        // it. The alpha, 0 to 255, scales how strongly it shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setAlpha(alpha);
        canvas.drawBitmap(bmpResult, 0,0, paint);

        return bitmapResult;
    }

    //////////////////////////////////////Resize & Rotate/////////////////////////////////////////////

    public static Bitmap rotateBitmap(Bitmap bitmap)
    {
        // A positive angle in Android's y-down coordinates turns the image a quarter clockwise, so
        // a 1500x1000 bitmap comes back as 1000x1500.
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int maxSize)
    {
        int width;
        int height;

        // A null bitmap is returned as null.
        if(bm == null)
        {
            bm = null;
        }
        else
        {
            width = bm.getWidth();
            height = bm.getHeight();
            // The aspect ratio keeps the shorter side proportional. The int casts truncate
            // fractions.
            float bitmapRatio = (float)width / (float) height;

            // Landscape images shrink only when the width reaches maxSize. For 4000x3000 with
            // maxSize 1500, the ratio is 1.333 and the result is 1500x1125. Narrower images come
            // back as the same object.
            if (width > height) //SW
            {
                if(width >= maxSize)
                {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);
                }
            }
            else if(height > width) //SH
            {
                // Portrait mirrors the landscape case: 3000x4000 with maxSize 1500 gives a width
                // of 1500*0.75 = 1125.
                if(height >= maxSize)
                {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);
                }
            }
            else //Equal
            {
                // A square at or under maxSize is rescaled to its own size; a larger one becomes
                // maxSize on each side.
                if(width <= maxSize && height <= maxSize)
                {
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);
                }
                else
                {
                    bm = Bitmap.createScaledBitmap(bm, maxSize, maxSize, true);
                }
            }
        }
        return bm;
    }


    //////////////////////////////////////Snow/////////////////////////////////////////////

    public static Bitmap applySnow(Bitmap bitmapOrg, Bitmap bitmapSrc, boolean sfx, int sw, int sh, int color1, int color2, int gradient, int gRotation, int alpha, int bgFill, int rad, RenderScript rs)
    {
        // Returns a new bitmap the size of bitmapOrg with the glow layer screen-blended onto it.
        // It returns null when an allocation throws anything other than OutOfMemoryError.
        Bitmap bitmapResult = null;
        Bitmap bitmapFinal = null;
        Bitmap bitmapFill = null;

        width = bitmapOrg.getWidth();
        height = bitmapOrg.getHeight();
        // The centre of the whole image, which the radial tint uses in sfx mode.
        int centerX = width/2;
        int centerY = height/2;

        // With sfx, the blur radius is forced to 25 and the effect covers the whole image.
        // Otherwise the effect area is a square as wide as bitmapSrc, and the radial centre moves
        // to the middle of that square.
        if(sfx)
        {
            rad = 25;
            e_width = width;
            e_height = height;
        }
        else
        {
            e_width = bitmapSrc.getWidth();
            e_height = e_width;
            centerX = e_width/2;
            centerY = e_height/2;
        }

        try {
            // bitmapFinal receives the tinted layer, bitmapFill the optional white wash, and
            // bitmapResult the output at full image size. An OutOfMemoryError on any of them
            // recreates all three as RGB_565.
            bitmapFinal = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);
            bitmapFill = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError oom) {
            bitmapFinal = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
            bitmapFill = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A rad of 0 skips blurring. Any other value goes to ScriptIntrinsicBlur, whose radius
        // must be above 0 and at most 25.
        if (rad != 0) //BLUR
        {
            Bitmap bitmapBlur = null;
            try {
                bitmapBlur = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError oom) {
                bitmapBlur = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The blur reads bitmapSrc and writes into an allocation backed by bitmapBlur.
            // Element.U8_4 describes four 8-bit channels per pixel.
            final Allocation input = Allocation.createFromBitmap(rs, bitmapSrc);
            final Allocation output = Allocation.createFromBitmap(rs, bitmapBlur);

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(rad);

            // forEach runs the blur into the output allocation, and copyTo brings the pixels back
            // into bitmapBlur.
            script.forEach(output);

            output.copyTo(bitmapBlur);

            // The RenderScript context is destroyed here, so the rs passed in cannot be used again
            // after a call that blurs.
            rs.destroy();

            // From here on, the blurred copy replaces the source for the merge.
            bitmapSrc = bitmapBlur;
        }

        //Merge the layer
        bmpNextLayer = mergeLayers(bitmapSrc, sw,sh,alpha);

        Paint paint = new Paint();
        // bitmapFill starts transparent. Only a non-zero bgFill paints it white and sets the paint
        // alpha, 0 to 255, used to lay it on.
        if(bgFill != 0)
        {
            Canvas canvasBackground = new Canvas(bitmapFill);
            canvasBackground.drawColor(Color.WHITE);
            paint.setAlpha(bgFill);
        }
        // The output starts as an unchanged copy of the original. canvasOverlay is reused below
        // for whichever bitmap gets tinted.
        Canvas canvasOverlay = new Canvas(bitmapResult);
        canvasOverlay.drawBitmap(bitmapOrg, 0, 0, null);

        // A color1 of 0 is fully transparent black, and the code treats it as "no tint".
        if(color1 != 0) //If some color is selected
        {
            canvasOverlay = new Canvas(bitmapFinal);
            // The tint target is built in order: merged layer, then the white wash at bgFill
            // alpha, then the colour, so the colour overlays the washed layer.
            canvasOverlay.drawBitmap(bmpNextLayer, 0, 0, null);

            if(bgFill != 0)
            {
                canvasOverlay.drawBitmap(bitmapFill, 0, 0, paint);
                // Resetting here keeps the wash alpha from carrying over into the gradient paint.
                paint.reset();
            }

            if(gradient == 0) //Solid color
            {
                // OVERLAY pushes dark pixels darker and light ones lighter toward color1 instead
                // of covering them.
                canvasOverlay.drawColor(color1, PorterDuff.Mode.OVERLAY);
            }
            else //Gradient
            {
                if(gradient == 1) //Radial
                {
                    // color1 sits at the centre and fades to color2 at half the effect width; for
                    // a 1000-wide effect, the fade ends 500 px out. CLAMP keeps color2 beyond that
                    // radius.
                    paint.setShader(new RadialGradient(centerX, centerY, e_width / 2, color1, color2, Shader.TileMode.CLAMP));
                }
                else //Linear
                {
                    // The defaults run corner to corner, so any gRotation outside 0 to 7 behaves
                    // like case 7.
                    int wb = 0;     //Begin X
                    int hb = 0;     //Begin Y
                    int we = e_width;  //End X
                    int he = e_height; //End Y

                    switch(gRotation)
                    {
                        case 0: //Top Left -> Bottom Left
                            wb = 0;//0
                            hb = 0;//0
                            we = 0;//0
                            he = e_height;//100
                            break;
                        case 1: //Top Right -> Bottom Left
                            wb = e_width;//100
                            hb = 0;//0
                            we = 0;//0
                            he = e_height;//100
                            break;
                        case 2: //Top Right -> Top Left
                            wb = e_width;//100
                            hb = 0;//0
                            we = 0;//0
                            he = 0;//0
                            break;
                        case 3: //Bottom Right -> Top Left
                            wb = e_width;//100
                            hb = e_height;//100
                            we = 0;//0
                            he = 0;//0
                            break;
                        case 4: //Bottom Left -> Top Left
                            wb = 0;//0
                            hb = e_height;//100
                            we = 0;//0
                            he = 0;//0
                            break;
                        case 5: //Bottom Left -> Top Right
                            wb = 0;//0
                            hb = e_height;//100
                            we = e_width;//100
                            he = 0;//0
                            break;
                        case 6: //Top Left -> Top Right
                            wb = 0;//0
                            hb = 0;//0
                            we = e_width;//100
                            he = 0;//0
                            break;
                        case 7: //Top Left -> Bottom Right
                            wb = 0;//0
                            hb = 0;//0
                            we = e_width;//100
                            he = e_height;//100
                            break;
                    }

                    // Mode 2 runs color1 to color2 along the line, and MIRROR reflects it beyond
                    // the end points. Any other mode above 1 uses three stops, with color1 at both
                    // ends and color2 halfway, so color2 peaks mid-line.
                    if(gradient == 2) //Mirror
                    {
                        paint.setShader(new LinearGradient(wb, hb, we, he,color1, color2, Shader.TileMode.MIRROR));
                    }
                    else //Reflection
                    {
                        paint.setShader(new LinearGradient(wb, hb, we, he, new int[]{color1, color2, color1}, new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR));
                    }
                }

                // drawPaint fills the whole tint canvas with the shader, blended in OVERLAY mode.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                canvasOverlay.drawPaint(paint); //Stamp grad
                paint.reset();
            }
        }
        else //No color selected
        {
            // Without a tint, the merged layer is used as it is, and bitmapFinal's own allocation
            // is no longer referenced.
            bitmapFinal = bmpNextLayer;

            // canvasOverlay still draws into bitmapResult here, so the wash lightens the original
            // image itself. With bgFill 0, the fill stays transparent at alpha 0 and nothing
            // changes.
            paint.reset();
            paint.setAlpha(bgFill);
            canvasOverlay.drawBitmap(bitmapFill, 0, 0, paint);
            paint.reset();
        }

        //Stamp snow on image
        if(sfx)
        {
            // In sfx mode the layer already spans the full image, so it is stamped at the origin.
            // Otherwise sw, sh place the square layer within the image.
            sw=0;
            sh=0;
        }
        Canvas canvasMerge = new Canvas(bitmapResult);
        // Screen-blending means black parts of the layer leave the photo unchanged and bright
        // parts lighten it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        canvasMerge.drawBitmap(bitmapFinal, sw, sh, paint); //Stamp lightBG on BG
        return bitmapResult;
    }

    //BLACK & WHITE

    public static Bitmap applyBW(Bitmap bitmapSrc, int intSat)
    {
        // Returns a new bitmap the size of bitmapSrc, or null if allocation throws anything other
        // than OutOfMemoryError.
        Bitmap bitmap = null;

        width = bitmapSrc.getWidth();
        height = bitmapSrc.getHeight();

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Canvas canvasResult = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns every pixel grey.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvasResult.drawBitmap(bitmapSrc, 0, 0, paint);
        // The reset clears the grey filter so the second draw is in full colour.
        paint.reset();

        // The original is drawn over the grey copy at alpha intSat: 0 leaves it fully grey, 255
        // restores full colour, and 128 gives roughly half saturation.
        paint.setAlpha(intSat);

        canvasResult.drawBitmap(bitmapSrc, 0, 0, paint);
        return bitmap;
    }

    //////////////////////////////////////Mask/////////////////////////////////////////////

    public static Bitmap applyMask(Bitmap bitmapSrc, int mask, int factorX, int factorY, int size, boolean inversion, int rotation)
    {
        // Returns bitmapSrc with a black gradient mask drawn over it, or null if allocation throws
        // anything other than OutOfMemoryError.
        Bitmap bitmapOverlay = null;
        Bitmap bitmapResult = null;

        e_width = bitmapSrc.getWidth();
        e_height = bitmapSrc.getHeight();
        // factorX and factorY shift the radial centre from the middle; for example, a 1000x800
        // image with factorX 100 is centred at (600, 400).
        int centerX = e_width/2 + factorX;
        int centerY = e_height/2 + factorY;

        try {
            bitmapOverlay = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);
            bitmapResult  = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError oom) {
            bitmapOverlay = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
            bitmapResult  = Bitmap.createBitmap(e_width, e_height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmapResult;
        }

        Canvas canvasMask = new Canvas(bitmapOverlay);
        Paint paint = new Paint();

        // By default the mask is black at color_in and clear at color_out, so its black part
        // darkens the image. Inversion swaps the two.
        int color_in  = Color.BLACK;
        int color_out = Color.TRANSPARENT;
        if(inversion)
        {
            color_in  = Color.TRANSPARENT; //If inversion is true
            color_out = Color.BLACK;
        }

        if(mask == 1) //Radial
        {
            // Stops 0 and 0.5 keep color_in solid out to half of size, and then it fades to
            // color_out at size pixels. CLAMP fills everything farther out with color_out, so size
            // 400 gives a solid disc of radius 200.
            paint.setShader(new RadialGradient(centerX, centerY, size, new int[]{color_in, color_in, color_out}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
            canvasMask.drawPaint(paint);
        }
        else
        {
            // These are the same eight directions as applySnow's gradients, and any mask value
            // other than 1 comes here. A rotation outside 0 to 7 keeps the corner-to-corner
            // defaults.
            int wb = 0;     //Begin X
            int hb = 0;     //Begin Y
            int we = e_width;  //End X
            int he = e_height; //End Y

            switch(rotation)
            {
                case 0: //Top -> Bottom
                    wb = 0;//0
                    hb = 0;//0
                    we = 0;//0
                    he = e_height;//100
                    break;
                case 1: //Top Right -> Bottom Left
                    wb = e_width;//100
                    hb = 0;//0
                    we = 0;//0
                    he = e_height;//100
                    break;
                case 2: //Right -> Left
                    wb = e_width;//100
                    hb = 0;//0
                    we = 0;//0
                    he = 0;//0
                    break;
                case 3: //Bottom Right -> Top Left
                    wb = e_width;//100
                    hb = e_height;//100
                    we = 0;//0
                    he = 0;//0
                    break;
                case 4: //Bottom -> Top
                    wb = 0;//0
                    hb = e_height;//100
                    we = 0;//0
                    he = 0;//0
                    break;
                case 5: //Bottom Left -> Top Right
                    wb = 0;//0
                    hb = e_height;//100
                    we = e_width;//100
                    he = 0;//0
                    break;
                case 6: //Left -> Right
                    wb = 0;//0
                    hb = 0;//0
                    we = e_width;//100
                    he = 0;//0
                    break;
                case 7: //Top Left -> Bottom Right
                    wb = 0;//0
                    hb = 0;//0
                    we = e_width;//100
                    he = e_height;//100
                    break;
            }

            if(mask == 2) //Linear
            {
                // Ramps from color_out at the start point to color_in at fraction size*0.001 of
                // the line, then stays color_in. For example, size 250 reaches full color_in a
                // quarter of the way along.
                paint.setShader(new LinearGradient(wb, hb, we, he,new int[]{color_out, color_in}, new float[]{0, (size * 0.001f)}, Shader.TileMode.MIRROR));
            }
            else //Mirror
            {
                // Any mask value other than 1 and 2 gives a band of color_in centred on the line's
                // midpoint. It spans 0.5 plus or minus size*0.001 and fades to color_out at both
                // ends; size 200 gives stops 0, 0.3, 0.7, 1. Sizes from 0 to 500 keep the stops in
                // order.
                paint.setShader(new LinearGradient(wb, hb, we, he, new int[]{color_out, color_in, color_in, color_out}, new float[]{0, 0.5f - (size * 0.001f), 0.5f + (size * 0.001f), 1}, Shader.TileMode.MIRROR));
            }

            canvasMask.drawPaint(paint); //Stamp grad
        }

        paint.reset();
        Canvas canvasOverlay = new Canvas(bitmapResult);

        // The source is copied first and the mask is drawn over it in default source-over mode, so
        // transparent mask areas leave the image unchanged.
        canvasOverlay.drawBitmap(bitmapSrc, 0, 0, null);
        canvasOverlay.drawBitmap(bitmapOverlay, 0, 0, null);

        return bitmapResult;
    }

    //////////////////////////////////////Particles/////////////////////////////////////////////

    public static Bitmap applyParticle(Bitmap bitmapOrg,int size,int prtc)
    {
        // Only the source's size is used. The result is black, with prtc glowing white dots at
        // random positions.
        Random r = new Random();
        Bitmap bitmap = null;

        width = bitmapOrg.getWidth();
        height = bitmapOrg.getHeight();

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmap;
        }

        // Random.nextInt needs a positive bound, so size is raised to 1; with size 1, every radius
        // is 0.
        if(size < 1) //Minimum size
            size = 1;

        Canvas canvasOverlay = new Canvas(bitmap);
        canvasOverlay.drawColor(Color.BLACK);
        Paint paintPRTC = new Paint();
        paintPRTC.setColor(Color.WHITE);

        // A prtc of zero or less draws no dots.
        for(int i=0;i<prtc;i++)
        {
            // For each dot, the alpha is drawn from 0 to 254, the glow radius from 0 to 49 px, the
            // radius from 0 to size-1, and the position anywhere inside the bitmap. A glow radius
            // of 0 removes that dot's shadow layer.
            paintPRTC.setAlpha(r.nextInt(255)); //Photorealistic stars
            paintPRTC.setShadowLayer(r.nextInt(50), 0, 0, Color.WHITE); //Be glowing
            canvasOverlay.drawCircle(r.nextInt(width), r.nextInt(height), r.nextInt(size), paintPRTC);
        }

        return bitmap;
    }

    //Particle Preview

    public static Bitmap previewParticles(int size)
    {
        // Uses the static width and height from the last apply call, so it must run after one. It
        // draws a single white dot of radius size at the centre on a transparent bitmap.
        int centerX = width/2;
        int centerY = height/2;

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmap;
        }


        // Clamped to 1 to match applyParticle's minimum.
        if(size < 1) //Minimum size
            size = 1;

        Canvas canvasOverlay = new Canvas(bitmap);
        Paint paintPRTC = new Paint();
        paintPRTC.setColor(Color.WHITE);

        canvasOverlay.drawCircle(centerX,centerY,size,paintPRTC);
        return bitmap;
    }

    //////////////////////////////////////Mask Preview/////////////////////////////////////////////

    public static Bitmap previewMask(int factorX, int factorY, int size)
    {
        // Draws a 15 px white ring at the radial mask's shifted centre, sized from the static
        // width and height. Its radius, size/2, marks where applyMask's solid core ends and the
        // fade begins.
        int centerX = width/2  + factorX;
        int centerY = height/2 + factorY;

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmap;
        }

        Canvas canvasPreview = new Canvas(bitmap);
        Paint paintPreview = new Paint();
        paintPreview.setColor(Color.WHITE);
        paintPreview.setStyle(Paint.Style.STROKE);
        paintPreview.setStrokeWidth(15);
        canvasPreview.drawCircle(centerX,centerY,size/2,paintPreview);

        return bitmap;
    }

    public static Bitmap previewMask2(int size, int rotation)
    {
        // Outline for the one-sided linear mask. It draws a straight line size pixels in from the
        // start edge, or, for diagonal rotations, an arc of radius 1.75*size around the start
        // corner.
        Bitmap bitmapResult = null;

        try {
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmapResult;
        }

        Canvas canvasPreview = new Canvas(bitmapResult);
        Paint paintPreview = new Paint();
        paintPreview.setColor(Color.WHITE);
        paintPreview.setStyle(Paint.Style.STROKE);
        paintPreview.setStrokeWidth(15);

        // For example, rotation 2 with size 300 draws a vertical line at width - 300, and rotation
        // 1 draws a 525 px arc around the top-right corner. A rotation outside 0 to 7 returns an
        // empty transparent bitmap.
        switch(rotation) {
            case 0:
                canvasPreview.drawLine(0, size, width, size, paintPreview);
                break;
            case 1:
                canvasPreview.drawCircle(width, 0, size * 1.75f, paintPreview);
                break;
            case 2:
                canvasPreview.drawLine(width - size, 0, width - size, height, paintPreview);
                break;
            case 3:
                canvasPreview.drawCircle(width, height, size * 1.75f, paintPreview);
                break;
            case 4:
                canvasPreview.drawLine(0, height - size, width, height - size, paintPreview);
                break;
            case 5:
                canvasPreview.drawCircle(0, height, size * 1.75f, paintPreview);
                break;
            case 6:
                canvasPreview.drawLine(size, 0, size, height, paintPreview);
                break;
            case 7:
                canvasPreview.drawCircle(0, 0, size * 1.75f, paintPreview);
                break;
        }

        return bitmapResult;
    }

    public static Bitmap previewMask3(int size, int rotation)
    {
        Bitmap bitmapResult = null;

        try {
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return bitmapResult;
        }

        // The value is flipped, so a larger size moves the guides outward toward the edges. For
        // example, size 100 becomes 400, which draws guides 400 px in from both edges.
        size = 500 - size;
        Canvas canvasPreview = new Canvas(bitmapResult);
        Paint paintPreview = new Paint();
        paintPreview.setColor(Color.WHITE);
        paintPreview.setStyle(Paint.Style.STROKE);
        paintPreview.setStrokeWidth(15);

        // The mirror mask is symmetric, so opposite rotations draw the same pair: 0 and 4, 1 and
        // 5, 2 and 6, 3 and 7.
        switch(rotation)
        {
            case 0: //Top -> Bottom
                canvasPreview.drawLine(0, size, width, size, paintPreview);
                canvasPreview.drawLine(0, height - size, width, height - size, paintPreview);
                break;
            case 1: //Top Right -> Bottom Left
                canvasPreview.drawCircle(width, 0, size * 1.75f, paintPreview);
                canvasPreview.drawCircle(0, height, size * 1.75f, paintPreview);
                break;
            case 2: //Right -> Left
                canvasPreview.drawLine(width - size, 0, width - size, height, paintPreview);
                canvasPreview.drawLine(size, 0, size, height, paintPreview);
                break;
            case 3: //Bottom Right -> Top Left
                canvasPreview.drawCircle(width, height, size*1.75f, paintPreview);
                canvasPreview.drawCircle(0, 0, size*1.75f, paintPreview);
                break;
            case 4: //Bottom -> Top
                canvasPreview.drawLine(0, size, width, size, paintPreview);
                canvasPreview.drawLine(0, height - size, width, height - size, paintPreview);
                break;
            case 5: //Bottom Left -> Top Right
                canvasPreview.drawCircle(width, 0, size*1.75f, paintPreview);
                canvasPreview.drawCircle(0, height, size*1.75f, paintPreview);
                break;
            case 6: //Left -> Right
                canvasPreview.drawLine(width - size, 0, width - size, height, paintPreview);
                canvasPreview.drawLine(size, 0, size, height, paintPreview);
                break;
            case 7: //Top Left -> Bottom Right
                canvasPreview.drawCircle(width, height, size*1.75f, paintPreview);
                canvasPreview.drawCircle(0, 0, size*1.75f, paintPreview);
                break;
        }

        return bitmapResult;
    }

}
