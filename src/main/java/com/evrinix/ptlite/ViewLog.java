/*
 * Shows the logs screen locked to portrait, with two press buttons that each start a new activity
 * on top of it. Nothing here calls finish, so Back from either log returns to this screen.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.talvavio.android.ui.OnPressButton;

/**
 * Logs home: opens the workout log (Logs) or the diet log (DietLogDayListing).
 */
public class ViewLog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewlog);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout has to be set first: before setContentView these lookups would return null,
        // and the casts and setR calls below would fail.
        OnPressButton woLogBtn = (OnPressButton) findViewById(R.id.PressButtonWOLog);
        OnPressButton dietLogBtn = (OnPressButton) findViewById(R.id.PressButtonDietLog);

        // Both buttons are given the same homepress drawable.
        woLogBtn.setR(R.drawable.homepress);
        dietLogBtn.setR(R.drawable.homepress);

        // Each click builds an explicit intent from the clicked view's context, naming the class
        // to start.
        woLogBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myIntent = new Intent(v.getContext(), Logs.class);
                        startActivity(myIntent);
                    }
                }
        );

        dietLogBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myIntent = new Intent(v.getContext(), DietLogDayListing.class);
                        startActivity(myIntent);
                    }
                }
        );
    }
}
