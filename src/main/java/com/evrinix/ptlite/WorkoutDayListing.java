/*
 * Lists the seven days of one workout, chosen by the WO_INDEX extra (default 1), and marks the
 * days already done. Done state comes from DataBaseHelper.getDoneStatusForWorkout as a table keyed
 * by "WODONE" plus the workout index plus the zero-based day. A value of "1" swaps that day's
 * container background for its done drawable. Only days 1, 3, 5 and 7 have buttons, and only
 * unfinished ones get a handler that calls doDayClick, which loads the workout list, picks one
 * workout and opens ExerciseDetail with it. onResume repeats the done marking using the static
 * sIndex saved in onCreate.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class WorkoutDayListing extends Activity
{
	
	/**
	 * Indexed by zero-based day: entry i is the done background for container doneButtons[i]. Both
	 * arrays must keep seven entries to match the loops below.
	 */
	public static int[] doneDrawableIds = { 
		R.drawable.woday1done,	
		R.drawable.woday2done,
		R.drawable.woday3done,
		R.drawable.woday4done,
		R.drawable.woday5done,
		R.drawable.woday6done,
		R.drawable.woday7done
	};
	public static int[] doneButtons = { 
		R.id.WODay1Btn,	
		R.id.WODay2Btn,
		R.id.WODay3Btn,
		R.id.WODay4Btn,
		R.id.WODay5Btn,
		R.id.WODay6Btn,
		R.id.WODay7Btn
	};

	/**
	 * Static, so the value set by the last onCreate is shared with onResume and with any other
	 * instance of this activity.
	 */
	static int sIndex = 1;
	
	WorkoutDayListing me = this;
	@Override
	protected void onResume() {
		super.onResume();
		DataBaseHelper dbh=new DataBaseHelper(this,"");
    	// Looks up by sIndex rather than an intent extra, e.g. sIndex 2 checks keys WODONE20 to
    	// WODONE26.
    	Hashtable<String,String> woDone=dbh.getDoneStatusForWorkout(sIndex+"");
    	OnPressButton[] woDayBtns= new OnPressButton[]{
				(OnPressButton)findViewById(R.id.PressButtonWODay1),
				null,
				(OnPressButton)findViewById(R.id.PressButtonWODay3),
				null,
				(OnPressButton)findViewById(R.id.PressButtonWODay5),
				null,
				(OnPressButton)findViewById(R.id.PressButtonWODay7)
		};
    	if(woDone!=null)
    	{
    		for(int i=0;i<7;i++)
    		{
	    		String keyLookup ="WODONE"+sIndex+i;
	    		String value= woDone.get(keyLookup); 
	    		// Putting the literal first makes a missing key, returned as null, count as not
	    		// done.
	    		if("1".equals(value))
	    		{
		    		LinearLayout doneButtonCont = (LinearLayout)findViewById(doneButtons[i]);
		    		doneButtonCont.setBackgroundDrawable(getResources().getDrawable(doneDrawableIds[i]));
		    	} 
    		}
    	}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        int index = 1;
        
        Bundle extras = getIntent().getExtras();
        if(extras == null)
        {
        	index = 1;
        } else {
        	index = extras.getInt("WO_INDEX");
        }
        // Saved for onResume, which runs after onCreate and again each time the activity returns
        // to the foreground.
        sIndex = index;
        setContentView(R.layout.workoutdaylist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Final copy so the click listeners can capture the workout index.
        final int index2 = index;

        // days 2, 4 and 6 have no button
        OnPressButton[] woDayBtns= new OnPressButton[]{
			(OnPressButton)findViewById(R.id.PressButtonWODay1),
			null,
			(OnPressButton)findViewById(R.id.PressButtonWODay3),
			null,
			(OnPressButton)findViewById(R.id.PressButtonWODay5),
			null,
			(OnPressButton)findViewById(R.id.PressButtonWODay7)      	
        };
	
		LinearLayout dayDietLabel = (LinearLayout)findViewById(R.id.DayDietLabel);
		// Only indexes 1 to 3 set a title image; any other value keeps the label's layout
		// background.
		switch(index)
		{
			case 1:
				dayDietLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.womuscletitle));
				break;
			case 2:
				dayDietLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.wototalbodytitle)); 
				break;
			case 3:
				dayDietLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.wofatlosstitle));
				break;        		
		}		       
       
        DataBaseHelper dbh=new DataBaseHelper(this,"");
    	Hashtable<String,String> woDone=dbh.getDoneStatusForWorkout(index+"");
    	
    	if(woDone!=null)
    	{
    		for(int i=0;i<7;i++)
    		{
	    		String keyLookup ="WODONE"+index+i;
	    		String value= woDone.get(keyLookup); 
	    		if("1".equals(value))
	    		{
		    		LinearLayout doneButtonCont = (LinearLayout)findViewById(doneButtons[i]);
		    		doneButtonCont.setBackgroundDrawable(getResources().getDrawable(doneDrawableIds[i]));
		    	} else {
	        		// Per-iteration copy of the counter for the listener. A done day gets no
	        		// handler, so only unfinished days can be opened.
	        		final int j = i;

		    		if(woDayBtns[i]!=null)
		    		{
	            		woDayBtns[i].setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        	        		doDayClick(v,j,index2);
	        				}
	        			});
	            		// The homepressm drawable is set only on buttons that received a listener.
	            		woDayBtns[i].setR(R.drawable.homepressm);
		    		}
		        }
    		}
    	} else {
    		// With no done data, every day that has a button gets the same handler as an
    		// unfinished day.
    		for(int i=0;i<7;i++)
    		{
        		final int j = i;
	    		if(woDayBtns[i]!=null)
	    		{
            		woDayBtns[i].setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        	        		doDayClick(v,j,index2);
        				}
        			});
            		woDayBtns[i].setR(R.drawable.homepressm);
	    		}
    		}
	    }
        
    	OnPressButton wCustom = (OnPressButton)findViewById(R.id.PressButtonWOCustomize);
    		
		wCustom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		        FlurryAgent.onEvent("WODAY_LISTING_CUSTOMIZE_CLICKED");

				Intent myIntent = new Intent(v.getContext(),Promo.class);
				startActivity(myIntent);
				FlurryAgent.onEndSession(me);
				finish();							
			}
		});	    		
		
	
	}		
	/**
	 * dayNum arrives zero-based from the loop and index is the workout number. The database opened
	 * here is closed only after the next activity is started, and then this screen finishes.
	 */
	public void doDayClick(View v,int dayNum,int index)
	{
		final DataListAdapter adapter = new DataListAdapter();
		adapter.setContext(this);
    
		// Opened with the MH.sqlite name, unlike the empty name used for the done-status lookups.
		DataBaseHelper myDbHelper = new DataBaseHelper(this,"MH.sqlite");
		try {
			myDbHelper.openDataBase();

		} catch (SQLException sqle) {
			// An open failure is rethrown unchanged, so the click stops before any list is read.
			throw sqle;

		}
		// Each element is a map whose first key serves as a section title for its list of
		// workouts, and each key becomes one adapter section.
		ArrayList<Map<String, ArrayList<Workout>>> arr =myDbHelper.getWorkoutsForType(1);

		for (int i=0;i<arr.size();i++)
		{
			Map<String,ArrayList<Workout>> m=arr.get(i);
			Object key= m.keySet().toArray()[0];
			ArrayList<Workout> val=  m.get(key);
			adapter.addSection(key.toString());

			for (int j=0;j<val.size();j++)
			{
				adapter.addItem(val.get(j),i);
				adapter.addItemImage(val.get(j).listImage,i);


			}
		}
		// the workout is always taken from the first section
		Map<String,ArrayList<Workout>> m=arr.get(0);
		Object key= m.keySet().toArray()[0];
		// index-1 turns the one-based workout number into a position, e.g. workout 2 takes the
		// second workout of the first section.
		Workout workout = m.get(key).get(index-1);			
		
		Intent i=new Intent(v.getContext(),ExerciseDetail.class);
		i.putExtra("Package",workout);

		// The two numbers are joined as digits, e.g. workout 2 and zero-based day 4 give "24", the
		// same layout as the done keys read above.
		i.putExtra("WOCURINDEXDAY", index + ""+dayNum);

		startActivity(i);
		myDbHelper.close();
		finish();
	}
	/**
	 * Ids 1 to 3 match onOptionsItemSelected; this menu has no Workouts entry.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Home");
		menu.add(0, 2, 0, "Diet Plan");
	    menu.add(0, 3, 0, "Logs");
	   
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		
    	
		switch (item.getItemId()) {
			case 1:
				{
					Intent myIntent=new Intent(this,WorkoutsN.class);
					startActivity(myIntent);
					finish();
				}
		        break;    
			
		    case 2:
		    	{
		    		Intent myIntent=new Intent(this,DietDayListing.class);
					startActivity(myIntent);
					finish();
		    	}
		    	break;
		    	
		    case 3:
		    	{
		    		Intent myIntent=new Intent(this,ViewLog.class);
					startActivity(myIntent);
					finish();
		    	}
		    	break;
		}	
		// Returns false even after a screen has been started.
		return false;
    }
}
