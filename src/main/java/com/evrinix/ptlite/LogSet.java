/*
 * Screen for logging sets of one exercise: it takes the Exercise and an optional Workout from the
 * intent, fills in defaults from the MHUser.sqlite database, and offers spinners for reps and
 * weight. Add writes a set through DataBaseHelper.addSet and refreshes the table, and a
 * context-menu selection deletes the set whose id is the menu item id. getTableItems must run
 * first, because it creates tableController and copies the workout's pid into exercise, which
 * later reloads rely on.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talvavio.android.ui.OnPressButton;

import java.util.ArrayList;

   public class LogSet extends Activity {
	  LogSet context = this;
	  Workout workout;
	  Exercise exercise;
	  TableViewController tableController;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.spinner_1);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    exercise = (Exercise) getIntent().getParcelableExtra("Package");
	    workout = (Workout) getIntent().getParcelableExtra("Workout");
	    
	    DataBaseHelper dbHelper = new DataBaseHelper(context, "MHUser.sqlite");
	    // Replaces the parcelled exercise with the result of getDefaults, which supplies the
	    // weight range and default weight used below.
	    exercise = dbHelper.getDefaults(exercise);
	    dbHelper.close();
	    
		SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(this);
		// When true, the weight spinner shows stored values divided by 2.2, and the Add handler
		// multiplies them back before storing.
		boolean preferredUnit = mprefs.getBoolean("pref", false);
	    
	    Spinner repsSpinner = (Spinner) findViewById(R.id.spinner1);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnertext);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    int repsItem = 0;
	    // Offers 1 to 100 reps; index 14 holds "15", so that value is preselected.
	    for (int i=0; i<100; i++){
	    	adapter.add(String.valueOf(i+1));
	    	if (15 == i+1)
		    	repsItem = i;
	    }
	    repsSpinner.setAdapter(adapter);
	    repsSpinner.setSelection(repsItem);
	    
	    Spinner weightSpinner = (Spinner) findViewById(R.id.spinner2);
	    adapter = new ArrayAdapter<String>(this, R.layout.spinnertext);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    int weightItem = -1;
	    boolean foundDefaultWeight = false;
	    // weightItem counts positions up to and including the first entry equal to the default
	    // weight, which gives that entry's index. With weightmin 10, weightinc 5 and default 20,
	    // the entries are 10, 15, 20 and weightItem ends at 2. If no entry matches, it ends at the
	    // last index, and a weightmax of 0 or less adds nothing.
	    for (int i=exercise.weightmin; exercise.weightmax > 0 && i<=exercise.weightmax; i+=exercise.weightinc){
	    	if(!preferredUnit) {
		    	adapter.add(String.valueOf(i));
		    	if (!foundDefaultWeight){
		    		weightItem++;
		    		if (i == exercise.defaultweight)
		    			foundDefaultWeight = true;
		    	} 
	    	} else {
		    	// Converted entries are rounded to whole numbers, and the default is found by
		    	// comparing its rounded value with each rounded entry.
		    	adapter.add(String.valueOf((int)Math.round(i/2.2)));
		    	if (!foundDefaultWeight) {
		    		weightItem++;
		    		if ((int)Math.round(i/2.2) == ((int)Math.round(exercise.defaultweight/2.2)))
		    			foundDefaultWeight = true;
		    	}
	    	}
	    }
	    // Keeps the spinner from being empty when the range produced no entries.
	    if (adapter.getCount() == 0)
	    	adapter.add("0");
	    weightSpinner.setAdapter(adapter);
	    weightSpinner.setSelection(weightItem);

	    OnPressButton btn = (OnPressButton)this.findViewById(R.id.Button01);
	  	btn.setType(1);
	  	btn.setOld(R.drawable.addstatbtn);
	  	btn.setFocus(R.drawable.addstatbtnfocus);
	  	btn.setR(R.drawable.addstatbtnpress);
	    btn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  String reps = (String) repsSpinner.getSelectedItem();
			  String weight = (String) weightSpinner.getSelectedItem();
			  // Converts the shown value back: 50 becomes round(110.0) = 110, matching the entry
			  // that was displayed as round(110/2.2) = 50.
			  if(preferredUnit) {
				  Float myFloat = Float.parseFloat(weight);
				  weight = String.valueOf((int)Math.round(myFloat*2.2));
			  }
		      DataBaseHelper myHelper = new DataBaseHelper(context, "MHUser.sqlite");
		      myHelper.addSet(reps, weight, exercise);
		      // Rereads the sets from the database so the new one appears; this relies on
		      // tableController having been set by getTableItems.
		      reloadTableItems(tableController);
		  }
		});
	  	
	  	OnPressButton btn2 = (OnPressButton)this.findViewById(R.id.Button02);
	  	btn2.setType(1);
	  	btn2.setOld(R.drawable.donebtn);
	  	btn2.setFocus(R.drawable.donebtnfocus);
	  	btn2.setR(R.drawable.donebtnpress);
	  	btn2.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  finish();
		  }
		});
	  	
	  	TextView text = (TextView)this.findViewById(R.id.TextView01);
	  	text.setText(exercise.title);
	  	TableLayout table = (TableLayout)this.findViewById(R.id.TableLayout01);
	  	getTableItems(table);
	  }

//pull exercise items into the table for display
public void getTableItems(TableLayout table){
	DataBaseHelper myHelper = new DataBaseHelper(this, "MHUser.sqlite");
	if (workout != null) {
		// The workout's pid is copied before reading reps, so this read and later reloads use it;
		// without a workout, pid keeps its parcelled value.
		exercise.pid = workout.pid;
	}
	ArrayList<String> arr = myHelper.getReps(exercise);
	
	tableController = new TableViewController(this, table);
	
	tableController.setItems(arr);
}
//reload the exercise items into the table
public void reloadTableItems(TableViewController tableController){
	DataBaseHelper myHelper = new DataBaseHelper(this, "MHUser.sqlite");
	ArrayList<String> arr = myHelper.getReps(exercise);
  	tableController.setItems(arr);
}
public void updateSets(int item){}


private static TableRow createRow(Context activity, String text) {
	TableRow row= new TableRow(activity);
	row.setBackgroundResource(R.drawable.sessionlistbg);
	
	TextView t;
	
	t= new TextView(activity);
	t.setTextSize(12);
	t.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 40));	
	t.setText(text.subSequence(0, text.length()));
	t.setTextColor(Color.WHITE);
	t.setId(100);
	t.setBackgroundColor(Color.TRANSPARENT);
	row.addView(t);
	
	row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	
	return row;
}

@Override 
public boolean onContextItemSelected(MenuItem item) {
  DataBaseHelper myHelper = new DataBaseHelper(this, "MHUser.sqlite");
  // The menu item id is used as the set id for deleteSet, and the table is then refilled from the
  // database.
  myHelper.deleteSet(item.getItemId(), exercise);
  
  ArrayList<String> arr = myHelper.getReps(exercise);
  tableController.setItems(arr);
  return true;
}

}
