/*
 * Shows one day's recipe as a background image chosen by the DIET_DAY extra, with a button that
 * closes the screen; the options menu jumps to another top-level screen and finishes this one.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

public class DietDayRecipe extends Activity {
	/**
	 * Recipe images indexed by zero-based day, so DIET_DAY must lie between 0 and 6.
	 */
	public static int[] dayIds = {
		R.drawable.day1recipe,
        R.drawable.day2recipe,
        R.drawable.day3recipe,
        R.drawable.day4recipe,
        R.drawable.day5recipe,
        R.drawable.day6recipe,
        R.drawable.day7recipe
	};
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dayValue = 0; 
        
        // With no extras the day defaults to 0, and getInt also yields 0 when the bundle lacks
        // DIET_DAY, so both cases show Day 1.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
        	dayValue = 0;
        } else {
        	dayValue = extras.getInt("DIET_DAY");
        }
        
        setContentView(R.layout.dietdayrecipe);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The title is one-based: a DIET_DAY of 2 gives "Day 3 Recipe".
        setTitle("Day " + (dayValue + 1) + " Recipe");
        LinearLayout detailView = (LinearLayout) findViewById(R.id.dietdetailrecipe);
        detailView.setBackgroundDrawable(getResources().getDrawable(dayIds[dayValue]));
        
        Button recipeDone = (Button) findViewById(R.id.recipedone);
        // The done button only finishes the activity, returning to whichever screen started it.
        recipeDone.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		finish();
           }
        });
    }
	 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        menu.add(0, 1, 0, "Home");
        menu.add(0, 2, 0, "Workouts");
        menu.add(0, 3, 0, "Logs");
        
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case 1:
	        	Intent myIntent = new Intent(this, WorkoutsN.class);
	        	startActivity(myIntent);
	        	finish();
	        	break;
	        case 2:
	        	Intent myIntent2 = new Intent(this, WorkoutListing.class);
	        	startActivity(myIntent2);
	        	finish();
	        	break;
	        case 3:
	        	Intent myIntent3 = new Intent(this, ViewLog.class);
	        	startActivity(myIntent3);
	        	finish();
	        	break;
        }
        return false;
    }
}
