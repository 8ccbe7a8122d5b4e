/*
 * Shows the screen reached after a meal-plan day is confirmed: it reads the zero-based day from
 * the DIET_DAY extra, records that day as done through DataBaseHelper, then wires three buttons.
 * Each button opens an analytics session, logs one event, starts an activity and ends the session.
 * The learn-more button also finishes this screen, while the two share buttons open a browser with
 * a URL-encoded message naming the day. The options menu jumps to other top-level screens and
 * finishes this one.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

import java.net.URLEncoder;

public class DietComplete extends Activity {

	/**
	 * Kept so the click listeners can pass the activity, since inside an anonymous listener this
	 * refers to the listener.
	 */
	DietComplete me=this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// The day index is zero-based and falls back to 0 without extras.
		int curDay = 0;
	       Bundle extras = getIntent().getExtras();
	       if(extras == null) {
	       	curDay= 0;
	       } else {
	       	curDay= extras.getInt("DIET_DAY");
	       }
	       // Final copy so the anonymous listeners can capture it; curDay is reassigned above and
	       // so cannot be captured.
	       final int dayNumber = curDay;
	       
	     //MARK DAY AS DONE
			DataBaseHelper myDbHelper = new DataBaseHelper(this, "");
			// Runs on every onCreate before the layout, e.g. day 2 writes DIETDONE2 = 1.
			myDbHelper.setLifeCycleValue("DIETDONE"+curDay, "1");
				       
		//SET TITLE AND LAYOUT
		setContentView(R.layout.dietcomplete);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The title shows the day one-based, so a DIET_DAY of 0 reads Day 1.
		setTitle("Day " + (curDay+1) + " of Meal Plan Complete");
		
		OnPressButton fbBtn = (OnPressButton) findViewById(R.id.PressButtonFacebook);
		OnPressButton tweetBtn = (OnPressButton) findViewById(R.id.PressButtonTweet);
		OnPressButton btnMore = (OnPressButton) findViewById(R.id.PressButtonMore);
		
		//SET ON CLICK LISTENER TO LEARN MORE BUTTON
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The session key comes from the shared module controller, and the session is
				// ended right after the new activity is started.
				FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
				FlurryAgent.onEvent("DIET_COMPLETE_MORE_CLICKED");
				Intent myIntent = new Intent(v.getContext(), Promo.class);
				startActivity(myIntent);
				
				//LOGS END FLURRY SESSION
				FlurryAgent.onEndSession(me);
				
				//FINISH ACTIVITY
				finish();
			}
		});
		
		//SET ON CLICK LISTENER TO FACEBOOK BUTTON
		fbBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//LOGS START FLURRY SESSION
				FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
				FlurryAgent.onEvent("DIET_COMPLETE_FB_CLICKED");
				
				// The message also shows dayNumber+1, and URLEncoder escapes it before it is
				// appended as the message query value.
				String msg = "I completed day " + (dayNumber+1) + " of the Belly Off Meal Plan from the MHPT Lite Android App. Sign Up Now -> http://www.fitness-app.example/android";
		    	String strUrl = "http://m.facebook.com/dialog/feed?display=touch&app_id=YOUR_FACEBOOK_APP_ID&link=http://www.fitness-app.example/android&name=Personal%20Trainer%20Lite&caption=Android%20App&message=" + URLEncoder.encode(msg) + "&redirect_uri=http://www.fitness-app.example/android";
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		    	startActivity(browserIntent);
		    	
		    	//LOGS END FLURRY SESSION
				FlurryAgent.onEndSession(me);
			}
		});
		
		//SET ON CLICK LISTENER
		tweetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//LOGS START FLURRY SESSION
				FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
				FlurryAgent.onEvent("DIET_COMPLETE_TWT_CLICKED");
				
				String strUrl = "http://twitter.com/home?status=" + URLEncoder.encode("I completed day " + (dayNumber+1) + " of the Belly Off Meal Plan from the MHPT Lite Android App. Sign Up Now -> http://www.fitness-app.example/android");
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		    	startActivity(browserIntent);

		    	//LOGS END FLURRY SESSION
				FlurryAgent.onEndSession(me);
			}
		});
	}
	
	/**
	 * Takes a one-based day and passes it on zero-based, so day 3 opens DietDayDetail with
	 * DIET_DAY 2, the index that screen uses.
	 */
	public void doDayClick(View v, int day) {
		Intent dayIntent = new Intent(v.getContext(), DietDayDetail.class);
		dayIntent.putExtra("DIET_DAY", day-1);
		startActivity(dayIntent);
	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Home");
		menu.add(0, 2, 0, "Workouts");
		menu.add(0, 3, 0, "Diet Plan");
		menu.add(0, 4, 0, "Logs");
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case starts the chosen screen and finishes this one, so back does not return here.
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
		case 3: //Diet Plan
		{
			Intent myIntent = new Intent(this, DietDayListing.class);
			startActivity(myIntent);
			finish();
		}
		break; 
		case 4: //Logs
		{
			Intent myIntent = new Intent(this, ViewLog.class);
			startActivity(myIntent);
			finish();
		}
		break; 
		} 
		// False is returned even after an item is handled.
		return false;
	}
}
