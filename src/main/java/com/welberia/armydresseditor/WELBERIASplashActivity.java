package com.welberia.armydresseditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: opens the home screen and finishes.
 */
public class WELBERIASplashActivity extends AppCompatActivity {
    /**
     * Audience Network placement of the banner on the saved pictures screen. A placeholder: no
     * real placement id is kept here.
     */
    public static String FacebookBannerAdID = "YOUR_PLACEMENT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WELBERIAHomeActivity.class));
        finish();
    }
}
