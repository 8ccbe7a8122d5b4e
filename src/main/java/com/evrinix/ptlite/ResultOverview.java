/*
 * Shows the result of a finished exercise or workout, which arrives as the "Package" intent extra,
 * and lists its detail lines from the database in a table. A header line with the total time sits
 * at the top of that table. The done button records the completion through DataBaseHelper, returns
 * result code 666 and closes the screen. A GestureOverlayView passes touch events to a
 * GestureDetector, and a left-to-right fling closes the screen without recording anything.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talvavio.android.ui.OnPressButton;

import java.util.ArrayList;

public class ResultOverview extends Activity implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * Only one of exercise and workout is set in onCreate, depending on the extra's type, and the
	 * other stays null. Both onClick and getTableItems choose their branch by testing which one is
	 * non-null.
	 */
	Exercise exercise;
	Workout workout;
	TableViewController tableController;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Lets the anonymous listeners reach this activity, for the DataBaseHelper context and for
	 * finish().
	 */
	ResultOverview activity = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultsoverview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		Parcelable p = getIntent().getParcelableExtra("Package");
		// Any extra that is not an Exercise is cast to Workout.
		if (p instanceof Exercise) {
			exercise = (Exercise)p;
			TextView tv =  (TextView) findViewById(R.id.TextView01);
			tv.setText(exercise.title);
		}
		else{
			workout = (Workout)p;
			TextView tv =  (TextView) findViewById(R.id.TextView01);
			tv.setText(workout.title);
		}
		OnPressButton bt = (OnPressButton)findViewById(R.id.Button01);
		bt.setR(R.drawable.donebtnpress);
		bt.setOld(R.drawable.donebtn);
		bt.setFocus(R.drawable.donebtnfocus);
		bt.setType(1);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the completion first, then sets result 666, which
				// Sessions.onActivityResult also treats as a signal to finish itself.
				DataBaseHelper myHelper = new DataBaseHelper(activity, "MH.sqlite");
				if(exercise != null){
					myHelper.finshExercise(exercise);
				}
				else{
					myHelper.finshWorkout(workout);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TEXT","Text");
				intent.putExtras(bundle);
				setResult(666, intent);
				activity.finish();
			}
		});
		
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener  = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		};
		
		// Strokes are not drawn. The start, move and end events go to the detector so that it sees
		// a full down-move-up sequence and can recognise a fling. Cancelled gestures are ignored.
		GestureOverlayView g = (GestureOverlayView)findViewById(R.id.gestures);
		g.setGestureVisible(false);
		g.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
			
			@Override
			public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
				 gestureDetector.onTouchEvent(event);
			}
			
			@Override
			public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
			}
			
			@Override
			public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
				
			}
			
			@Override
			public void onGesture(GestureOverlayView overlay, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
			}
		});

		
		TableLayout table = (TableLayout)findViewById(R.id.TableLayout01);
		getTableItems(table);
	}
	/**
	 * Converts the stored elapsed time to seconds and loads the detail strings for whichever item
	 * is set. It puts a summary line first and hands the list to a new TableViewController, which
	 * rebuilds the table rows.
	 */
	public void getTableItems(TableLayout table){
		long t;
		ArrayList<String> arr;
		DataBaseHelper myHelper = new DataBaseHelper(this, "MH.sqlite");
		if(workout != null){
			// The stored milliseconds are read as whole seconds. For example, 125000 ms gives
			// minutes 2 and seconds 5, and an hour more gives minutes 62.
			t = workout.milli / 1000;
			arr = myHelper.getDetails(workout);
		}
		else{
			t = exercise.milli / 1000;
			arr = myHelper.getDetails(exercise);
		}
		tableController  = new TableViewController(this,table);
		// Seconds below 10 get a leading zero: t = 65 gives "1:05" and t = 75 gives "1:15".
		String st = "\tPerformed: Today\t\t Total Time: " + t / 60 + ":" + ((t % 60 < 10) ? ""+0+t % 60 :t % 60);
		// Inserting at index 0 makes the summary the first row, with row id 0.
		arr.add(0, st);
		tableController.setItems(arr);
	}
	
	/**
	 * The thresholds are in pixels, and the velocity is in pixels per second.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	// A fling that drifts more than 250 px vertically is ignored. The right-to-left
            	// branch does nothing. Only a left-to-right move of more than 120 px at more than
            	// 200 px/s calls previous(). For example, x going from 50 to 200 at velocityX 500
            	// closes the screen. Exceptions are swallowed, and the method always returns
            	// false.
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            		return false;
            // right to left swipe
            	if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        			previous();
            	}
            } catch (Exception e) {
                
            }
            return false;
        }
    }
	/**
	 * Finishes without setting a result and without saving the completion.
	 */
	public void previous(){
		this.finish();
	}
	@Override
	public void onGesturePerformed(GestureOverlayView arg0, Gesture arg1) {
		
	}
}
