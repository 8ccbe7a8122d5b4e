/*
 * Shows one stored session, whose title, date, total time and detail lines come from the database.
 * The start button rebuilds either a Workout or an Exercise from the session and opens
 * ExerciseDetail with it. It then returns result 666 and closes, so Sessions closes as well. A
 * left-to-right fling closes the screen with no result.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class SessionReview extends Activity {
    /**
     * Unpacked from the "Package" extra in onCreate. The button handler and getTableItems both
     * read it.
     */
    Session session;
    SessionReview activity = this;
    /**
     * Table controller. getTableItems also declares a local long t, so there it uses this.t to
     * reach this field.
     */
    TableViewController t;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sessionreview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        Parcelable p = getIntent().getParcelableExtra("Package");
		session = (Session)p;
		OnPressButton bt = (OnPressButton)findViewById(R.id.Button01);
		bt.setR(R.drawable.startbtnpress);
		bt.setOld(R.drawable.startbtn);
		bt.setType(1);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Parcelable item;
                
                // A negative eid marks a workout session. For example, eid -1 with wid 4 gives
                // Workout(4, title), while eid 7 gives Exercise(7, 0, title).
                if( session.eid < 0){
                	item = new Workout(session.wid,session.title);
                }
                else{
                	item = new Exercise(session.eid,0,session.title);
                }
        		// Starts ExerciseDetail, then closes this screen with result 666. Sessions answers
        		// 666 by finishing too, which leaves ExerciseDetail in their place.
        		Intent myIntent = new Intent(activity, ExerciseDetail.class);
        		myIntent.putExtra("Package", item);
                startActivity(myIntent);
				Intent intent = new Intent();
				setResult(666, intent);
				activity.finish();
			}
		});
		TextView tv =  (TextView) findViewById(R.id.TextView01);
		tv.setText(session.title);
		// The detector is fed from the overlay's start, move and end callbacks, the same way as in
		// ResultOverview.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener  = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		};
		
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
     * session.time is in milliseconds and is truncated to whole seconds. For example, 61000 ms
     * gives "1:01". The header with the session date is added at index 0, so it becomes the first
     * row.
     */
    public void getTableItems(TableLayout table){
		DataBaseHelper myHelper = new DataBaseHelper(this, "MH.sqlite");
		long t = session.time / 1000;
		ArrayList<String> arr = myHelper.getDetails(session);
		this.t  = new TableViewController(this,table);
		String st = "Performed: "+session.date +"\t\t Total Time: " + t / 60 + ":" + ((t % 60 < 10) ? ""+0+t % 60 :t % 60);
		arr.add(0, st);
		this.t.setItems(arr);
		
	}
	/**
	 * Only a left-to-right swipe that moves more than 120 px horizontally, stays within 250 px
	 * vertically and is faster than 200 px/s horizontally calls previous().
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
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
	 * Finishes without setting a result, so Sessions stays open.
	 */
	public void previous(){
		this.finish();
	}
}
