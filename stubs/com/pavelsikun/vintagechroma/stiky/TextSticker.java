// Stand-in for the sticker library (not served here): text laid out in a box, the box of its
// background drawable when it has one, else the text's own size at the max text size.
package com.pavelsikun.vintagechroma.stiky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        maxTextSize = textPaint.getTextSize();
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    // In sp, as text sizes are given.
    public void setMaxTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    // Lays the text out at the max size, then one pixel smaller each time until it fits the box.
    public void resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        int width = drawable != null ? drawable.getIntrinsicWidth() : (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        while (drawable != null && layout.getHeight() > drawable.getIntrinsicHeight() && size > 1) {
            textPaint.setTextSize(--size);
            layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        }
    }

    @Override
    public int getWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : layout.getWidth();
    }

    @Override
    public int getHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
