/*
 * Shows a portrait menu of three workout programs; each button opens WorkoutDayListing with a
 * WO_INDEX extra that identifies the program. The options menu offers home, diet and logs screens,
 * and each of these finishes this activity after starting its target.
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

import com.talvavio.android.ui.OnPressButton;

public class WorkoutListing extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workoutlist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		OnPressButton fatLossBtn = (OnPressButton) findViewById(R.id.PressButtonFatLoss);
		OnPressButton muscleBtn = (OnPressButton) findViewById(R.id.PressButtonMuscle);
		OnPressButton totalbodyBtn = (OnPressButton) findViewById(R.id.PressButtonTotalBody);

		fatLossBtn.setR(R.drawable.homepress);
		muscleBtn.setR(R.drawable.homepress);
		totalbodyBtn.setR(R.drawable.homepress);

		// Indices do not follow the order of the buttons: fat loss is 3, muscle 1 and total body
		// 2.
		fatLossBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doWoClick(v, 3);

			}
		});

		muscleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doWoClick(v, 1);

			}
		});

		totalbodyBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doWoClick(v, 2);

			}
		});
	}

	public void doWoClick(View v, int index) {
		Intent woIntent = new Intent(v.getContext(), WorkoutDayListing.class);
		// Pass the selected workout index
		woIntent.putExtra("WO_INDEX", index);
		startActivity(woIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, 1, Menu.NONE, "Home");
		menu.add(Menu.NONE, 2, Menu.NONE, "Diet Plan");
		menu.add(Menu.NONE, 3, Menu.NONE, "Logs");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case replaces this screen instead of stacking on top of it, so Back from the target
		// does not return here.
		switch (item.getItemId()) {

		case 1:
			Intent myIntent = new Intent(this, WorkoutsN.class);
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

		}
		// Returns false even after an item has been handled.
		return false;
	}
}
