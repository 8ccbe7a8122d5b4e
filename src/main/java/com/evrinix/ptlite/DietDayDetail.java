/*
 * Shows one meal-plan day: the zero-based DIET_DAY extra picks a picture from dayIds and sets the
 * title, a recipe button opens DietDayRecipe for the same day, and a customize button logs an
 * analytics event and opens Promo. The done button is hidden when DataBaseHelper reports the day
 * done. Otherwise it asks for confirmation and, on yes, starts DietComplete, which records the
 * day, and finishes this screen. onResume repeats the done check using the static sCurDay.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

public class DietDayDetail extends Activity {
	
	DietDayDetail ddd = this;
	
	/**
	 * Indexed by the zero-based day, so only days 0 to 6 have a picture; any other DIET_DAY makes
	 * onCreate throw ArrayIndexOutOfBoundsException.
	 */
	public static int[] dayIds = {R.drawable.day1detail,R.drawable.day2detail,R.drawable.day3detail,R.drawable.day4detail,
	R.drawable.day5detail,R.drawable.day6detail,R.drawable.day7detail};
	
	/**
	 * Static so onResume can read the day set in onCreate; it is shared by all instances, so it
	 * holds whichever day was created last.
	 */
	static int sCurDay = 0;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		// onResume also runs right after onCreate, so this repeats the check made there, and it
		// runs again whenever the screen returns to the foreground.
		String dc = dbh.getDoneStatusForDietDay(sCurDay+"");
		
		Button dietDayDone = (Button) findViewById(R.id.DietDayDone);
		
		//DONE
		if ("1".equals(dc))
		{
			dietDayDone.setBackgroundDrawable(null);
			dietDayDone.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int curDay = 0;
	       // Same rule as DietComplete: zero-based, default 0 with no extras.
	       Bundle extras = getIntent().getExtras();
	       if(extras == null) {
	       	curDay= 0;
	       } else {
	       	curDay= extras.getInt("DIET_DAY");
	       }
	       
	       sCurDay = curDay;
	       // Final copy captured by the recipe and confirmation listeners.
	       final int curDayConst = curDay;
	       
	   	DataBaseHelper dbh = new DataBaseHelper(this, "");
		String dc = dbh.getDoneStatusForDietDay(sCurDay+"");
		
		//SET TITLE AND LAYOUT
		setContentView(R.layout.dietdaydetail);
		
		//SET THE ORIENTATION TO PORTRAIT
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		LinearLayout detailRecipeHol = (LinearLayout) findViewById(R.id.dietdetailimage);
		detailRecipeHol.setBackgroundDrawable(getResources().getDrawable(dayIds[curDay]));
		
		setTitle("Day " + (curDay+1) + " Meal Plan");
		
		//GET RECIPE BUTTON AND ADD LISTENER
		Button recipeBtn = (Button)findViewById(R.id.DietRecipeButton);
		recipeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//CREATE INTENT TO DIET RECIPE
				Intent recipeIntent = new Intent(v.getContext(), DietDayRecipe.class);
				recipeIntent.putExtra("DIET_DAY",curDayConst);
				startActivity(recipeIntent);
			}
		});
		
		//GET BUTTON FOR DONE AND ADD LISTENER
		Button dietDayDone = (Button)findViewById(R.id.DietDayDone);
		// The listener is attached only when the day is not yet done; a button that onResume hides
		// later keeps its listener but cannot be pressed while gone.
		if ("1".equals(dc))
		{
			dietDayDone.setBackgroundDrawable(null);
			dietDayDone.setVisibility(View.GONE);
		}
		else
		{
			dietDayDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					//POP UP ALERT DIALOG
					new AlertDialog.Builder(v.getContext()).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Log Meals?")
					.setMessage("Completed Today's Diet?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						// On yes, DietComplete receives the same zero-based day and this screen is
						// finished, so going back from it skips this screen.
						public void onClick(DialogInterface dialog, int id) {
							//OPEN DIET COMPLETE SCREEN
							Intent dietDoneIntent = new Intent(v.getContext(), DietComplete.class);
							dietDoneIntent.putExtra("DIET_DAY",curDayConst);
							startActivity(dietDoneIntent);
							//FINISH ACTIVITY
							ddd.finish();

						}
					})
					.setNegativeButton("No", null)
					.show();
				}
			});
		}
		
		//GET BUTTON FOR CUSTOMIZE AND ADD LISTENER
		OnPressButton dCustom = (OnPressButton)findViewById(R.id.PressButtonDietCustomize);
		
		dCustom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//LOGS START FLURRY SESSION
				FlurryAgent.onStartSession(ddd, TalvavioModuleController.sharedInstance(ddd).getFlurryAppKey());
				FlurryAgent.onEvent("DIET_CUSTOMIZE_CLICKED");
				
				//CREATE INTENT TO PROMO ACTIVITY
				Intent myIntent = new Intent(v.getContext(), Promo.class);
				startActivity(myIntent);
				
				//LOGS END FLURRY SESSION
				FlurryAgent.onEndSession(ddd);
				
				//CLOSE THIS ACTIVITY
				finish();
			}
		});
	}
	
	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Home");
		menu.add(0, 2, 0, "Workouts");
		menu.add(0, 3, 0, "Logs");
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same menu handling as DietComplete without the diet plan entry: each case starts a
		// screen and finishes this one, and false is returned in every case.
		switch (item.getItemId()) 
		{
		case 1: //HOME
		{
			Intent myIntent = new Intent(this, WorkoutsN.class);
			startActivity(myIntent);
			finish();
		}
		break; 
		case 2: //WORKOUTS
		{
			Intent myIntent = new Intent(this, WorkoutListing.class);
			startActivity(myIntent);
			finish();
		}
		break;
		case 3: //Logs
		{
			Intent myIntent = new Intent(this, ViewLog.class);
			startActivity(myIntent);
			finish();
		}
		break; 
		} 
		return false;
	}
}
