/*
 * Shows a fixed shopping list layout with a button that closes the screen; its options menu
 * replaces it with the home, workouts or log screen.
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
import android.widget.Button;

public class DietShoppingList extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppinglist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The done button only finishes the activity, returning to the screen below it, such as
        // DietDayListing when opened from its shopping list button.
        Button recipeDone = (Button) findViewById(R.id.slistdone);
        recipeDone.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		finish();
           }
        });
        
    }
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        
	        menu.add(0, 1, 0, "Home");
	        menu.add(0, 2, 0, "Workouts");
	        menu.add(0, 3, 0, "Logs");
	        
	        
	        return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Menu ids 1 to 3 match the items added above; each case starts its screen and
	        // finishes this one, and the method returns false whether or not an id matched.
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
