/*
 * Shows a settings screen with an image-size slider, an error-report button and a version label.
 * The slider index is read from default shared preferences under "resolution" and shown as a pixel
 * size through resToDisplay. Dragging the slider updates the label, and releasing it writes the
 * index back to the preferences.
 */
package com.zennonia.justieffct;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity {

    /**
     * Current slider index. It changes on every drag step but is saved only when the drag ends.
     */
    private int resolution = 0;
    private SharedPreferences sPref;
    /**
     * Scratch output of resToDisplay. An index outside 0 to 4 leaves it unchanged, so the previous
     * size is returned, or 0 before any match.
     */
    private int d_resolution;

    /**
     * Index steps of 210 px from 1080 to 1920; for example, index 2 gives 1080 + 2*210 = 1500.
     */
    private int resToDisplay(int resolution) {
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
        return d_resolution;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        sPref = PreferenceManager.getDefaultSharedPreferences(this);

        // With nothing saved yet, index 2 is used, which the label shows as 1500.
        resolution = sPref.getInt("resolution", 2);

        final TextView tv_imageSize = (TextView) findViewById(R.id.tv_imageSize);
        // The leading blank lines hold the place where onProgressChanged later puts the reload
        // notice.
        tv_imageSize.setText("\n\n" + getString(R.string.image_size) + String.valueOf(resToDisplay(resolution)));
        SeekBar seekImageSize = (SeekBar) findViewById(R.id.seekImageSize);
        // This is set before the listener is attached, so restoring the saved index does not
        // trigger the reload notice.
        seekImageSize.setProgress(resolution);
        seekImageSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes once per drag instead of once per step. apply() saves in the background.
                SharedPreferences.Editor ed = sPref.edit();
                ed.putInt("resolution", resolution);
                ed.apply();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                resolution = progress;
                tv_imageSize.setText(getString(R.string.reload_image) + "\n\n" + getString(R.string.image_size) + String.valueOf(resToDisplay(resolution)));
            }
        });

        findViewById(R.id.b_reportError).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject
                // carries the app name and a fixed version suffix.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 4.0");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_via)));
            }
        });

        TextView tv_version  = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.version) + "4.0");

        // The light navigation bar flag exists from API 26. OR-ing it in keeps the flags that are
        // already set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
