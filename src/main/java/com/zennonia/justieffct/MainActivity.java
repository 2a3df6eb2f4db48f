/*
 * Asks the system picker for one image of any type, then starts EditorActivity with the returned
 * URI in the "imageUri" extra, using the request code that EditorActivity defines.
 */
package com.zennonia.justieffct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: asks the system for one image and opens the editor with it in the "imageUri" extra.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start opens the picker, so a recreated activity does not open it a second
        // time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, EditorActivity.REQUEST_ID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditorActivity.REQUEST_ID && resultCode == RESULT_OK && data != null) {
            Intent editor = new Intent(this, EditorActivity.class);
            editor.putExtra("imageUri", data.getData());
            startActivity(editor);
        }
        // Finishes after any result, including a cancel or another request code, so the launcher
        // does not stay open behind the editor.
        finish();
    }
}
