/*
 * Alternate home screen on the main2 layout with the same four buttons, Flurry click events and
 * three-item menu as the main home screen. Each navigation finishes this activity after starting
 * the next one, so it leaves the back stack and Back from the next screen does not return here. It
 * extends plain Activity rather than TalvavioActivity, so it gets no Flurry session in onStart and
 * no alert check in onResume.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

public class WorkoutsN extends Activity {
	/**
	 * Gives the anonymous click listeners the activity, both as Flurry context and as the target
	 * of finish.
	 */
	WorkoutsN wn = this;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton btnW = (OnPressButton) findViewById(R.id.PressButtonWorkouts);
        OnPressButton btnLog = (OnPressButton) findViewById(R.id.PressButtonLogMain);
    	OnPressButton dietBtn = (OnPressButton) findViewById(R.id.PressButtonDiet);
    	OnPressButton btnMore = (OnPressButton) findViewById(R.id.PressButtonMore);
    	
    	// btnMore is the only button not given the homepress drawable through setR.
    	btnW.setR(R.drawable.homepress);
    	btnLog.setR(R.drawable.homepress);
    	dietBtn.setR(R.drawable.homepress);
     
    	btnW.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					// With no session from onStart here, this start/end pair is the only
    					// Flurry session the click event is logged in.
    					FlurryAgent.onStartSession(wn, TalvavioModuleController.sharedInstance(wn).getFlurryAppKey());
    					FlurryAgent.onEvent("WO_CLICKED");

    		        	Intent myIntent = new Intent(wn, WorkoutListing.class);
       					startActivity(myIntent);
    		        	FlurryAgent.onEndSession(wn);
    		        	// finish comes after startActivity so the next screen is already requested
    		        	// when this one closes; without it the home screen would stay under the
    		        	// new one.
    		        	wn.finish();
    		        	
    				}
    			}  
    	);

    	btnLog.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(wn, TalvavioModuleController.sharedInstance(wn).getFlurryAppKey());
    					FlurryAgent.onEvent("LOG_CLICKED");

    			    	Intent myIntent = new Intent(wn, ViewLog.class);
						startActivity(myIntent);
						
    					FlurryAgent.onEndSession(wn);
    					wn.finish();
    				}
    			}  
    	);
     	

    	dietBtn.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(wn, TalvavioModuleController.sharedInstance(wn).getFlurryAppKey());
    					FlurryAgent.onEvent("DIET_CLICKED");

    			    	Intent myIntent = new Intent(wn, DietDayListing.class);
						startActivity(myIntent);
						
    					FlurryAgent.onEndSession(wn);
    					wn.finish();
    				}
    			}  
    	);

    	btnMore.setOnClickListener(
    			new View.OnClickListener() {  
    				public void onClick(View v) {
    					FlurryAgent.onStartSession(wn, TalvavioModuleController.sharedInstance(wn).getFlurryAppKey());
    					FlurryAgent.onEvent("PROMO_CLICKED");

    					Intent myIntent = new Intent(wn, Promo.class);
    					startActivity(myIntent);
    					
    					FlurryAgent.onEndSession(wn);
    					wn.finish();
    				}
    			}  
    	);

    }
    
  // inflate the menu by overriding the onCreateOptionsMenu() callback method
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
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
  		// Same ids as in onCreateOptionsMenu; each handled item also closes this screen.
  		case 1:
  			Intent myIntent = new Intent(this, WorkoutListing.class);
 			startActivity(myIntent);
 			finish();
  			break;
  		case 2:
  			Intent myIntent2 = new Intent(this, DietDayListing.class);
 			startActivity(myIntent2);
 			finish();
 			break;
  		case 3:
  			Intent myIntent3 = new Intent(this, ViewLog.class);
 			startActivity(myIntent3);
 			finish();
 			break;
 		// Unknown ids leave this screen open, unlike the three handled cases.
 		default:
 			break;
  		}
  		return false;
  	}
  	
  	
}
