/*
 * Lets the user log a diet day as completed: tapping an unfinished day asks for confirmation and,
 * on Yes, opens DietComplete with the zero-based day. Completion is read from
 * DataBaseHelper.getDoneStatusForDiet, keyed DIETDONE0 to DIETDONE6. A value of "1" gives that
 * day's container the shared dietdaydone background and removes the day's click listener so it can
 * no longer be logged. onCreate attaches listeners first and then strips them from done days;
 * onResume repeats only the stripping, so a day completed in DietComplete becomes inert on return.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.talvavio.android.ui.OnPressButton;

import java.util.Hashtable;

public class DietLogDayListing extends Activity {

	/**
	 * Container ids parallel to the PressButton ids by day index; the container gets the done
	 * background while the matching button loses its listener.
	 */
	public static int[] doneButtons = { 
		R.id.DietLogDay1Btn,
		R.id.DietLogDay2Btn,
		R.id.DietLogDay3Btn,
		R.id.DietLogDay4Btn,
		R.id.DietLogDay5Btn,
		R.id.DietLogDay6Btn,
		R.id.DietLogDay7Btn		
	};

	@Override
	protected void onResume() {
		super.onResume();
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		Hashtable<String, String> dietDone = dbh.getDoneStatusForDiet();
		// Looked up again here because onCreate's array is local to that method.
		OnPressButton[] dietLogDayBtns = { 
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay1),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay2),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay3),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay4),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay5),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay6),
				(OnPressButton) findViewById(R.id.PressButtonDietLogDay7)
		};
		
		// mark finished days and disable their buttons
		if (dietDone != null) {
			for (int i = 0; i < 7; i++) {
				String keyLookup = "DIETDONE" + i;
				String value = dietDone.get(keyLookup);
				if ("1".equals(value)) {
					LinearLayout doneButtonCont = (LinearLayout) findViewById(doneButtons[i]);					
					doneButtonCont.setBackgroundDrawable(getResources().getDrawable(R.drawable.dietdaydone));
					// Listeners are only removed here, never re-added, so a day once seen as done
					// stays unclickable for the life of this activity.
					dietLogDayBtns[i].setOnClickListener(null);
				}
				
			}
		}
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dietdayloglist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton[] dietLogDayBtns = { 
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay1),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay2),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay3),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay4),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay5),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay6),
        		(OnPressButton) findViewById(R.id.PressButtonDietLogDay7)
        		
        };
        
        DataBaseHelper dbh = new DataBaseHelper(this, "");
		Hashtable<String, String> dietDone = dbh.getDoneStatusForDiet();
		
		// Listeners must be set before the done check below, since that check clears them;
		// reversing the order would leave done days clickable.
		for (int i = 0; i < 7; i++) {
			final int j = i;
			dietLogDayBtns[i].setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		doDayClick(v,j);
	            }
	        });
			
        }
		
		if (dietDone != null) {
			for (int i = 0; i < 7; i++) {
				String keyLookup = "DIETDONE" + i;
				String value = dietDone.get(keyLookup);
				if ("1".equals(value)) {
					LinearLayout doneButtonCont = (LinearLayout) findViewById(doneButtons[i]);
					
					doneButtonCont.setBackgroundDrawable(getResources().getDrawable(R.drawable.dietdaydone));
					dietLogDayBtns[i].setOnClickListener(null);
				}
			}
		}
    }
	
	/**
	 * The dialog is built on the button's context, and No simply dismisses it. For dayNum 0 the
	 * message reads "Completed Day 1's Diet ?" and DietComplete receives DIET_DAY 0.
	 */
	public void doDayClick(View v, int dayNum) {
		new AlertDialog.Builder(v.getContext())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Completed ?")
		.setMessage("Completed Day " + (dayNum + 1) + "'s Diet ?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent dietDoneIntent = new Intent(v.getContext(), DietComplete.class);
				dietDoneIntent.putExtra("DIET_DAY", dayNum);
				startActivity(dietDoneIntent);
			}
		}).setNegativeButton("No", null).show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        menu.add(0, 1, 0, "Home");
        menu.add(0, 2, 0, "Workouts");
        // Unlike the other diet screens, item 3 here is Diet Plan and leads back to DietDayListing
        // instead of the log view.
        menu.add(0, 3, 0, "Diet Plan");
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
	        	Intent myIntent3 = new Intent(this, DietDayListing.class);
	        	startActivity(myIntent3);
	        	finish();
	        	break;
        }
        return false;
    }
	
}
