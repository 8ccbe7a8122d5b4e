/*
 * Shows the seven-day diet plan as a grid of day buttons, each opening DietDayDetail for its
 * zero-based day, plus buttons for the shopping list and a customize promo. Completion comes from
 * DataBaseHelper.getDoneStatusForDiet as a table keyed DIETDONE0 to DIETDONE6, where a value of
 * "1" swaps that day's container background for its matching done drawable. The check runs in
 * onCreate and again in onResume, so a day marked done on another screen shows as done on return.
 * The options menu replaces this screen with another top-level screen.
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
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

import java.util.Hashtable;

public class DietDayListing extends Activity {
	
	/**
	 * Done backgrounds indexed by zero-based day; they must stay parallel to doneButtons, so index
	 * 2 pairs the day-3 drawable with the day-3 container.
	 */
	public static int[] doneDrawableIds = { 
		R.drawable.day1dietdone,
		R.drawable.day2dietdone,
		R.drawable.day3dietdone,
		R.drawable.day4dietdone,
		R.drawable.day5dietdone,
		R.drawable.day6dietdone,
		R.drawable.day7dietdone 		
	};
	
	/**
	 * LinearLayout container ids whose background changes when a day is done; they are distinct
	 * from the PressButton ids that the click listeners attach to.
	 */
	public static int[] doneButtons = { 
		R.id.DietDay1Btn,
		R.id.DietDay2Btn,
		R.id.DietDay3Btn,
		R.id.DietDay4Btn,
		R.id.DietDay5Btn,
		R.id.DietDay6Btn,
		R.id.DietDay7Btn
		
	};
	
	/**
	 * Reference to the activity for use inside the anonymous listeners, where this would mean the
	 * listener.
	 */
	DietDayListing me = this;
	
	@Override
	protected void onResume() {
		super.onResume();
		//	check the done state of each diet day
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		Hashtable<String, String> dietDone = dbh.getDoneStatusForDiet();
		
		OnPressButton[] buttons = {
				(OnPressButton) findViewById(R.id.PressButtonDietDay1),
				(OnPressButton) findViewById(R.id.PressButtonDietDay2),
				(OnPressButton) findViewById(R.id.PressButtonDietDay3),
				(OnPressButton) findViewById(R.id.PressButtonDietDay4),
				(OnPressButton) findViewById(R.id.PressButtonDietDay5),
				(OnPressButton) findViewById(R.id.PressButtonDietDay6),
				(OnPressButton) findViewById(R.id.PressButtonDietDay7)
		};
		
		// A null table leaves every day with its default background; a missing key or any value
		// other than "1" does the same for that one day.
		if (dietDone != null) {
			for (int i = 0; i < 7; i++) {
				// Keys are zero-based: i = 0 reads DIETDONE0, which marks Day 1.
				String keyLookup = "DIETDONE" + i;
				String value = dietDone.get(keyLookup);
				if ("1".equals(value)) {
					LinearLayout doneButtonCont = (LinearLayout) findViewById(doneButtons[i]);
					
					doneButtonCont.setBackgroundDrawable(getResources().getDrawable(doneDrawableIds[i]));
	
				}
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dietsdaylist);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton[] dietDayBtns = new OnPressButton[7];
        OnPressButton shoppingListBtn = (OnPressButton) findViewById(R.id.PressButtonShoppingList);

        dietDayBtns[0] = (OnPressButton) findViewById(R.id.PressButtonDietDay1);
        dietDayBtns[1] = (OnPressButton) findViewById(R.id.PressButtonDietDay2);
        dietDayBtns[2] = (OnPressButton) findViewById(R.id.PressButtonDietDay3);
        dietDayBtns[3] = (OnPressButton) findViewById(R.id.PressButtonDietDay4);
        dietDayBtns[4] = (OnPressButton) findViewById(R.id.PressButtonDietDay5);
        dietDayBtns[5] = (OnPressButton) findViewById(R.id.PressButtonDietDay6);
        dietDayBtns[6] = (OnPressButton) findViewById(R.id.PressButtonDietDay7);
       
        //	check the done state of each diet day
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		Hashtable<String, String> dietDone = dbh.getDoneStatusForDiet();
		
		if (dietDone != null) {
			for (int i = 0; i < 7; i++) {
				String keyLookup = "DIETDONE" + i;
				String value = dietDone.get(keyLookup);
				if ("1".equals(value)) {
					LinearLayout doneButtonCont = (LinearLayout) findViewById(doneButtons[i]);
					doneButtonCont.setBackgroundDrawable(getResources().getDrawable(doneDrawableIds[i]));
				}
			}
		}
		
        // Each listener captures its own final copy j, so the fourth button (i = 3) calls
        // doDayClick with 3 rather than the loop's last value.
        for (int i = 0; i < 7; i++) {
        	final int j = i;
        	dietDayBtns[i].setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
         	   		doDayClick(v,j);
                }
            });
        	dietDayBtns[i].setR(R.drawable.homepressm);
        }
        
        shoppingListBtn.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		Intent sIntent = new Intent(v.getContext(), DietShoppingList.class);
     		   	startActivity(sIntent);
            }
        });
        OnPressButton dCustom = (OnPressButton) findViewById(R.id.PressButtonDietCustomize);
    	dCustom.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// The analytics session is opened just for this one event and closed after Promo
    			// is started; finish then ends this listing, so backing out of Promo does not
    			// return here.
    			FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
        		FlurryAgent.onEvent("DIET_LISTING_CUSTOMIZE_CLICKED");
    			Intent myIntent = new Intent(v.getContext(), Promo.class);
    			startActivity(myIntent);
    			FlurryAgent.onEndSession(me);
    			finish();
            }
		});

    }
	

	/**
	 * Passes the zero-based day as the DIET_DAY extra, so tapping Day 1 sends 0.
	 */
	public void doDayClick(View v, int dayNum) { 
		Intent dayIntent = new Intent(v.getContext(), DietDayDetail.class);
		dayIntent.putExtra("DIET_DAY", dayNum);
		startActivity(dayIntent);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Item ids 1 to 3 are matched in onOptionsItemSelected; the Home item leads to WorkoutsN.
        menu.add(0, 1, 0, "Home");
        menu.add(0, 2, 0, "Workouts");
        menu.add(0, 3, 0, "Logs");
        
        
        return true;
    }
    
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case starts its target and finishes this activity so it is not kept underneath; an
        // unknown id matches no case, and the method returns false either way.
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
