// Stand-in for the colour dialog library (not served here): red, green and blue sliders from 0 to
// 255, each value shown in decimal, a swatch of the colour, and OK / Cancel. OK reports the opaque
// colour; Cancel or back reports nothing.
package com.pavelsikun.vintagechroma;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pavelsikun.vintagechroma.colormode.ColorMode;

public class ChromaDialog extends DialogFragment {

    private int color;
    private OnColorSelectedListener listener;

    public static class Builder {
        private int initialColor = Color.GRAY;
        private OnColorSelectedListener listener;

        public Builder initialColor(int initialColor) {
            this.initialColor = initialColor;
            return this;
        }

        // RGB is the only mode, so there is nothing to keep.
        public Builder colorMode(ColorMode colorMode) {
            return this;
        }

        // DECIMAL is the only indicator mode, so there is nothing to keep.
        public Builder indicatorMode(IndicatorMode indicatorMode) {
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = new ChromaDialog();
            dialog.color = initialColor;
            dialog.listener = listener;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View swatch = new View(getActivity());
        swatch.setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        final SeekBar[] channels = new SeekBar[3];
        final String[] names = {"R ", "G ", "B "};
        int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            final TextView label = new TextView(getActivity());
            label.setText(names[i] + values[i]);
            final SeekBar seek = new SeekBar(getActivity());
            seek.setMax(255);
            seek.setProgress(values[i]);
            final String name = names[i];
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    label.setText(name + progress);
                    color = Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            channels[i] = seek;
            layout.addView(label);
            layout.addView(seek);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onColorSelected(Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
