package com.welberia.armydresseditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows one saved picture ("PATH", at "pos" of "array") and steps to its neighbours in "array".
 */
public class WELBERIAShowImageActivity extends AppCompatActivity {
    private File[] files;
    private int pos;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welberia_showimage);
        image = findViewById(R.id.showimage);
        files = (File[]) getIntent().getSerializableExtra("array");
        pos = getIntent().getIntExtra("pos", 0);
        image.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("PATH"))));
        findViewById(R.id.previous).setOnClickListener(v -> show(pos - 1));
        findViewById(R.id.next).setOnClickListener(v -> show(pos + 1));
    }

    private void show(int position) {
        if (position >= 0 && position < files.length) {
            pos = position;
            image.setImageURI(Uri.fromFile(files[pos]));
        }
    }

    /**
     * The saved pictures screen finished when it opened this one, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WELBERIACreationactivity.class));
        finish();
    }
}
