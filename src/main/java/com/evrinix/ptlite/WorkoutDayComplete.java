/*
 * Runs when a workout day is finished. It reads a two-digit index from the launching intent,
 * records that day as done through DataBaseHelper, and builds a share message and a window title
 * from the index. Two buttons open the message, URL-encoded, in the browser: one as a Facebook
 * feed dialog and one as a Twitter status page. A third button opens Promo and closes this screen.
 * Each click wraps its work in a Flurry session that logs one named event, and the options menu
 * leads to four other screens, finishing this one.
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

public class WorkoutDayComplete extends Activity
{
	/**
	 * Alias to the activity so the anonymous click listeners can hand it to Flurry as the context.
	 */
	WorkoutDayComplete me = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        String woDoneIdx = "10";
        
        Bundle extras = getIntent().getExtras();
        if(extras == null)
        {
        	woDoneIdx = "10";
        } else {
        	woDoneIdx = extras.getString("WODONEIDX");
        }
        setContentView(R.layout.workoutdaycomplete);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mark this workout day as done in the db
        DataBaseHelper dbh = new DataBaseHelper(this,"");
        // The stored key joins the prefix with the raw index, e.g. index "23" writes WODONE23 =
        // "1", the same key form the day listing reads back.
        dbh.setLifeCycleValue("WODONE"+woDoneIdx,"1");
        
        // tens digit is the workout, units digit the zero-based day
        int woDoneInt = Integer.parseInt(woDoneIdx);
        // Example: "23" parses to 23, so workoutNumber is 2 and dayIndex is 3, which is shown to
        // the user as day 4.
        int workoutNumber = woDoneInt/10;
        int dayIndex = (woDoneInt % 10);
        
        StringBuffer doneSt = new StringBuffer(); 
        doneSt.append("I completed day ");
        doneSt.append(dayIndex+1);
        doneSt.append(" of the" );
        String wName = "";
        // Only numbers 1 to 3 add a name; any other tens digit leaves wName empty and the message
        // without a workout name.
        switch(workoutNumber)
        {
        	case 1:
        		  doneSt.append(" Beach Body Workout "); 
        		  wName += "Beach Body Workout";
        		  break;
        	case 2: 
        		  doneSt.append(" Crowded Gym Workout "); 
        		  wName += "Crowded Gym Workout";
        		  break;
        	case 3:
        		  doneSt.append(" Spartacus Workout "); 
        		  wName += "Spartacus Workout";
        		  break;
       
        	
        }
        doneSt.append("from the FitCoach Free Android App. Sign Up Now -> http://www.fitcoach.example/android");
        // Final so the click listeners below can capture it.
        final String doneStr = doneSt.toString();
       
        // For "23" the title reads "Crowded Gym Workout Day 4 Complete".
        setTitle(wName + " Day " + (dayIndex+1) + " Complete");

        OnPressButton fbBtn = (OnPressButton)findViewById(R.id.PressButtonFacebook);
        OnPressButton tweetBtn = (OnPressButton)findViewById(R.id.PressButtonTweet);
        OnPressButton btnMore = (OnPressButton)findViewById(R.id.PressButtonMore);

        btnMore.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
		        // The session is started and ended inside the click, around the single event.
		        FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		        FlurryAgent.onEvent("WODAY_COMPLETE_MORE_CLICKED");

				Intent myIntent = new Intent(v.getContext(),Promo.class);
				startActivity(myIntent);
				FlurryAgent.onEndSession(me);
				// Finishing here means Back from Promo does not return to this screen, whereas the
				// two share buttons leave it open.
				finish();
			}
		});
        
        fbBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
		        FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		        FlurryAgent.onEvent("WODAY_COMPLETE_FB_CLICKED");
		        		
		        // app_id is the Facebook application id
				String url = "http://m.facebook.com/dialog/feed?display=touch&app_id=YOUR_FACEBOOK_APP_ID&link=http://www.fitcoach.example/android" +
				"&name=FitCoach%20Free&caption=Android%20App&message=" + 
						URLEncoder.encode(doneStr) +
						"&redirect_uri=http://www.fitcoach.example/android";
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
								
				startActivity(browserIntent);
						
				FlurryAgent.onEndSession(me);

			}
		});
        
        tweetBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
		        FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		        FlurryAgent.onEvent("WODAY_COMPLETE_TWT_CLICKED");
		        
				String url = "http://twitter.com/home?status="+URLEncoder.encode(doneStr);
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								
				startActivity(browserIntent);
				
				FlurryAgent.onEndSession(me);
			}
		});
	}	
	/**
	 * Opens DietDayDetail with the one-based dayNum turned into a zero-based WO_DAY extra, e.g. 3
	 * becomes 2.
	 */
	public void doDayClick(View v,int dayNum)
	{
		Intent dayIntent=new Intent(v.getContext(),DietDayDetail.class);
		dayIntent.putExtra("WO_DAY", dayNum-1);
		startActivity(dayIntent);
	}
	/**
	 * Item ids 1 to 4 are the ones matched in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Home");
		menu.add(0, 2, 0, "Workouts");
		menu.add(0, 3, 0, "Diet Plan");
	    menu.add(0, 4, 0, "Logs");
	   
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Each choice starts its screen and finishes this one; id 1, labelled Home, opens
			// WorkoutsN.
			case 1:
				{
					Intent myIntent=new Intent(this,WorkoutsN.class);
					startActivity(myIntent);
					finish();
				}
		        break;    
			
		    case 2:
		    	{
		    		Intent myIntent=new Intent(this,WorkoutListing.class);
					startActivity(myIntent);
					finish();
		    	}
		    	break;
		    case 3:
		    	{
		    		Intent myIntent=new Intent(this,DietDayListing.class);
					startActivity(myIntent);
					finish();
		    	}
		    	break;
		    case 4:
		    	{
		    		Intent myIntent=new Intent(this,ViewLog.class);
					startActivity(myIntent);
					finish();
		    	}
		    	break;
		}	
		// Returns false even after an item has been handled.
		return false;
	}
}
