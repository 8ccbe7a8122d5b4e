/*
 * Shows one exercise per page in a ViewFlipper that the user swipes through, with a running
 * workout clock, a rest overlay with its own clock, and a pause overlay that leads to help or
 * exit. The exercise names arrive as the "Resources" extra; each name titles its page and is
 * mapped by DataBaseHelper.getResource to an asset image. One Timer field drives whichever clock
 * is running. Its tasks post to mHandler so that text updates run on the UI thread, and every
 * switch cancels the old Timer and makes a new one. The workout count in milli carries on across
 * rest and pause, while restmilli starts from zero at each rest.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talvavio.android.ui.OnPressButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WorkoutDetail extends Activity {
	/**
	 * Exercise names from the intent, in page order; the entry at index page names the flipper's
	 * shown child.
	 */
	private String[] mImageIds;
	private GestureDetector gestureDetector;
	LinearLayout help,pause,rest;
	long milli=0;
	long restmilli=0;
	TextView resttime;
	TextView time;
	TextView title;
	int cur;
	/**
	 * Number of exercises, fixed in onCreate; onFling keeps page within 0 to pages-1.
	 */
	int pages;
	ViewFlipper viewFlipper;
	/**
	 * Index of the shown page. It changes only in onFling, together with showNext or showPrevious,
	 * so the title and the flipper stay in step.
	 */
	int page=0;
	/**
	 * Shared by the workout and rest clocks. A cancelled java.util.Timer refuses new tasks, so
	 * every restart below assigns a fresh Timer before scheduling.
	 */
	Timer timer  = new Timer();
	/**
	 * Created on the UI thread during construction, so runnables posted to it from timer threads
	 * run there and may touch views.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Runs on the UI thread once per timer tick. The clock counts ticks, not wall time. For
	 * example, 65 ticks give milli=65000, shown as "1:05", and 3605 ticks "60:05". Only the
	 * seconds are zero-padded.
	 */
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	    	milli+=1000;
	    	long minutes = milli/60000, seconds = milli/1000%60;
	    	if(seconds<10)
	    		
	    	{
	    		time.setText(minutes+":"+"0"+seconds);
	    	}
	    	else
	    	{
	    	time.setText(minutes+":"+seconds);
	    	}
	    }
	};
	/**
	 * Rest clock tick. Unlike the workout clock, both fields are padded to two digits: 5 ticks
	 * show "00:05", 75 ticks "01:15", 605 ticks "10:05" and 615 ticks "10:15".
	 */
	final Runnable restUpdate = new Runnable() {
	    public void run() {
	    	restmilli+=1000;
	    	long minutes = restmilli/60000, seconds = restmilli/1000%60;
	    	if(seconds<10&&minutes<10)
	    		
	    	{
	    		resttime.setText("0"+minutes+":"+"0"+seconds);
	    	}
	    	else if(minutes<10)
	    	{
	    		resttime.setText("0"+minutes+":"+seconds);
	    	}
	    	else if(seconds<10)
	    	{
	    		resttime.setText(minutes+":"+"0"+seconds);
	    	}
	    	else
	    	{
	    	resttime.setText(minutes+":"+seconds);
	    	}
	    }
	};
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewexercise);
        
        OnPressButton btn= (OnPressButton) findViewById(R.id.PressButton01);
        btn.setR(R.drawable.restbtnpressed);
        btn.setOld(R.drawable.restbtnnormal);
        btn.setType(1);
        btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops the workout clock without clearing milli, so the clock resumes at the same
				// count when rest ends.
				timer.cancel();
				rest.setVisibility(ViewGroup.VISIBLE);
				rest.setClickable(true);
				timer  = new Timer();
				// Each rest counts from zero; the first tick, one second later, shows 00:01.
				restmilli=0;

		    	TimerTask doAsynchronousTask = new TimerTask() {       
					@Override
		    		public void run() {
		    		    mHandler.post(restUpdate);
		    		}};
		   		 timer.scheduleAtFixedRate(doAsynchronousTask,1000, 1000);
				
			}
    });
        viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        
        title=(TextView) findViewById(R.id.TextView01);
        time=(TextView) findViewById(R.id.TextView03);
    	 // The rest popup is inflated without a parent and later added to the rest container;
    	 // resttime is this popup's TextView01, not the activity's title view.
    	 ViewGroup aboutview = (ViewGroup)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.restpop,null);
    	 resttime=(TextView) aboutview.findViewById(R.id.TextView01);
    	 LinearLayout restl=(LinearLayout) aboutview.findViewById(R.id.LinearLayout01);
    	 restl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the rest popup ends the rest: the rest timer is replaced, and the
				// workout clock restarts from its current milli.
				rest.setVisibility(ViewGroup.GONE);
				timer.cancel();
				timer  = new Timer();
		    	TimerTask doAsynchronousTask = new TimerTask() {       
					@Override
		    		public void run() {
		    		    mHandler.post(mUpdateResults);
		    		}};
		   		 timer.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000);
				
			}
		});
      
       rest = (LinearLayout) findViewById(R.id.LinearLayout03);
       rest.addView(aboutview);
     

       pause=(LinearLayout) findViewById(R.id.LinearLayout04);
       // The pause overlay starts hidden and unclickable; menu item 3 shows it.
       pause.setVisibility(ViewGroup.GONE);
       pause.setClickable(false);
    	 ViewGroup aboutview1 = (ViewGroup)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pause,null);
    	 LinearLayout restl1=(LinearLayout) aboutview1.findViewById(R.id.LinearLayout01);
    	 restl1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// Tapping the pause popup resumes the clock. There is no cancel here because
					// the menu action that showed the overlay already cancelled the old timer;
					// this handler makes the new one.
					pause.setVisibility(ViewGroup.GONE);
					pause.setClickable(false);
				
					timer  = new Timer();
					
			    	TimerTask doAsynchronousTask = new TimerTask() {       
						@Override
			    		public void run() {
			    		    mHandler.post(mUpdateResults);
			    		}};
			   		 timer.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000);
			        
				
			}
		});
        
    	 OnPressButton imb=(OnPressButton)aboutview1.findViewById(R.id.PressButton01);
    	 OnPressButton imb2=(OnPressButton)aboutview1.findViewById(R.id.PressButton02);
         imb.setR(R.drawable.helpbtnpress);
         imb.setOld(R.drawable.helpbtn);
         imb.setType(1);
         imb2.setR(R.drawable.exitbtndead);
         imb2.setOld(R.drawable.exitbtn);
         imb2.setType(1);
    	 imb.setOnClickListener(new OnClickListener() {
 			public void onClick(View v) {
 				// Help covers the pause overlay. Pause is made unclickable while help is up, and
 				// both help-closing handlers make it clickable again. The clock stays stopped the
 				// whole time.
 				help.setClickable(true);
		     	help.setVisibility(ViewGroup.VISIBLE);
		     	pause.setClickable(false);

 			}
    	 });
    	 imb2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			
		     	// Leaves the screen; onDestroy then cancels the timer.
		     	WorkoutDetail.this.finish();

			}
   	 });
        
        pause.addView(aboutview1);
        pause.invalidate();
         help=(LinearLayout) findViewById(R.id.LinearLayout05);
        
         help.setVisibility(ViewGroup.GONE);
         help.setClickable(false);
         
         
        	 ViewGroup aboutview2 = (ViewGroup)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.helppop,null);
        	 ScrollView rests=(ScrollView) aboutview2.findViewById(R.id.ScrollView01);
        	 // Tapping the help text and tapping its close button do the same thing: help is
        	 // hidden and the pause overlay, still visible, takes taps again.
        	 rests.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				pause.setClickable(true);
    				help.setVisibility(ViewGroup.GONE);
    				help.setClickable(false);
    			}
    		});
        	 
        	 OnPressButton bt=(OnPressButton) aboutview2.findViewById(R.id.PressButton01);
                bt.setR(R.drawable.closebtnpress);
                bt.setOld(R.drawable.closebtn);
                bt.setType(1);
               
        	
        
        	
            bt.setOnClickListener(new OnClickListener() {
   			public void onClick(View v) {
   					pause.setClickable(true);
   					help.setVisibility(ViewGroup.GONE);
    				help.setClickable(false);
   				}
       	
   		});
            help.addView(aboutview2);
    		help.invalidate();
       gestureDetector = new GestureDetector(new MyGestureDetector());

        // Assigned before createViews, which attaches this same listener to every page. If the
        // order were reversed, each page would receive a null listener.
        gestureListener = new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                    return gestureDetector.onTouchEvent(event);

            }

        };
        viewFlipper.setOnTouchListener(gestureListener);

        // Needs extras holding a non-empty "Resources" array: missing extras throw a
        // NullPointerException, and an empty array fails on index 0 below.
        mImageIds=getIntent().getExtras().getStringArray("Resources");
        pages=mImageIds.length;
		title.setText(mImageIds[0]);
		createViews();
		// Shown until the first tick one second later.
		time.setText("0:00");
     	TimerTask doAsynchronousTask = new TimerTask() {       
    		@Override
    		public void run() {
    		    mHandler.post(mUpdateResults);
    		}};
   		 // Starts the workout clock: the first tick comes after 1 s, then one every second.
   		 timer.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000);
   		 findViewById(R.id.LinearLayout01).invalidate();
  
    }
    /**
     * Builds one flipper child per name in array order, so child i matches mImageIds[i] and the
     * page index.
     */
    public void createViews(){
  
    for(int i=0; i<mImageIds.length; i++){
        // Each page is a ScrollView holding the exercise image; it forwards touches to the swipe detector
        ScrollView child = new ScrollView(this);
        child.setOnTouchListener(gestureListener);

        ImageView img = new ImageView(this);
        img.setLayoutParams(new LayoutParams(
                      LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        AssetManager assets = this.getAssets();
       
		try {
			// A new DataBaseHelper is made for each image; getResource turns the exercise name
			// into an asset path for AssetManager.open.
			DataBaseHelper myDbHelper = new DataBaseHelper(this);
         String res= myDbHelper.getResource(mImageIds[i]);
			 InputStream in = assets.open(res);
			 img.setImageDrawable(Drawable.createFromStream(
                in, res));
			 in.close();
		} catch (IOException e) {
			// If the asset cannot be opened, the page still gets its empty ImageView, so page
			// indices stay aligned with the names.
			e.printStackTrace();
		}
         child.addView(img);
        child.setLayoutParams(new LayoutParams(
                      LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.viewFlipper.addView(child);

    }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

            // Touches on the activity that no child consumes also go to the swipe detector.
            return gestureDetector.onTouchEvent(event);

    }
    
    /**
     * The clock's timer stops with the activity, whether it was left by the exit button or Back.
     */
    @Override
    public void onDestroy() {
    	timer.cancel();
    	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

    	// Items 1 and 2 are added but have no case in onOptionsItemSelected.
    	menu.add(Menu.NONE, 1, Menu.NONE, "History");
    	menu.add(Menu.NONE, 2, Menu.NONE, "Log A Set");
    	menu.add(Menu.NONE, 3, Menu.NONE, "Pause/Exit");
	    return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case 3:
			// Stops the workout clock with milli kept; the pause popup's tap handler starts a new
			// timer.
			timer.cancel();
			pause.setVisibility(ViewGroup.VISIBLE);
			pause.setClickable(true);
			break;


		}
		return false;
	}

    class MyGestureDetector extends SimpleOnGestureListener {
	    	/**
	    	 * A fling counts only if it moves more than 120 px sideways, drifts at most 250 px
	    	 * vertically, and has a horizontal speed above 200 px per second.
	    	 */
	    	private static final int SWIPE_MIN_DISTANCE = 120;
	        private static final int SWIPE_MAX_OFF_PATH = 250;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2,
	                        float velocityX, float velocityY) {
	                try {
	                        // Example: a fling from x=400 to x=250 with a y change of 30 and
	                        // velocityX of -900 passes every test as a right-to-left swipe, so the
	                        // next page shows.
	                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                                return false;
	                        // right to left swipe
	                        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
	                                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                                // These bounds stop the flipper from wrapping, which showNext
	                                // would otherwise do from the last child back to the first.
	                                if(page<pages-1){
	                                	page++;
	                                	title.setText(mImageIds[page]);
	                                    viewFlipper.setInAnimation(inFromRightAnimation());
	                                    viewFlipper.setOutAnimation(outToLeftAnimation());
	                                    viewFlipper.showNext();
	                                }

	                        }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                                if(page>0){
                                	page--;
                                	title.setText(mImageIds[page]);
	                                    viewFlipper.setInAnimation(inFromLeftAnimation());
	                                    viewFlipper.setOutAnimation(outToRightAnimation());
	                                    viewFlipper.showPrevious();
                                }
                               

	                        }
	                } catch (Exception e) {
	                }
	                // Every fling is reported as consumed, including those rejected above or
	                // blocked at the first or last page.
	                return true;
	        }
	        private Animation inFromRightAnimation() {

                // Positions are relative to the parent, where 1.0 is one parent width. The
                // incoming page slides in from one width to the right over 500 ms, speeding up,
                // while outToLeftAnimation moves the old page out by the same width.
                Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
                );
                inFromRight.setDuration(500);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }
		private Animation outToLeftAnimation() {

            Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
            );

            outtoLeft.setDuration(500);
            outtoLeft.setInterpolator(new AccelerateInterpolator());
            return outtoLeft;
		
		}
		private Animation inFromLeftAnimation() {

            // The mirror pair for going back: the new page comes in from one width to the left,
            // and the old page goes out to one width to the right.
            Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
            );
            inFromLeft.setDuration(500);
            inFromLeft.setInterpolator(new AccelerateInterpolator());
            return inFromLeft;
    }
	private Animation outToRightAnimation() {

        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;

}
		}

    View.OnTouchListener gestureListener;
}
