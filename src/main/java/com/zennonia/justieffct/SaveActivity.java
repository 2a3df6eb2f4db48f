package com.zennonia.justieffct;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Opened after a save: shows the saved picture read from the "imgPath" extra.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView iv_saved = (ImageView) findViewById(R.id.iv_saved);
        iv_saved.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
    }
}
