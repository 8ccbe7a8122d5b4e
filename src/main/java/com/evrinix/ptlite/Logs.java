/*
 * Shows workout log totals read from the local database, with buttons to email logs, list sessions
 * and clear all logs, plus a checkbox saved in shared preferences. onCreate loads the quick stats
 * into four text views. Clearing the logs runs only after the user confirms, then reloads the
 * stats into the same views. Both child screens are started with request code 665, and
 * onActivityResult closes this screen when a child returns result 666. Each options menu item
 * starts another screen and finishes this one.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvavio.android.ui.OnPressButton;

import java.util.Map;

public class Logs extends Activity {

	/**
	 * Holds the activity so the anonymous listeners below can pass it as a Context, because inside
	 * them `this` is the listener object.
	 */
	Context context = this;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is tested and the request code is ignored, so a child that ends
		// with 666 also closes this screen.
		if(resultCode==666) {
			finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		final DataBaseHelper myDBhelper = new DataBaseHelper( this, "MH.sqlite" );
		
		// Each value is shown as returned; a key that is absent from the map makes get return null
		// for that view.
		Map<String,String> dict = myDBhelper.getQuickStats();
		
		TextView tv06 = (TextView)findViewById(R.id.TextView06);
		TextView tv08 = (TextView)findViewById(R.id.TextView08);
		TextView tv10 = (TextView)findViewById(R.id.TextView10);
		TextView tv12 = (TextView)findViewById(R.id.TextView12);
		
		tv06.setText( dict.get("sessionsthismonth") );
		tv08.setText( dict.get("totalSessions") );
		tv10.setText( dict.get("totalExercises") );
		tv12.setText( dict.get("totalWorkoutTime") );
		
		
		OnPressButton bt = (OnPressButton) findViewById(R.id.Button01);
		bt.setR(R.drawable.emaillogbtnpress);
		bt.setOld(R.drawable.emaillogbtn);
		bt.setFocus(R.drawable.emaillogbtnfocus);
		bt.setType(1);
		
		bt.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View arg0) {
	        		 
	        		 Intent i = new Intent(context, EmailLogs.class);
	        		 // The request code 665 is never checked; what happens when the child returns
	        		 // depends only on its result code.
	        		 startActivityForResult(i,665);
	        		 
	         }
	    });
		
		OnPressButton bt2 = (OnPressButton) findViewById(R.id.Button02);
		bt2.setR(R.drawable.showsessionsbtnpress);
		bt2.setOld(R.drawable.showsessionsbtn);
		bt2.setFocus(R.drawable.showsessionsbtnfocus);
		bt2.setType(1);
		
		bt2.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View arg0) {
	        	 
	        	 Intent i = new Intent(context, Sessions.class);
	        	 startActivityForResult(i,665);
	        	 
	         }
	    });
		
		OnPressButton bt3 = (OnPressButton)findViewById(R.id.Button03);
		bt3.setR(R.drawable.clearlogsbtnpress);
		bt3.setOld(R.drawable.clearlogsbtn);
		bt3.setFocus(R.drawable.clearlogsbtnfocus);
		bt3.setType(1);
		
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// The dialog is built from the clicked view's context; setButton and setButton2
				// attach the confirm and cancel actions.
				AlertDialog alertDialog = new AlertDialog.Builder(arg0.getContext()).create();
		         alertDialog.setMessage("Are you sure you want to clear all logs?");
		         alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   dialog.dismiss();
		            	   
		            	   //clear logs here.
		            	   DataBaseHelper dbh = new DataBaseHelper( context, "MH.sqlite" );
		            	   // A second helper on the same database file does the clearing, and the
		            	   // same helper then reads the refreshed totals.
		            	   dbh.clearLogs();
		            	   
		            	   //refresh page
		            	   Map<String,String> dict = dbh.getQuickStats();
		           		
		           		   // The views are looked up again because the onCreate locals are not
		           		   // final, so this inner class cannot capture them.
		           		   TextView tv06 = (TextView)findViewById(R.id.TextView06);
		           		   TextView tv08 = (TextView)findViewById(R.id.TextView08);
		           		   TextView tv10 = (TextView)findViewById(R.id.TextView10);
		           		   TextView tv12 = (TextView)findViewById(R.id.TextView12);
		           		
		           		   tv06.setText( dict.get("sessionsthismonth") );
		           		   tv08.setText( dict.get("totalSessions") );
		           		   tv10.setText( dict.get("totalExercises") );
		           		   tv12.setText( dict.get("totalWorkoutTime") );
		               }
		         });
		         
		         alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	   dialog.dismiss();
				       }
				 });

		         alertDialog.show();
			}
		});
		
		CheckBox cb = (CheckBox)findViewById(R.id.CheckBox01);
		// The box is set from the stored value, which defaults to false, before the listener is
		// attached, so this initial setChecked does not write the preference back.
		cb.setChecked( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref", false) );
		
		cb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = mprefs.edit();
				editor.putBoolean("pref",isChecked);
				// Each toggle is written at once with a synchronous commit.
				editor.commit();
				
			}
		
		} );
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 match the cases in onOptionsItemSelected: 1 opens WorkoutsN, 2
		// WorkoutListing and 3 DietDayListing.
		menu.add(0,1,0,  "Home");
		menu.add(0,2,0,  "Workouts");
		menu.add(0,3,0,  "Diet Plan");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent myIntent1 = new Intent(this, WorkoutsN.class);
			startActivity(myIntent1);
			finish();
			break;
		case 2:
			Intent myIntent3 = new Intent(this, WorkoutListing.class);
			startActivity(myIntent3);
			finish();
			break;
		case 3:
			Intent myIntent2 = new Intent(this, DietDayListing.class);
			startActivity(myIntent2);
			finish();
			break;
		}
		// Returns false on every path, including after it has handled an item.
		return false;
	}

}
