/*
 * Lets the user pick a time range with five mutually exclusive buttons, enter an email address,
 * and send workout records as CSV to a web service. Each range button's click handler repaints all
 * five backgrounds and sets sinceSeconds. The focus listeners switch between a saved background
 * and the focus drawable ids that the click handlers keep current. The send button starts a worker
 * thread that builds the CSV, stores the address in default preferences and posts the data with
 * HttpRequest. It then hands back to the UI thread through mHandler to hide the progress bar, and
 * a rightward swipe on the gesture overlay closes the screen.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talvavio.android.ui.OnPressButton;
import com.talvavio.http.HttpRequest;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

public class EmailLogs extends Activity {
	  Button btn1, btn2, btn3, btn4, btn5;
	  /**
	   * Length of the selected range in seconds, where 0 means no cutoff; it is written by the
	   * range buttons on the UI thread and read by the send thread.
	   */
	  long sinceSeconds;
	  /**
	   * Background each button had when it last lost focus or was clicked, put back when focus
	   * leaves that button.
	   */
	  Drawable one, two, three, four, five;
	  /**
	   * Drawable resource ids shown while each button has focus; the click handlers switch the
	   * selected button's id to its pressed-and-focused variant and the others back to the plain
	   * focus variant.
	   */
	  int oneFocus, twoFocus, threeFocus, fourFocus, fiveFocus;
	  EmailLogs context = this;
	  Date now;
	  EditText text;
	  ProgressBar spin;
	  /**
	   * Created while the activity is constructed on the main thread, so runnables posted from the
	   * send thread run on the UI thread, where the progress bar may be changed.
	   */
	  final Handler mHandler = new Handler();
	  final Runnable mUpdateResults = new Runnable() {
	         public void run() {
	             spin.setVisibility(ProgressBar.INVISIBLE);
	         }
	  };

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.emaillogs);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    text = (EditText)this.findViewById(R.id.EditText01);
	    SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(this.context);
	    // Prefills the address saved by the last send; the field is empty until one has been
	    // stored.
	    text.setText(mprefs.getString("email", ""));
	    
	    spin = (ProgressBar)this.findViewById(R.id.ProgressBar01); 
	    spin.setVisibility(ProgressBar.INVISIBLE);
	    
	    // Touch events reach gestureDetector only through the overlay listener below, which
	    // forwards the start, progress and end of each gesture so that onFling sees the whole
	    // stroke.
	    gestureDetector = new GestureDetector(new MyGestureDetector());  
		  gestureListener = new View.OnTouchListener() {  
			  public boolean onTouch(View v, MotionEvent event) {  
				  return false;  
			  }  
		  }; 
	    GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);  
		  gestures.setGestureVisible(false);  
		  gestures.addOnGestureListener(new GestureOverlayView.OnGestureListener() {

			  public void onGesture(GestureOverlayView overlay, MotionEvent event) {
				  gestureDetector.onTouchEvent(event);  
			  }

			  public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
			  }

			  public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
				  gestureDetector.onTouchEvent(event);  
			  }

			  public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
				  gestureDetector.onTouchEvent(event);  
			  }
		  });
	    
	    btn1 = (Button)this.findViewById(R.id.Button01);
	    // Initial focus id before any click; performClick at the end of onCreate replaces it.
	    oneFocus = R.drawable.timeallbtnfocus;
	    btn1.setOnClickListener(new View.OnClickListener() {
    		  // All five handlers follow the same pattern: close the keyboard, show the pressed
    		  // drawable on the clicked button and the plain one on the rest, reset every focus id
    		  // to match, capture each new background for the focus listeners, then store the
    		  // range.
    		  public void onClick(View v) {
    			  //hide the keyboard
    			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    			  
    			  btn1.setBackgroundResource(R.drawable.timeallbtnpress);
    			  oneFocus = R.drawable.timeallbtnpressfocus;
    			  one = btn1.getBackground();
    			  
    			  btn2.setBackgroundResource(R.drawable.time30btn);
    			  twoFocus = R.drawable.time30btnfocus;
    			  two = btn2.getBackground();
    			  btn3.setBackgroundResource(R.drawable.time14btn);
    			  threeFocus = R.drawable.time14btnfocus;
    			  three = btn3.getBackground();
    			  btn4.setBackgroundResource(R.drawable.time7btn);
    			  fourFocus = R.drawable.time7btnfocus;
    			  four = btn4.getBackground();
    			  btn5.setBackgroundResource(R.drawable.timetodaybtn);
    			  fiveFocus = R.drawable.timetodaybtnfocus;
    			  five = btn5.getBackground();
    			  // Zero is passed on unchanged to createCSVSince, so this choice applies no time
    			  // cutoff.
    			  sinceSeconds = 0; 
    		  }
    	});
	    btn1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          // On focus, the current background is kept in one so that it can be put back. The
	          // focus drawable comes from oneFocus, which reflects whether this button is the
	          // selected range.
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(hasFocus) {
	                  one = v.getBackground();
	                  v.setBackgroundResource(oneFocus);
	              } else {
	                  v.setBackgroundDrawable(one);
	              }
	          }
	    });
	    
	    btn2 = (Button)this.findViewById(R.id.Button02);
	    twoFocus = R.drawable.time30btnfocus;
	    btn2.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {
    			  //hide the keyboard
    			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    			  
    			  btn1.setBackgroundResource(R.drawable.timeallbtn);
    			  oneFocus = R.drawable.timeallbtnfocus;
    			  one = btn1.getBackground();
    			  
    			  btn2.setBackgroundResource(R.drawable.time30btnpress);
    			  twoFocus = R.drawable.time30btnpressfocus;
    			  two = btn2.getBackground();
    			  btn3.setBackgroundResource(R.drawable.time14btn);
    			  threeFocus = R.drawable.time14btnfocus;
    			  three = btn3.getBackground();
    			  btn4.setBackgroundResource(R.drawable.time7btn);
    			  fourFocus = R.drawable.time7btnfocus;
    			  four = btn4.getBackground();
    			  btn5.setBackgroundResource(R.drawable.timetodaybtn);
    			  fiveFocus = R.drawable.timetodaybtnfocus;
    			  five = btn5.getBackground();
    			  // 30 × 86400 seconds; the send thread turns it into a millisecond cutoff.
    			  sinceSeconds = 2592000;
    		  }
    	});
	    btn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(hasFocus) {
	                  two = v.getBackground();
	                  v.setBackgroundResource(twoFocus);
	              } else {
	                  v.setBackgroundDrawable(two);
	              }
	          }
	    });
	    
	    btn3 = (Button)this.findViewById(R.id.Button03);
	    threeFocus = R.drawable.time14btnfocus;
	    btn3.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {
    			  //hide the keyboard
    			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    			  
    			  btn1.setBackgroundResource(R.drawable.timeallbtn);
    			  oneFocus = R.drawable.timeallbtnfocus;
    			  one = btn1.getBackground();
    			  
    			  btn2.setBackgroundResource(R.drawable.time30btn);
    			  twoFocus = R.drawable.time30btnfocus;
    			  two = btn2.getBackground();
    			  btn3.setBackgroundResource(R.drawable.time14btnpress);
    			  threeFocus = R.drawable.time14btnpressfocus;
    			  three = btn3.getBackground();
    			  btn4.setBackgroundResource(R.drawable.time7btn);
    			  fourFocus = R.drawable.time7btnfocus;
    			  four = btn4.getBackground();
    			  btn5.setBackgroundResource(R.drawable.timetodaybtn);
    			  fiveFocus = R.drawable.timetodaybtnfocus;
    			  five = btn5.getBackground();
    			  // 14 × 86400 seconds.
    			  sinceSeconds = 1209600;
    		  }
    	});
	    btn3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(hasFocus) {
	                  three = v.getBackground();
	                  v.setBackgroundResource(threeFocus);
	              } else {
	                  v.setBackgroundDrawable(three);
	              }
	          }
	    });
	    
	    btn4 = (Button)this.findViewById(R.id.Button04);
	    fourFocus = R.drawable.time7btnfocus;
	    btn4.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {
    			  //hide the keyboard
    			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    			  
    			  btn1.setBackgroundResource(R.drawable.timeallbtn);
    			  oneFocus = R.drawable.timeallbtnfocus;
    			  one = btn1.getBackground();
    			  
    			  btn2.setBackgroundResource(R.drawable.time30btn);
    			  twoFocus = R.drawable.time30btnfocus;
    			  two = btn2.getBackground();
    			  btn3.setBackgroundResource(R.drawable.time14btn);
    			  threeFocus = R.drawable.time14btnfocus;
    			  three = btn3.getBackground();
    			  btn4.setBackgroundResource(R.drawable.time7btnpress);
    			  fourFocus = R.drawable.time7btnpressfocus;
    			  four = btn4.getBackground();
    			  btn5.setBackgroundResource(R.drawable.timetodaybtn);
    			  fiveFocus = R.drawable.timetodaybtnfocus;
    			  five = btn5.getBackground();
    			  // 7 × 86400 seconds.
    			  sinceSeconds = 604800;
    		  }
    	});
	    btn4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(hasFocus) {
	                  four = v.getBackground();
	                  v.setBackgroundResource(fourFocus);
	              } else {
	                  v.setBackgroundDrawable(four);
	              }
	          }
	    });
	    
	    btn5 = (Button)this.findViewById(R.id.Button05);
	    fiveFocus = R.drawable.timetodaybtnfocus;
	    btn5.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {
    			  //hide the keyboard
    			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			  imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    			  
    			  btn1.setBackgroundResource(R.drawable.timeallbtn);
    			  oneFocus = R.drawable.timeallbtnfocus;
    			  one = btn1.getBackground();
    			  
    			  btn2.setBackgroundResource(R.drawable.time30btn);
    			  twoFocus = R.drawable.time30btnfocus;
    			  two = btn2.getBackground();
    			  btn3.setBackgroundResource(R.drawable.time14btn);
    			  threeFocus = R.drawable.time14btnfocus;
    			  three = btn3.getBackground();
    			  btn4.setBackgroundResource(R.drawable.time7btn);
    			  fourFocus = R.drawable.time7btnfocus;
    			  four = btn4.getBackground();
    			  btn5.setBackgroundResource(R.drawable.timetodaybtnpress);
    			  fiveFocus = R.drawable.timetodaybtnpressfocus;
    			  five = btn5.getBackground();
    			  // 86400 seconds, so the cutoff is 86,400,000 ms before the moment of sending.
    			  sinceSeconds = 86400;
    		  }
    	});
	    btn5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	          public void onFocusChange(View v, boolean hasFocus) {
	              if(hasFocus) {
	                  five = v.getBackground();
	                  v.setBackgroundResource(fiveFocus);
	              } else {
	                  v.setBackgroundDrawable(five);
	              }
	          }
	    });
	    // Selects the unbounded range by default. It has to run after all five buttons are looked
	    // up, because each click handler touches btn1 to btn5.
	    btn1.performClick();
	    
	    OnPressButton btn = (OnPressButton)this.findViewById(R.id.Button06);
		  	btn.setType(1);
		  	btn.setFocus(R.drawable.sendbtnfocus);
		  	btn.setR(R.drawable.sendbtnpress);
		  	btn.setOld(R.drawable.sendbtn);
		  	btn.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {
	    			  // Shown here on the UI thread and hidden only by mUpdateResults once the
	    			  // request finishes or fails.
	    			  spin.setVisibility(ProgressBar.VISIBLE);
	    			  Thread th = new Thread() {
				          @Override
				           public void run() {
				        	  now = new Date();
				        	  
				        	  // work on a copy so that a repeated send uses the selected range again
				        	  long since = sinceSeconds;
				        	  if (since != 0)
				        		  since = now.getTime() - since * 1000;
				        	  DataBaseHelper dbh = new DataBaseHelper(context, "");
				        	  String csv = dbh.createCSVSince(since);
				        	  
				        	    // We need an Editor object to make preference changes.
				        	    SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(context);
				          	    // The address is saved before the upload, so it is kept even if
				          	    // the request fails, and onCreate shows it the next time.
				          	    SharedPreferences.Editor editor = mprefs.edit();
				          	    editor.putString("email", text.getText().toString());
				          	    editor.commit();

				        	  TelephonyManager mTelephonyMgr;
				        	  mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
				        	  
				        	  // Request parameters are the device id as the file name, the typed
				        	  // address and the CSV text.
				        	  Hashtable<String, String> map = new Hashtable<String, String>();
				        	  map.put("filename", mTelephonyMgr.getDeviceId());
				        	  map.put("email", text.getText().toString());
				        	  map.put("csvdata", csv);
				              HttpRequest req = new HttpRequest("https://workouts.example/iphone/pvworkouts/mailtest.php", map);
				              try {
				            	  // Setup is called before SendRequest on each new request; an
				            	  // IOException from either one is printed and the thread carries
				            	  // on.
				            	  req.Setup();
				            	  req.SendRequest();
								
				              } catch (IOException e) {
								e.printStackTrace();
				              }
				              
				              // Reached after success and after an IOException alike, so the
				              // spinner is hidden unless some other exception ends the thread.
				              mHandler.post(mUpdateResults);
				           }
	    			  };

	    			  // The database read and the network call run off the UI thread, so onClick
	    			  // returns at once.
	    			  th.start();
	    		  }
	    	});
	  }

	  private GestureDetector gestureDetector;  
	  View.OnTouchListener gestureListener; 
	 
	  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  
		  /**
		   * Distances are in pixels and velocity in pixels per second, as MotionEvent and onFling
		   * report them.
		   */
		  private static final int SWIPE_MIN_DISTANCE = 120;  
		  private static final int SWIPE_MAX_OFF_PATH = 250;  
		  private static final int SWIPE_THRESHOLD_VELOCITY = 200; 
			  
		  @Override  
		  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
		      try {  
		            // A stroke drifting more than 250 px vertically is not treated as a horizontal
		            // swipe.
		            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)  
		                return false;  
		            // Example: a stroke from x=300 to x=100 moves 200 px left and is recognised
		            // but ignored. A stroke from x=100 to x=300 at 400 px/s goes right and calls
		            // previous.
		            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
		                //Fling left - not handled
		            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
		                //Fling right - Go to previous view
		            	previous();
		            }  
		        } catch (Exception e) {  
		        }  
		        // false is returned in every case, so the event is never marked as consumed.
		        return false;  
		    }  
	  }
	  
	  /**
	   * Ends this activity, returning to the one beneath it in the task.
	   */
	  public void previous() { 
		  finish();
      }
}
