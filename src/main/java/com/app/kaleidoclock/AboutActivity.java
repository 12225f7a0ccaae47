/*
 * Shows the about screen: it fills in the app name and the installed version, and wires taps on
 * the rate/review row, the version label and the close button to separate listener objects, each
 * given this activity. All of the work happens once in onCreate, and no state is used after that
 * except the view and preference fields.
 */
package com.app.kaleidoclock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutActivity extends Activity {

    TextView rateReviewText;
    TextView programmingText;
    TextView uiText;
    TextView aboutText;
    RelativeLayout rateReviewLayout;
    View closeButton;

    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    TextView versionText;
    int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.about_layout);

        // The main screen and the wallpaper service read the same preference file name, so
        // anything written through prefsEditor is shared with them.
        preferences = getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        rateReviewText = (TextView) findViewById(R.id.rate_review_text);
        programmingText = (TextView) findViewById(R.id.programming_text);
        uiText = (TextView) findViewById(R.id.ui_text);
        aboutText = (TextView) findViewById(R.id.about_text);
        rateReviewLayout = (RelativeLayout) findViewById(R.id.rate_review_layout);
        closeButton = findViewById(R.id.close_x_button);
        versionText = (TextView) findViewById(R.id.version_text);

        String about = getResources().getString(R.string.app_name);

        aboutText.setText("About " + about);

        rateReviewLayout.setOnClickListener(new RateReviewClickListener(this));

        String packageName = this.getPackageName();
        PackageInfo info = null;
        String verName = null;
        try {
            // Flags 0 asks for basic package info only; any exception is swallowed, which leaves
            // verName null, so the label then reads "Version: null".
            info = this.getPackageManager().getPackageInfo(packageName, 0);
            verName =  info.versionName;
        } catch (Exception e) { }

        versionText.setText("Version: " + verName);
        versionText.setOnClickListener(new TestPurchaseToggleListener(this));

        closeButton.setOnClickListener(new BackButtonListener(this));
    }
}
