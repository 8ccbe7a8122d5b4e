/*
 * Home menu screen: four buttons on the main layout open the workout list, the log, the diet day
 * list and the promo screen, and an options menu offers the first three of those. Each button
 * click logs a named Flurry event inside its own start/end session pair before starting the target
 * screen, using the app key from the shared TalvavioModuleController. The screen is locked to
 * portrait, and the screen-wide Flurry session comes from TalvavioActivity.
 */
package com.evrinix.ptlite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioActivity;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

/**
 * Home screen for the main layout. It stays on the back stack when it opens another screen, so
 * Back returns here. As a TalvavioActivity it checks the offer module for alerts when resumed.
 */
public class WorkoutsM extends TalvavioActivity {
	/**
	 * The click listeners are anonymous classes, so this field hands them the activity to use as
	 * the Flurry context.
	 */
	WorkoutsM me = this;
	
	@Override
    public void onStart() {
        // TalvavioActivity.onStart opens a Flurry session and its onStop ends it; these two
        // overrides only pass through.
        super.onStart();
    }

    @Override
    public void onStop() {
       super.onStop();
       
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton btnW = (OnPressButton) findViewById(R.id.PressButtonWorkouts);
        OnPressButton btnLog = (OnPressButton) findViewById(R.id.PressButtonLogMain);
    	OnPressButton dietBtn = (OnPressButton) findViewById(R.id.PressButtonDiet);
    	OnPressButton btnMore = (OnPressButton) findViewById(R.id.PressButtonMore);
    	
    	// Three of the four buttons get the homepress drawable through setR; btnMore gets none.
    	btnW.setR(R.drawable.homepress);
    	btnLog.setR(R.drawable.homepress);
    	dietBtn.setR(R.drawable.homepress);
     
    	btnW.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					// Each click opens and ends its own Flurry session around the event, on
    					// top of the one TalvavioActivity opens in onStart.
    					FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
    					FlurryAgent.onEvent("WO_CLICKED");

    					Intent myIntent = new Intent(v.getContext(), WorkoutListing.class);
    					startActivity(myIntent);

    					// startActivity only queues the new screen and returns, so this session
    					// ends at once rather than when the workout list closes.
    					FlurryAgent.onEndSession(me);
    				}
    			}  
    	);

    	btnLog.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
    					FlurryAgent.onEvent("LOG_CLICKED");

    			    	Intent myIntent = new Intent(v.getContext(), ViewLog.class);
					startActivity(myIntent);
    					FlurryAgent.onEndSession(me);
    				}
    			}  
    	);
     	

    	dietBtn.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
    					FlurryAgent.onEvent("DIET_CLICKED");

    			    	Intent myIntent = new Intent(v.getContext(), DietDayListing.class);
					startActivity(myIntent);
    					FlurryAgent.onEndSession(me);
    				}
    			}  
    	);

    	btnMore.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
    					FlurryAgent.onEvent("PROMO_CLICKED");

    					Intent myIntent = new Intent(v.getContext(), Promo.class);
    					startActivity(myIntent);
    					
    					FlurryAgent.onEndSession(me);
    				}
    			}  
    	);

    }
    
  // inflate the menu by overriding the onCreateOptionsMenu() callback method
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		// Item ids 1 to 3 here are the cases onOptionsItemSelected switches on, so an id change
  		// must be made in both places.
  		menu.add(0, 1, 0, "Workouts");
  		menu.add(0, 2, 0, "Diet Plan");
  		menu.add(0, 3, 0, "Logs");
  		return true;
  	}

  	// based on the user selection, navigate to the respective Activity
      @Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		// Handle item selection
  		switch (item.getItemId()) {
  		// Menu items open the same screens as the matching buttons but log no Flurry event; any
  		// other id does nothing.
  		case 1:
  			Intent myIntent = new Intent(this, WorkoutListing.class);
 			startActivity(myIntent);
  			break;
  		case 2:
  			Intent myIntent2 = new Intent(this, DietDayListing.class);
 			startActivity(myIntent2);
 			break;
  		case 3:
  			Intent myIntent3 = new Intent(this, ViewLog.class);
 			startActivity(myIntent3);
 			break;
 		default:
 			break;
  		}
  		return false;
  	}
  	
  	
}
