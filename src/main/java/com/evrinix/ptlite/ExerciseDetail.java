/*
 * Runs one exercise, or a workout of several, as a swipeable page per exercise, with an
 * elapsed-time clock and overlay dialogs for rest, pause, help, tips and past stats. onCreate
 * wires the buttons, reads the "Package" extra into e or w, creates the CircuitView and calls
 * loadExercises; a single exercise starts at once, while a workout shows a start page, checks its
 * images on a background thread and fills mExercises through startWorkout and mLoadResults. next
 * and previous move the shared page index, build pages ahead through createViews and keep the
 * sets, reps, tip button and circuit indicator in step. Clock ticks come from a java.util.Timer
 * whose tasks only post Runnables to mHandler, so the views change on the UI thread. The rest,
 * pause and tip dialogs cancel that timer and, on dismiss, replace it with a new Timer, because a
 * cancelled Timer cannot schedule again.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talvavio.android.ui.OnPressButton;
import com.talvavio.android.ui.OverFlowLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ExerciseDetail extends Activity implements GestureOverlayView.OnGesturePerformedListener  
{
	/**
	 * Anonymous Runnables and listeners use ed as the Context for their alert dialogs and to
	 * finish the activity, because "this" inside them is the inner object.
	 */
	ExerciseDetail ed = this;
	
	// ViewFlipper object for swiping exercises
	ViewFlipper 			viewFlipper;    
	
	// Gesture detectors
	private GestureDetector		 	gestureDetector;
    View.OnTouchListener 			gestureListener;
    GestureLibrary 					mLibrary;
    
    // views
    Dialog window, window2;
    /**
     * Each page method finds its container by id, clears it and inflates a layout into it. start
     * becomes null once Start is pressed, and onRestart and onPrepareOptionsMenu test for that.
     * history is non-null exactly while the stats panel is open. cirover holds the sets/reps
     * overlay and is only filled for a workout.
     */
    LinearLayout start, rest, pause, help, history, cirover, tip;
    
    // rest clock management
    TextView 						resttime, series;
    
    // background resources for the stats button focus states
    int nfocusR , focusR;
    
    // variables for timer counting
    long milli = 0;
	/**
	 * milli is the exercise clock and is never reset, so it keeps counting across page changes and
	 * dialogs. restmilli is set back to 0 each time the rest button is pressed. Both advance by
	 * 1000 per tick.
	 */
	long restmilli = 0;
	
	// arrow references for circuit states
	ImageView top, left, isCir;
	
	//Exercise and workout that has been passed in
	Exercise						e;
	/**
	 * onCreate sets exactly one of these from the "Package" extra. Many branches test w == null or
	 * e != null to tell a single exercise from a workout.
	 */
	Workout							w;
	
	// text views
    TextView 						title, time, sets, reps;
    
    // page number incrimentors/valeus
    int page = 0, cur, loaded = -1, pages;
    
    // Time management objects
    Timer timer = new Timer();
    /**
     * timer drives the exercise clock, and it drives the rest clock while the rest dialog is up.
     * cir delays the end-of-circuit indicator. Both are replaced with new Timer objects after
     * cancel, because a cancelled Timer cannot schedule more tasks.
     */
    Timer cir = new Timer();
    
    // are we at the end of a circuit
    boolean circuitend = false;
    
    // Handler for managing threads
    final Handler 					mHandler = new Handler();
    
    // Queue of exercises for workout
    private 						ArrayList<Exercise> mExercises = new ArrayList<Exercise>();
    
    // database connection 
    DataBaseHelper myDbHelper = new DataBaseHelper(this,"MH.sqlite");
    
    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() 
    {
        public void run() 
        {
            // Runs on the UI thread once per second while the exercise clock runs. Example: milli
            // 65000 shows "1:05", and an hour and five seconds "60:05". The current exercise's time
            // counter grows by one per tick.
            milli += 1000;
           	mExercises.get(page).time += 1;
           	long minutes = milli / 60000, seconds = milli / 1000 % 60;
           	time.setText(minutes + ":" + ((seconds<10)?("0"+seconds):seconds));
        }
    };
    
    //update rest clock
    final Runnable restUpdate = new Runnable() 
    {
        public void run() 
        {
            // Unlike the exercise clock, minutes are zero-padded here. Example: after 65 ticks
            // restmilli is 65000, minutes is 1 and seconds is 5, and the view shows "01:05".
            restmilli += 1000;
        	long minutes = restmilli / 60000, seconds = restmilli / 1000 % 60;
        	resttime.setText(((minutes<10)?("0"+minutes):minutes) + ":" + ((seconds<10)?("0"+seconds):seconds));
        }
    };
    
    // runnable that displays the end of a circuit
    final Runnable mShowCircuitEnd = new Runnable() 
    {
        public void run() 
        {
            // Posted 2 seconds after next or previous lands on the last exercise of a circuit.
            // While circuitend is true, previous() jumps back to the circuit's first exercise
            // instead of stepping back one page.
            circuitend = true; // notify that we are at the end of a circuit
            // Shows the arrow that sends Previous back to the circuit start.
            left.setVisibility(View.VISIBLE);
        }
    };
    
    // Runnable that loads the exercises from the database
    final Runnable mLoadResults = new Runnable() 
    {
        public void run() 
        {   
        	// pages is set once, after mExercises is filled. It bounds next() and feeds the
        	// "Exercise n of pages" text.
        	pages = mExercises.size();	// determine how many exercises we are running
        	
        	// if its a single exercise show its title
        	if (w == null)
        	{
        		// For a single exercise mExercises holds only e, so index 0 is that exercise.
        		title.setText(mExercises.get(0).title);
        	}
        	else	// workout create text to show exercise count
        	{
        		series.setText("Exercise 1 of " + pages);
        	}
        	
            time.setText("0:00"); // we start at zero milli seconds
            
            // if a single exercise
            if(e != null)
            {
            	// A single exercise shows the circuit container as soon as it loads. For a workout
            	// it stays hidden until the Start button handler shows it.
            	findViewById(R.id.LinearLayout02).setVisibility(View.VISIBLE);
            	cirv.init(e);
            }   
            else
            {
            	// initialise the circuit view on a background thread
            	Thread th = new Thread()
            	{
            		public void run()
            		{
		    			// width comes from the display width read in onCreate and must be set
		    			// before init uses the view. init for a workout runs on this background
		    			// thread and is given mHandler.
		    			cirv.width = width;
		    			cirv.init(mExercises, mHandler); 
            		}
        		};
            	th.start();
            }
            
            // create the images
            createViews(0,0);
            // createViews(0,0) builds page 0 and, because cur is 0, also page 1 when it exists.
            viewFlipper.invalidate();
        }
        
    };
    
    // enables the start button and loads the exercises of the workout
    final Runnable startWorkout = new Runnable() 
    {
        // loadExercises posts this to the UI thread only after testWorkoutImages succeeds. It
        // enables Start, which StartPage left disabled, and hides the loading widgets. It then
        // reads the workout's exercises from the database on the UI thread and posts mLoadResults,
        // so the pages are built in a later message.
        public void run() 
        {
        	// enable the start button and hide the loading indicator
        	start.findViewById(R.id.PressButton01).setEnabled(true);
        	start.findViewById(R.id.ScrollView02).setEnabled(true);
            start.findViewById(R.id.LinearLayout02).setVisibility(View.INVISIBLE);
            start.findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
            start.findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
            
            // load the exercises for this workout
            mExercises.addAll(myDbHelper.getExercisesForWorkout(w));  
         	mHandler.post(mLoadResults);
        }
    };
    
    // runnable showing an exception
    final Runnable notLoading = new Runnable() 
    {
        // Posted when testWorkoutImages throws IOException. startWorkout never runs in that case,
        // so the Start button stays disabled and no exercises are loaded. The empty OK handler
        // only closes the alert.
        public void run() 
        {
        	// we are unable to load an image. dimiss the loading and start button
        	start.findViewById(R.id.LinearLayout02).setVisibility(View.INVISIBLE);
            start.findViewById(R.id.ProgressBar01).setVisibility(View.INVISIBLE);
            start.findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
            
            // show an alterting saying that the workout was not loaded
        	AlertDialog.Builder alert = new AlertDialog.Builder(ed);
        	alert.setMessage("Could not load Exercise");
        	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) 
        		{
        		}
        	});
        
        	alert.show();
        }
    };
    
    /**
     * logASet sets this flag before it opens LogSet. The onPause that follows clears it and skips
     * the finshWorkout call, so going off to log a set does not record the workout's end. The
     * field is static, so its value is shared by every instance of this activity.
     */
    static boolean dStop = false;
    /** Called when the activity is first created. */ 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView. The layout must be set
        // before any findViewById below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.viewexercise);	// set our layout file
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// we must be only portrait
        
        // Process extras
        final Bundle extras = this.getIntent().getExtras();
        // The index of the currently running workout. Defaults to "10" when there are no extras
        // or they lack the index.
        String woCurIndexDay = (extras != null) ? extras.getString("WOCURINDEXDAY", "10") : "10";
        // sCurrWI is static. The workout-finished dialog later passes it to WorkoutDayComplete as
        // "WODONEIDX".
        sCurrWI = woCurIndexDay;
        
        WindowManager win = getWindowManager();
        Display d = win.getDefaultDisplay();
        // The display width in pixels, handed to the CircuitView before its init runs.
        width = d.getWidth();
        
        // track the rest button finger presses
        OnPressButton btn = (OnPressButton)findViewById(R.id.Button04);
        btn.setR(R.drawable.restbtnpressed);
        btn.setOld(R.drawable.restbtnnormal);
        btn.setFocus(R.drawable.restbtnfocus);
        btn.setType(1);
        btn.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		// The rest button stops the exercise clock and then builds the rest dialog.
        		// RestPage assigns resttime, so it must run before restUpdate can tick. The same
        		// timer field is then reused for the rest clock, which the rest dialog's dismiss
        		// listener cancels before the exercise clock restarts.
        		v.clearFocus(); 
        		timer.cancel();
        		RestPage();
        	 	rest.setVisibility(View.VISIBLE);
        	 	rest.setClickable(true);
        	 	timer = new Timer();
        		restmilli = 0;
        		TimerTask task = new TimerTask()
                {   
        			public void run() 
        			{
        				mHandler.post(restUpdate);
        			}
                };
                // The first tick comes after one second and the rest follow every second.
                // TimerTask runs on the Timer's own thread, so the task only posts to mHandler,
                // and the view is updated on the UI thread.
                timer.scheduleAtFixedRate(task, 1000, 1000);
        	}
        });
        
        // log a set
        OnPressButton btn1 = (OnPressButton)findViewById(R.id.Button02);
        btn1.setR(R.drawable.logsetbtnpress);
        btn1.setOld(R.drawable.logsetbtn);
        btn1.setFocus(R.drawable.logsetbtnfocus);
        btn1.setType(1);
        btn1.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		logASet();
        	}
		});
        
        OnPressButton btn2 = (OnPressButton)findViewById(R.id.Button03);
        btn2.setR(R.drawable.pauseexitbtnpress);
        btn2.setOld(R.drawable.pauseexitbtn);
        btn2.setFocus(R.drawable.pauseexitbtnfocus);
        btn2.setType(1);
        btn2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// Pause stops the clock before the pause dialog opens. The dialog's dismiss
				// listener starts a new timer, so the clock resumes from the current milli.
				v.clearFocus();
				timer.cancel();
				PausePage();
				pause.setVisibility(View.VISIBLE);
				pause.setClickable(true);
			}
		});
         
        OnPressButton btn3 = (OnPressButton)findViewById(R.id.Button05);
        btn3.setR(R.drawable.workoutarrowprevpress);
        btn3.setFocus(R.drawable.workoutarrowprevfocus);
        btn3.setOld(R.drawable.workoutarrowprev);
        btn3.setType(1);
        btn3.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View arg0) 
			{
				previous();
			}
        });
        // Previous starts hidden because page 0 has nothing before it. next() shows it and
        // previous() hides it again on reaching page 0.
        btn3.setVisibility(View.INVISIBLE);

        OnPressButton btn4 = (OnPressButton)findViewById(R.id.Button06);
        btn4.setR(R.drawable.workoutarrownextpress);
        btn4.setFocus(R.drawable.workoutarrowbextfocus);
        btn4.setOld(R.drawable.workoutarrownext);
        btn4.setType(1);
        btn4.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View arg0) 
			{
				next();
			}
        });
        
        Button bt = (Button)findViewById(R.id.Button01);
        bt.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		history();
        	}
		});
        
        // These are the starting pair, used until history() opens the stats panel and swaps them.
        focusR = R.drawable.showstatsbtnfocus;
        nfocusR = R.drawable.showstatsbtn;
        bt.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean arg1) 
			{
				// arg1 is the new focus state: focused views get focusR and unfocused views get
				// nfocusR.
				if(arg1)
				{
					arg0.setBackgroundResource(focusR);
				}
				else
				{
					arg0.setBackgroundResource(nfocusR);	
				}
			}
		});
        
        // views
        viewFlipper = ((ViewFlipper) findViewById(R.id.ViewFlipper01));
        title = ((TextView)findViewById(R.id.TextView01));
        time = ((TextView)findViewById(R.id.TextView03));
        series = ((TextView)findViewById(R.id.TextView04));
        
        // Only onFling is overridden, so the detector turns horizontal swipes into next() and
        // previous() calls. It gets its events from the gesture overlay below.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() 
        {
           public boolean onTouch(View view, MotionEvent event) 
           {
               return false;
           }
        };
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures); 
        // The overlay draws nothing. Events from gestures that start, move or end are all
        // forwarded to the detector so a fling can be recognised. Events from cancelled gestures
        // are not forwarded.
        gestures.setGestureVisible(false); 
        gestures.addOnGestureListener(new GestureOverlayView.OnGestureListener() 
        {
            public void onGesture(GestureOverlayView overlay, MotionEvent event) 
            {
                gestureDetector.onTouchEvent(event);
            }
            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
            }
            public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
            }
            public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) 
            {
                gestureDetector.onTouchEvent(event);
            }
        });
        
        viewFlipper.setBackgroundColor(Color.WHITE);
        viewFlipper.setBackgroundColor(Color.WHITE);
        
        // Retrieve intent and check if its an exercise or workout
        Parcelable b = this.getIntent().getParcelableExtra("Package");
        // The extra must be an Exercise or a Workout. Any other value reaches the Workout cast.
        if (b instanceof Exercise)
        {
        	e = (Exercise)b;
        }
        else
        {
        	w = (Workout)b;
        }
        // The CircuitView renders into LinearLayout02. The container is hidden until mLoadResults
        // (single exercise) or the Start button (workout) shows it.
        cirv = new CircuitView(this, (LinearLayout)findViewById(R.id.LinearLayout02));
        findViewById(R.id.LinearLayout02).setVisibility(View.GONE);
        loadExercises();
    }
    
    //access functions that manage the cycle of this activity
    public void onResume()
    {    
    	super.onResume();
    }
    
    public void onPause()
    {
        // dStop is one-shot: it suppresses only the next pause. Otherwise, whenever a workout
        // pauses, the current milli is copied into w and finshWorkout is called. A single exercise
        // is not written here.
        if (dStop)
        {
            dStop = false;
        }
        else if (w != null)
        {
            w.milli = milli;
            myDbHelper.finshWorkout(w);
        }
    	super.onPause();
    }
    
	public void onRestart()
	{
		// onStop unloaded the CircuitView, so it is reloaded before the activity is visible again.
		cirv.reload(this);
		// onStop cancelled the old timer, so a new one is needed before the clock can restart. A
		// workout's clock restarts only once Start has been pressed (start is then null).
		timer = new Timer();
		if (w == null || start == null)
			timerun();
		super.onRestart();
	}

    public void onStop()
    {
    	// Stops the clock and unloads the circuit view while the activity is hidden. onRestart
    	// restores both.
    	cirv.unload();
    	timer.cancel();
    	super.onStop();
    }

    public void onDestroy() 
    {
    	// Releases the database helper and the flipper's pages. onCreate builds everything again
    	// for a new instance.
    	myDbHelper.unload();
    	myDbHelper.close();
    	viewFlipper.removeAllViews();
    	System.gc();
    	super.onDestroy();
    }
    
    // back press stop exercise
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		// Back always finishes the activity. Other keys return false without calling the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			b = true;
		}
		return b;
	}
    
    // determine if we are loding a workout or single exercise here
    private void loadExercises() 
    {
    	// A single exercise is inflated and its log entry is started on the UI thread. A thread
    	// then adds it, starts the clock at once and posts mLoadResults. A workout instead shows
    	// the start page, and a background thread checks its images before posting startWorkout or
    	// notLoading.
    	if(e != null)	// we have a single exercise
    	{
    		e = myDbHelper.inflateExercise(e); // inflate passed in exercise
    		// since we are just starting lets add an object to the log table for this exercise
    		e.pid = myDbHelper.startExercise(e.id);
    		
    		Thread th = new Thread()
    		{
    			public void run()
    			{
    				mExercises.add(e);
    				// A single exercise's clock starts immediately. A workout's clock starts only
    				// when Start is pressed.
    				timerun();
    		        mHandler.post(mLoadResults);
    			}
    		};
    		th.start();
    	}
    	else //workout
    	{
    		w = myDbHelper.inflateWorkout(w); // inflate the workout object
    		// log the start of this workout
    		w.pid = myDbHelper.startWorkout(w.id); 	
    		title.setText(w.title);
    		// StartPage assigns start, so it must run before start is made visible.
    		StartPage();
    		start.setVisibility(View.VISIBLE);
    		
    		// ensure that are resources won't fail then load the objects
            Thread th = new Thread()
            {
            	public void run()
            	{
            		try
            		{
            			try
            			{
			            	// An IOException from the image check posts notLoading. A
			            	// NullPointerException anywhere in the block calls close2 and posts
			            	// neither runnable.
			            	myDbHelper.testWorkoutImages(w);
			        		mHandler.post(startWorkout);
            			}
            			catch(IOException e)
            			{
            				mHandler.post(notLoading);
			            	e.printStackTrace();
            			}
            		}
            		catch(NullPointerException e2)
            		{
            			myDbHelper.close2();
            		}
            	}
            };
    		th.start();
    		
    	}        
    }
    
    public void StartPage()
    {
    	// While the start page is up, LinearLayout07 is visible and LinearLayout08 is hidden. The
    	// Start button swaps them back. The container is left gone and not clickable, and
    	// loadExercises makes it visible.
    	this.findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
    	this.findViewById(R.id.LinearLayout08).setVisibility(View.INVISIBLE);

    	start = (LinearLayout)findViewById(R.id.LinearLayout06);
    	start.removeAllViews();
    	start.setVisibility(View.GONE);
        start.setClickable(false);
    	
    	LayoutInflater inflater;
        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        ViewGroup aboutview;
        aboutview = (ViewGroup)inflater.inflate(R.layout.startpop, null);
    	
        OnPressButton btn = (OnPressButton)aboutview.findViewById(R.id.PressButton01);
        LinearLayout restl = (LinearLayout)aboutview.findViewById(R.id.LinearLayout01);
    
        AssetManager assets = this.getAssets(); InputStream inputStream = null;
        
        // The branding image is looked for in bundled assets first, then in the app's private
        // files. After that addImage downloads it on its own thread, and it is shown once saved.
        try 
        {
        	inputStream = assets.open(w.brandingImage);
            restl.setBackgroundDrawable(Drawable.createFromStream(inputStream, w.brandingImage));
		} 
		catch (IOException e3) 
		{
			// try local storage
			try 
	        {  
				inputStream = this.openFileInput(w.brandingImage);
				restl.setBackgroundDrawable(Drawable.createFromStream(inputStream, w.brandingImage)); 
	        } 
			catch (FileNotFoundException e4) // not stored locally, download it
			{
				new Thread()
				{
					public void run()
					{
						try 
						{
							// restl is captured by the posted runnable. The background is
							// therefore set on the UI thread from the saved file, read through
							// getFileStreamPath, even though StartPage has long returned.
							myDbHelper.addImage(w.brandingImage, "http://images.example/app/workoutScreens/" + w.brandingImage, true);
							mHandler.post(new Runnable()
							{
								public void run()
								{
									restl.setBackgroundDrawable(Drawable.createFromPath(getFileStreamPath(w.brandingImage).getPath()));
								}
							});
						} 
						catch (IOException e) 
						{
							mHandler.post(new Runnable()
							{
								public void run()
								{
									AlertDialog.Builder alert = new AlertDialog.Builder(ed);
						        	alert.setMessage("Could not load image not internet connection");
						        	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						        		public void onClick(DialogInterface dialog, int which) 
						        		{
						        		}
						        	});
						        	alert.show();
								}
							});
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		// The decoded background no longer needs its stream.
		if (inputStream != null)
			try { inputStream.close(); } catch (IOException e) { }
		
		// Start stays disabled until startWorkout runs, which happens only after the workout's
		// images passed the check.
		btn.setType(1);
		btn.setEnabled(false);
		btn.setR(R.drawable.startbtnpress);
		btn.setFocus(R.drawable.startbtnfocus);
		btn.setOld(R.drawable.startbtn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// Pressing Start tears down the start page and nulls start, which onRestart and
				// onPrepareOptionsMenu rely on. It then shows the circuit view and starts the
				// clock. It also creates the circuit overlay, and cirover, top, left, sets, reps
				// and isCir are first assigned here. next, previous, stopFocus and startFocus use
				// these fields afterwards.
				start.setVisibility(View.GONE);
				findViewById(R.id.LinearLayout08).setVisibility(View.VISIBLE);
				findViewById(R.id.LinearLayout07).setVisibility(View.GONE);
				start.removeAllViews();
				start =null;
				findViewById(R.id.LinearLayout02).setVisibility(View.VISIBLE);
				timerun();
		    	ViewGroup aboutview;
				cirover =(LinearLayout)findViewById(R.id.LinearLayout09);

				LayoutInflater inflater;
				inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				aboutview = (ViewGroup)inflater.inflate(R.layout.circuitview, null);
		    	cirover.addView(aboutview);
		    	cirover.setVisibility(View.VISIBLE);
		    	top = (ImageView)cirover.findViewById(R.id.ImageView02);
		    	left = (ImageView)cirover.findViewById(R.id.ImageView01);
		    	
		    	// mShowCircuitEnd makes left visible, and the arrows start hidden below. Tapping
		    	// an arrow while circuitend is set makes previous() jump back to the circuit's
		    	// first exercise.
		    	left.setOnClickListener(new View.OnClickListener() 
		    	{
		    		public void onClick(View v) 
		    		{
		    			previous();
		    		}
		    	});

		    	top.setOnClickListener(new View.OnClickListener() 
		    	{
		    		public void onClick(View v) 
		    		{
		    			previous();
		    		}
		    	});
		    	
		    	top.setVisibility(View.GONE);
		    	left.setVisibility(View.GONE);
		    	
		    	// set first set/rep and circuity icon
		    	sets = (TextView)cirover.findViewById(R.id.TextView01);
		    	reps = (TextView)cirover.findViewById(R.id.TextView02);
		    	isCir = (ImageView)cirover.findViewById(R.id.ImageView04);
		    	sets.setText(mExercises.get(page).defaultSets + "");
		    	reps.setText(mExercises.get(page).defaultreps + "");
		    	// A non-zero circuitNo marks a circuit exercise and gets the circuit icon. Zero
		    	// gets the arrow icon. next and previous repeat this choice for each page.
		    	if (mExercises.get(page).circuitNo != 0)
		    	{
		    		isCir.setBackgroundResource(R.drawable.circuiticon);
		    	}
		    	else
		    	{
		    		isCir.setBackgroundResource(R.drawable.arrowicon);
		    	}
		    	
		    	OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
				bt.setR(R.drawable.detailsbtnpress);
				bt.setOld(R.drawable.detailsbtn);
				bt.setFocus(R.drawable.detailsbtnfocus);
				bt.setType(1);
				bt.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						tipPage();
					}
				});
				
				OnPressButton bt2 = (OnPressButton)cirover.findViewById(R.id.ButtonWDone);
				bt2.setR(R.drawable.wofinished);
				bt2.setOld(R.drawable.wofinished);
				bt2.setFocus(R.drawable.wofinished);
				bt2.setType(1);
				bt2.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						// Yes opens WorkoutDayComplete with the saved day index and finishes this
						// activity. Leaving runs onPause, which calls finshWorkout for the workout
						// unless dStop is set. No only closes the dialog.
						new AlertDialog.Builder(v.getContext())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Finished Workout?")
						.setMessage("Completed Today's Workout?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								Intent woDayDoneIntent = new Intent(v.getContext(), WorkoutDayComplete.class);
					            woDayDoneIntent.putExtra("WODONEIDX", sCurrWI);
					            startActivity(woDayDoneIntent);
					            ed.finish();
							}
						})
						.setNegativeButton("No", null)
						.show();
					}
				});
				
				
				// Details is usable only when the database has a quick tip for this exercise's
				// tipPath. next and previous repeat this check for each page they show.
				if(myDbHelper.getQuickTip(mExercises.get(page).tipPath) == null)
				{
					bt = (OnPressButton)cirover.findViewById(R.id.Button01);
					bt.setEnabled(false);
					bt.setFocusable(false);
					bt.setBackgroundResource(R.drawable.detailsbtndead);
					bt.setOld(R.drawable.detailsbtndead);
				}
				else
				{
	 				bt = (OnPressButton)cirover.findViewById(R.id.Button01);
					bt.setEnabled(true);
					bt.setFocusable(true);
					bt.setBackgroundResource(R.drawable.detailsbtn);
					bt.setOld(R.drawable.detailsbtn);
				}
			}
		});
		aboutview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		start.addView(aboutview);
		start.invalidate();
    }
    
    public void tipPage()
    {
    	// Nothing happens when the current exercise has no tip. Otherwise the clock stops and
    	// underlying controls lose focus and clicks while the tip dialog shows. The dialog text
    	// uses w.title, and the Details button that calls this exists only in a workout's overlay.
    	Map<String, String> dict = myDbHelper.getQuickTip(mExercises.get(page).tipPath);
    	if(dict != null)
    	{
			stopFocus();
			timer.cancel();
	    	findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
	    	tip = (LinearLayout)findViewById(R.id.LinearLayout10);
	    	tip.setVisibility(View.VISIBLE);
	    	tip.removeAllViews();

	    	LayoutInflater inflater;
	        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        ViewGroup aboutview;
	        aboutview = (ViewGroup)inflater.inflate(R.layout.tippop, null);
	        
	        ((TextView)aboutview.findViewById(R.id.TextView01)).setText(dict.get("type"));
	        ((TextView)aboutview.findViewById(R.id.TextView03)).setText(w.title);
	        ((TextView)aboutview.findViewById(R.id.TextView02)).setText(dict.get("body"));
	        
	        OnPressButton bt = (OnPressButton)aboutview.findViewById(R.id.Button01);
			bt.setR(R.drawable.closebtnpress);
			bt.setFocus(R.drawable.closebtnfocus);
			bt.setOld(R.drawable.closebtn);
			bt.setType(1);
			bt.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					// Nulling window after dismiss is safe because the dismiss listener below does
					// the rest of the cleanup.
					window.dismiss();
					window = null;
				}
			});
	        
	        aboutview.setLayoutParams(new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT));
	
	        window = new Dialog(this, R.style.DialogC); 
	        window.addContentView(aboutview,new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT));
	    
			window.show();
			// The listener is attached after show() and still fires when the dialog is later
			// dismissed, by Close or otherwise.
			window.setOnDismissListener(new OnDismissListener() 
			{
				public void onDismiss(DialogInterface dialog) 
				{
					findViewById(R.id.LinearLayout07).setVisibility(View.GONE);
					tip.setVisibility(View.GONE);
					startFocus();
					
					// The timer was cancelled when the tip opened, but onRestart may have started
					// another since. The clock resumes from the same milli value.
					timer.cancel();
					timer = new Timer();
					
		    		TimerTask task = new TimerTask()
		            {   
		    			public void run() 
		    			{
		    				mHandler.post(mUpdateResults);
		    			}
		            };
		            timer.scheduleAtFixedRate(task, 1000, 1000);
				}
			});
    	}
   	}
    
    public void history()
    {
    	// Toggles the stats panel. An open panel is emptied, hidden and nulled, and the button
    	// goes back to the show drawables. A closed panel is filled with the current exercise's
    	// last performance and past averages, and the button gets the hide drawables. next and
    	// previous close the panel first, so it never shows one exercise's stats over another
    	// page.
    	if(history != null)
    	{
    		focusR = R.drawable.showstatsbtnfocus;
        	nfocusR = R.drawable.showstatsbtn;
        	 ((Button)findViewById(R.id.Button01)).setBackgroundResource(R.drawable.showstatsbtn);
        	history.removeAllViews();
        	history.setVisibility(View.INVISIBLE);
        	history = null;
    	}
    	else
    	{
    		focusR = R.drawable.hidestatsbtnfocus;
        	nfocusR = R.drawable.hidestatsbtn;
        	 ((Button)findViewById (R.id.Button01)).setBackgroundResource(R.drawable.hidestatsbtn);
    		history = (LinearLayout)findViewById(R.id.LinearLayout11);
	    	history.setVisibility(View.VISIBLE);
	    	history.removeAllViews();

	    	LayoutInflater inflater;
	        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        ViewGroup aboutview;
	        aboutview = (ViewGroup)inflater.inflate(R.layout.history, null);
	        TableViewController cont = new TableViewController(this, (TableLayout)aboutview.findViewById(R.id.TableLayout01));
	        // TableViewController fills the table from lastPerformanceForExercise. The averages
	        // map supplies the date, count, reps and weight values shown beside it.
	        cont.setItems(myDbHelper.lastPerformanceForExercise(mExercises.get(page)));
	        Map<String, String> dict = myDbHelper.pastAveragesForExercise(mExercises.get(page));
	        ((TextView)aboutview.findViewById(R.id.TextView02)).setText(dict.get("date"));
	        ((TextView)aboutview.findViewById(R.id.TextView04)).setText(dict.get("count"));
	        ((TextView)aboutview.findViewById(R.id.TextView05)).setText(dict.get("reps"));
	        ((TextView)aboutview.findViewById(R.id.TextView06)).setText(dict.get("weight"));
	        history.addView(aboutview);
    	}
    }
    
    public void RestPage()
    {
    	// Clears the rest container and leaves it gone and not clickable. The caller makes it
    	// visible after this returns. resttime, assigned below, is the view restUpdate writes to.
    	findViewById(R.id.LinearLayout08).setFocusable(false);
    	findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
    	rest = (LinearLayout)findViewById(R.id.LinearLayout03);
    	rest.removeAllViews();
    	rest.setVisibility(View.GONE);
    	rest.setClickable(false);
    	stopFocus();
    	
    	LayoutInflater inflater;
        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        ViewGroup aboutview;
        aboutview = (ViewGroup)inflater.inflate(R.layout.restpop, null);
        resttime = (TextView)aboutview.findViewById(R.id.TextView01);
        LinearLayout restl = (LinearLayout)aboutview.findViewById(R.id.LinearLayout01);
        
        // Tapping anywhere in the rest layout closes the dialog. The dismiss listener then ends
        // the rest.
        restl.setFocusable(true);
        
        restl.setOnClickListener(new OnClickListener(){

			public void onClick(View v) 
			{
				window.dismiss();
				window = null;
			}  
        });
             
        aboutview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        window = new Dialog(this, R.style.DialogC); 
        window.addContentView(aboutview,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    
		window.show();
		window.setOnDismissListener(new OnDismissListener() 
		{
			public void onDismiss(DialogInterface dialog) 
			{
				// Ending rest cancels the rest-clock timer and starts a new exercise-clock timer.
				// milli continues from where it stopped, so time spent resting is not added to the
				// exercise clock.
				rest.setVisibility(View.GONE);
				startFocus();
				findViewById(R.id.LinearLayout08).setFocusable(true);
				findViewById(R.id.LinearLayout07).setVisibility(View.GONE);
				timer.cancel();
				timer = new Timer();
				
	    		TimerTask task = new TimerTask()
	            {   
	    			public void run() 
	    			{
	    				mHandler.post(mUpdateResults);
	    			}
	            };
	            timer.scheduleAtFixedRate(task, 1000, 1000);
			}
		});
    }
    
    public void HelpPage()
    {
    	// Opened from the pause dialog's Help button. The pause layout and the circuit view are
    	// hidden while the translucent help dialog is up. Either close path restores both and
    	// makes the pause page clickable again.
    	pause.setVisibility(View.GONE);
    	cirv.hide();
    	help = (LinearLayout)findViewById(R.id.LinearLayout05);
    	help.removeAllViews();
    	help.setVisibility(View.GONE);
    	help.setClickable(false);

    	LayoutInflater inflater;
        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        ViewGroup aboutview;
        aboutview = (ViewGroup)inflater.inflate(R.layout.helppop, null);
        ScrollView rests = (ScrollView)aboutview.findViewById(R.id.ScrollView01);
        
        rests.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) 
			{
				window2.dismiss();
				window2 = null;
				pause.setClickable(true);
				help.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
				help.setClickable(false);
				cirv.show();
			}
		});
        
        OnPressButton bt = (OnPressButton)aboutview.findViewById(R.id.PressButton01);
		bt.setR(R.drawable.closebtnpress);
		bt.setOld(R.drawable.closebtn);
		bt.setFocus(R.drawable.closebtnfocus);
		bt.setType(1);
		bt.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{
					window2.dismiss();
					window2 = null;
					pause.setClickable(true);
					help.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					help.setClickable(false);
					cirv.show();
				}
			});
        
        aboutview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // Help uses window2, so the pause dialog held in window stays alive underneath.
        window2 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar); 
        window2.addContentView(aboutview,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    
		window2.show();
    }
    
	/**
	 * Removes focus and clicks from the current page, the control bar and each button while an
	 * overlay dialog is open. The overlay's buttons are included only for a workout, since only a
	 * workout fills cirover.
	 */
	public void stopFocus()
	{
		viewFlipper.setFocusable(false);
		// createViews gives each page's ScrollView the id 666. Searching from the current child
		// finds that ScrollView itself, because a view matches its own id before its children are
		// searched.
		viewFlipper.getCurrentView().findViewById(666).setFocusable(false);
		findViewById(R.id.LinearLayout08).setFocusable(false);
		if (w != null)
		{
			cirover.findViewById(R.id.Button01).setFocusable(false);
			cirover.findViewById(R.id.ButtonWDone).setFocusable(false);
		}
		findViewById(R.id.Button01).setFocusable(false);
		findViewById(R.id.Button02).setFocusable(false);
		findViewById(R.id.Button03).setFocusable(false);
		findViewById(R.id.Button04).setFocusable(false);
		findViewById(R.id.Button05).setFocusable(false);
		findViewById(R.id.Button06).setFocusable(false);
		
		if (w != null)
		{
			cirover.findViewById(R.id.Button01).setClickable(false);
			cirover.findViewById(R.id.ButtonWDone).setClickable(false);
		}
		findViewById(R.id.Button01).setClickable(false);
		findViewById(R.id.Button02).setClickable(false);
		findViewById(R.id.Button03).setClickable(false);
		findViewById(R.id.Button04).setClickable(false);
		findViewById(R.id.Button05).setClickable(false);
		findViewById(R.id.Button06).setClickable(false);

	}
	
	/**
	 * Restores everything stopFocus disabled, then requests focus on the rest button (Button04).
	 */
	public void startFocus()
	{
		viewFlipper.setFocusable(true);
		findViewById(R.id.LinearLayout08).setFocusable(true);
		viewFlipper.getCurrentView().findViewById(666).setFocusable(true);
		
		if (w != null)
		{
			cirover.findViewById(R.id.Button01).setFocusable(true);
			cirover.findViewById(R.id.ButtonWDone).setFocusable(true);
		}
		
		findViewById(R.id.Button01).setFocusable(true);
		findViewById(R.id.Button02).setFocusable(true);
		findViewById(R.id.Button03).setFocusable(true);
		findViewById(R.id.Button04).setFocusable(true);
		findViewById(R.id.Button05).setFocusable(true);
		findViewById(R.id.Button06).setFocusable(true);
		
		if (w != null)
		{
			cirover.findViewById(R.id.Button01).setClickable(true);
			cirover.findViewById(R.id.ButtonWDone).setClickable(true);
		}
		
		findViewById(R.id.Button01).setClickable(true);
		findViewById(R.id.Button02).setClickable(true);
		findViewById(R.id.Button03).setClickable(true);
		findViewById(R.id.Button04).setClickable(true);
		findViewById(R.id.Button05).setClickable(true);
		findViewById(R.id.Button06).setClickable(true);
		findViewById(R.id.Button04).requestFocus();
	}
    
    public void PausePage()
    {
    	// The caller cancels the clock before this and makes pause visible after it. Tapping the
    	// dialog background only dismisses it, and the dismiss listener restarts the clock.
    	stopFocus();
    	findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
    	pause = (LinearLayout)findViewById(R.id.LinearLayout04);
    	pause.removeAllViews();
    	pause.setVisibility(View.GONE);
    	pause.setClickable(false);

    	LayoutInflater inflater;
        inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        ViewGroup aboutview;
        aboutview = (ViewGroup)inflater.inflate(R.layout.pause, null);
        LinearLayout restl = (LinearLayout)aboutview.findViewById(R.id.LinearLayout02);
        
        restl.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) 
			{
				window.dismiss();
				window = null;
			} 
        });
        
        OnPressButton imb = (OnPressButton)aboutview.findViewById(R.id.PressButton01);
        OnPressButton imb2 = (OnPressButton)aboutview.findViewById(R.id.PressButton02);
        
        imb.setR(R.drawable.helpbtnpress);
        imb.setOld(R.drawable.helpbtn);
        imb.setFocus(R.drawable.helpbtnfocus);
        imb.setType(1);
        
        imb2.setR(R.drawable.exitbtndead);
        imb2.setFocus(R.drawable.exitbtnfocus);
        imb2.setOld(R.drawable.exitbtn);
        imb2.setType(1);
 	
        imb.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// While help is open the pause container is made neither clickable nor focusable.
				// HelpPage's close handlers make it clickable again.
				v.clearFocus();
				pause.setClickable(false);
				pause.setFocusable(false);
				HelpPage();
				help.setClickable(true);
				help.setVisibility(View.VISIBLE);
			}
        });
        
        // Finishing here triggers onPause, which records the workout unless dStop is set. The
        // pause dialog is closed first so that its window does not outlive the activity.
        imb2.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				window.dismiss();
				finish();
			}
        });
        
        aboutview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        window = new Dialog(this, R.style.DialogC); 
        window.addContentView(aboutview,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    
		window.show();
		window.setOnDismissListener(new OnDismissListener() 
		{
			public void onDismiss(DialogInterface dialog) 
			{
				pause.setVisibility(View.GONE);
				pause.setFocusable(false);
				findViewById(R.id.LinearLayout07).setVisibility(View.GONE);
				pause.setClickable(false);
				// The old timer was cancelled before the pause page opened, but onRestart may have
				// started another since. A new Timer is needed because a cancelled one cannot be
				// scheduled.
				timer.cancel();
				timer = new Timer();
				
	    		TimerTask task = new TimerTask()
	            {   
	    			public void run() 
	    			{
	    				mHandler.post(mUpdateResults);
	    			}
	            };
	            timer.scheduleAtFixedRate(task, 1000, 1000);
	            
	            startFocus();
			}
		});
    }
    
    public void timerun()
    {
    	// Schedules on the existing timer, so that Timer must not have been cancelled; onRestart
    	// creates a new one first for this reason. Each call adds another task, so two calls on
    	// one Timer would advance the clock two seconds per real second.
    	TimerTask task = new TimerTask()
        {   
			public void run() 
			{
				mHandler.post(mUpdateResults);
			}
        };
        timer.scheduleAtFixedRate(task, 1000, 1000);
    }
    
    //Trying to manage so that we have no more then 2 items in the flipper at once
    public void createViews(int view, int cur)
    {
        // loaded is the highest exercise index already built. Pages are built only in increasing
        // order and appended to the flipper, so a child's index equals its exercise index, which
        // previous() relies on with setDisplayedChild. Example: createViews(0,0) builds 0 and then
        // 1. Moving to page 1 calls createViews(1,0), which skips 1 and builds 2.
        if(view > loaded) // are we ahead of the current loaded index
        {
        	if (view < mExercises.size())  // are we behined the number of exercsies
        	{
                loaded = view; 
                int i = view;
                ScrollView child = new ScrollView(this); 
                // stopFocus and startFocus find the page by this id. The first text image below
                // gets the same id, but a lookup from the page matches the ScrollView first.
                child.setId(666);
                child.setBackgroundColor(Color.WHITE);
                child.setLayoutParams(new ViewGroup.LayoutParams(
		                ViewGroup.LayoutParams.FILL_PARENT,
		                ViewGroup.LayoutParams.FILL_PARENT));
                viewFlipper.addView(child);
                LinearLayout img = new LinearLayout(this);
                img.setOrientation(LinearLayout.VERTICAL);
                img.setBackgroundColor(Color.WHITE);
                img.setLayoutParams(new ViewGroup.LayoutParams(
		                ViewGroup.LayoutParams.FILL_PARENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT));
                child.addView(img);
                TextView title = new TextView(this); 
                title.setLayoutParams(new ViewGroup.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT));
                title.setTextSize(16);
                title.setTypeface(null, Typeface.BOLD);
                title.setTextColor(Color.BLACK);
                title.setText(mExercises.get(i).title.toUpperCase());
                title.setPadding(20, 20, 0, 0);
                
                img.addView(title);
                // The images list alternates: each even index is text for an OverFlowLayout with a
                // coloured square beside it, and each odd index is an image name. (j/2)%5 cycles
                // five square drawables. Example: j=0 gets asquare, j=2 bsquare and j=10 asquare
                // again.
                for(int j = 0; j < mExercises.get(i).images.size(); j++)
                {
                	
	                if(j%2 == 0)
	                {
		                OverFlowLayout rel = new OverFlowLayout(this); 
		                rel.setPadding(0, 5, 0, 0);
		                rel.setLayoutParams(new ViewGroup.LayoutParams(
				                ViewGroup.LayoutParams.FILL_PARENT,
				                ViewGroup.LayoutParams.WRAP_CONTENT));
		                
		                // subSequence over the full length hands the whole string to the layout as
		                // a CharSequence.
		                rel.setCharSequence(mExercises.get(i).images.get(j).subSequence(0, mExercises.get(i).images.get(j).length()));
		                
		                ImageView im = new ImageView(this);
		                
		                switch((j/2)%5)
		                {
		                	case 0:
		                		im.setBackgroundResource(R.drawable.asquare);
		                		break;
		                	case 1:
		                		im.setBackgroundResource(R.drawable.bsquare);
		                		break;
		                	case 2:
		                		im.setBackgroundResource(R.drawable.csquare);
		                		break;
		                	case 3:
		                		im.setBackgroundResource(R.drawable.dsquare);
		                		break;
		                	case 4:
		                		im.setBackgroundResource(R.drawable.esquare);
		                		break;
		                }
		                
		                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		                lp.setMargins(20, 5, 0, 0);
		                im.setLayoutParams(lp);
		                im.setId(666);
		                rel.addView(im);
		                img.addView(rel);
		                // setupTextBox is called only after the square image has been added to the
		                // layout.
		                rel.setupTextBox();
	                }
	                else
	                {
	                	LinearLayout image = new LinearLayout(this);
	                	LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	                	l.setMargins(0, 0, 0, 10);
	                	// Images get a 10-pixel bottom margin. The last image of a workout
	                	// exercise gets 110 pixels instead.
	                	if(j+1 == mExercises.get(i).images.size() && (w != null))
	                	{
	                		l.setMargins(0, 0, 0, 110);
	                	}
	                	image.setLayoutParams(l);
	                	
	                	AssetManager assets = this.getAssets();
	                	
	                    InputStream inputStream = null;
	                	
	                    String resource = mExercises.get(i).images.get(j);
	                    
	                    try 
	                    {
	                    	// Images are looked up in bundled assets first and then in the app's
	                    	// private files, with no download here. An image found in neither
	                    	// place leaves its layout without a background.
	                    	inputStream = assets.open(resource);
	                        image.setBackgroundDrawable(Drawable.createFromStream(inputStream, resource));
	                    	
	                    } 
	                    catch (IOException e) 
	                    {
	                    	// try local storage
	                		try 
	                        {  
	                			inputStream = this.openFileInput(resource);
	            	        image.setBackgroundDrawable(Drawable.createFromStream(inputStream, resource));
	                        } 
	                		catch (FileNotFoundException e1)
	                		{
	                			e1.printStackTrace();
	                		}
	                	}
	                    if (inputStream != null)
	                    	try { inputStream.close(); } catch (IOException e) { }
	                    
	                    img.addView(image);
	                    
	                    // An arrow goes between an image and the next text entry, not after the
	                    // last entry. Its drawable uses the same (j/2)%5 index: j=1 gives barrow
	                    // and j=7 gives earrow. When the index is 4, as at j=9, no drawable is
	                    // set.
	                    if(j+1 < mExercises.get(i).images.size())
	                    {
	                    	ImageView im = new ImageView(this);
			               
			                switch((j/2)%5)
			                {
			                	case 0:
			                		im.setBackgroundResource(R.drawable.barrow);
			                		break;
			                	case 1:
			                		im.setBackgroundResource(R.drawable.carrow);
			                		break;
			                	case 2:
			                		im.setBackgroundResource(R.drawable.darrow);
			                		break;
			                	case 3:
			                		im.setBackgroundResource(R.drawable.earrow);
			                		break;
			                }
			                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			                lp.gravity = Gravity.CENTER;
			                im.setPadding(0, 0, 0, 5);
			                im.setLayoutParams(lp);
			                img.addView(im);
	                    }
	                }
                }
        	}
        }
        
        //Here we are so that we can run this method twice, once for the current page and one for the next & no more
        if(view+1 < mExercises.size() && cur < 1) 
        {
        	// A call with cur 0 builds the current page and then recurses once with cur 1 for the
        	// following page. The cur 1 call does not recurse again, so at most one page is built
        	// ahead.
        	createViews(view+1,1);
        }
        
    }
    
    int width;
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

    	// Swipes arrive through the gesture overlay's listener, not through this method.
    	return false;
    }
    CircuitView cirv;
    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning result code 666 finishes this one as well. Any other code is
        // ignored.
        switch(resultCode) 
        {
        	case 666:
        		finish();
        		break;
        }
    }

    class MyGestureDetector extends SimpleOnGestureListener 
    {
        /**
         * Distances are in pixels and velocity is in pixels per second. Example: a swipe from
         * x=400 to x=200 with 30 pixels of vertical drift at velocityX -900 passes each check and
         * calls next(). A mirrored swipe calls previous(). Drift over 250 pixels rejects the
         * fling.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {
            // Any exception thrown while handling the fling is swallowed, and the fling then
            // counts as not handled.
            try 
            {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                	next();
                	return true;
                }  
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                	previous();
                	return true;
                }
            }
            catch (Exception e) 
            {
                // nothing
            }
            return false;
        }
    }
	public void finishFromChild(Activity child) 
	{
	}
	
	/**
	 * Does nothing on the last page. Otherwise it closes the stats panel and advances page. It
	 * builds one more page ahead and clears any pending or shown circuit-end indicator. It then
	 * refreshes the counter, tip button, sets, reps and icon, and animates to the next child.
	 */
	private void next()
	{
		if (history != null)
		{
			history();
		}
		
		if(page < pages-1)
		{
			page++;
			findViewById(R.id.Button05).setVisibility(View.VISIBLE);
				if(page < pages)
					createViews(page,0);
				// A pending or shown end-of-circuit indicator from the previous page does not apply
				// to this one. A cancelled Timer cannot be reused, so a new one is created below when
				// needed.
				cir.cancel();
				circuitend = false;
				if(left.getVisibility() == View.VISIBLE)
				{
					left.setVisibility(View.GONE);
					top.setVisibility(View.GONE);
				}
				
				if (w == null)
				{
					title.setText(mExercises.get(page).title);
				}
				else
				{
					series.setText("Exercise " + (page+1) + " of " + pages);
					
					if(myDbHelper.getQuickTip(mExercises.get(page).tipPath) == null)
					{
						OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
						bt.setEnabled(false);
						bt.setFocusable(false);
						bt.setOld(R.drawable.detailsbtndead);
						bt.setBackgroundResource(R.drawable.detailsbtndead);
					}
					else
					{
		 				OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
		 				bt.setEnabled(true);
		 				bt.setFocusable(true);
		 				bt.setOld(R.drawable.detailsbtn);
		 				bt.setBackgroundResource(R.drawable.detailsbtn);
					}
				}
				// The incoming child exists because createViews has just built page and the page
				// after it. showNext moves exactly one child forward, which keeps the displayed
				// child equal to page.
				viewFlipper.setInAnimation(inFromRightAnimation());
				viewFlipper.setOutAnimation(outToLeftAnimation());
				viewFlipper.showNext();
				sets.setText(mExercises.get(page).defaultSets + "");
				reps.setText(mExercises.get(page).defaultreps + "");
				cirv.next();
				
	
		    	if (mExercises.get(page).circuitNo != 0) // circuit exercise icon
		    	{
		    		isCir.setBackgroundResource(R.drawable.circuiticon);
		    	}
		    	else
		    	{
		    		isCir.setBackgroundResource(R.drawable.arrowicon);
		    	}
				
				// If the new page ends its circuit, a fresh cir timer calls mShowCircuitEnd after
				// 2000 ms, which shows the back-to-start arrow.
				if(cirv.isLastInCircuit() && mExercises.get(page).circuitNo != 0)
				{
					// show indicator that we are at the end of the circuit
					cir = new Timer();
		    		TimerTask task = new TimerTask()
		            {   
		    			public void run() 
		    			{
		    				mHandler.post(mShowCircuitEnd);
		    			}
		            };
		            cir.schedule(task, 2000);
				}
		}
	}
	
	/**
	 * Does nothing on page 0. After a circuit end, it jumps back by cirv.begincir() pages with
	 * setDisplayedChild: on page 5 with begincir returning 3, it shows page 2. Otherwise it steps
	 * back one page, tells the circuit view, and may schedule the circuit-end indicator again.
	 */
	private void previous()
	{
		if (history != null)
		{
			history();
		}
		
		if(page > 0)
		{	
			if(circuitend)
			{
				page = page-cirv.begincir();
				if (w == null)
				{
					title.setText(mExercises.get(page).title);
				}
				else
				{
					series.setText("Exercise " + (page+1) + " of " + pages);
					
					if(myDbHelper.getQuickTip(mExercises.get(page).tipPath) == null)
					{
						OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
						bt.setEnabled(false);
						bt.setFocusable(false);
						bt.setOld(R.drawable.detailsbtndead);
						bt.setBackgroundResource(R.drawable.detailsbtndead);
					}
					else
					{
		 				OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
		 				bt.setEnabled(true);
		 				bt.setFocusable(true);
		 				bt.setOld(R.drawable.detailsbtn);
		 				bt.setBackgroundResource(R.drawable.detailsbtn);
					}
				}
				viewFlipper.setInAnimation(inFromLeftAnimation()); 
				viewFlipper.setOutAnimation(outToRightAnimation());
				// Child index equals exercise index because createViews appends pages in order, so
				// jumping by index shows the circuit's first exercise.
				viewFlipper.setDisplayedChild(page);
				left.setVisibility(View.GONE);
				top.setVisibility(View.GONE);
				
				circuitend = false;
				sets.setText(mExercises.get(page).defaultSets + "");
				reps.setText(mExercises.get(page).defaultreps + "");
			}
			else
			{
				// Cancelling here drops an indicator that was scheduled for the page being left.
				cir.cancel();
				page--;
				if (w == null)
				{
					title.setText(mExercises.get(page).title);
				}
				else
				{
					series.setText("Exercise " + (page+1) + " of " + pages);
					
					if(myDbHelper.getQuickTip(mExercises.get(page).tipPath) == null)
					{
						OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
						bt.setEnabled(false);
						bt.setOld(R.drawable.detailsbtndead);
						bt.setFocusable(false);
						bt.setBackgroundResource(R.drawable.detailsbtndead);
					}
					else
					{
		 				OnPressButton bt = (OnPressButton)cirover.findViewById(R.id.Button01);
		 				bt.setEnabled(true);
		 				bt.setFocusable(true);
		 				bt.setOld(R.drawable.detailsbtn);
		 				bt.setBackgroundResource(R.drawable.detailsbtn);
					}
				}
				viewFlipper.setInAnimation(inFromLeftAnimation()); 
				viewFlipper.setOutAnimation(outToRightAnimation());
				viewFlipper.showPrevious();
				cirv.previous();
				sets.setText(mExercises.get(page).defaultSets + "");
				reps.setText(mExercises.get(page).defaultreps + "");
				if (mExercises.get(page).circuitNo != 0)
		    	{
		    		isCir.setBackgroundResource(R.drawable.circuiticon);
		    	}
		    	else
		    	{
		    		isCir.setBackgroundResource(R.drawable.arrowicon);
		    	}
				
				if(cirv.isLastInCircuit() && mExercises.get(page).circuitNo != 0)
				{
					cir = new Timer();
		    		TimerTask task = new TimerTask()
		            {   
		    			public void run() 
		    			{
		    				mHandler.post(mShowCircuitEnd);
		    			}
		            };
		            cir.schedule(task, 2000);
				}
			}
			if(page == 0)
			{
				// Previous is hidden again once the first page is shown.
				findViewById(R.id.Button05).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	//Animations
	private Animation inFromRightAnimation() 
	{
		// The new page starts one parent width to the right (+1.0) and slides to its place over
		// 500 ms while speeding up. next() pairs this with outToLeft, and previous() uses the
		// mirrored pair.
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		);

		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() 
	{
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() 
	{
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() 
	{
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	
	// The index of the current day for the current workout (used for going back to the right workout)
	static String sCurrWI = "10";
	
	// Gesture listener
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) 
    {
		// Only the first prediction is considered, and only when its score is above 1.0.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) 
        {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) 
            {
                String action = prediction.name;
                if ("action_delete".equals(action)) 
                {
                }
            }
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Item ids map to actions in onOptionsItemSelected: 1 History, 2 Log A Set, 3 Pause/Exit,
		// 4 Previous, 5 Next. Previous is offered only for a workout.
		if(w != null) menu.add(0, 4, 0, "Previous"); 
		menu.add(0, 5, 0, "Next");
		menu.add(0, 1, 0, "History");
		menu.add(0, 2, 0, "Log A Set");
		menu.add(0, 3, 0, "Pause/Exit");
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it opens. While a workout's start page is showing it stays
		// empty. start is null for a single exercise, which never assigns it, and after Start is
		// pressed.
		menu.clear();
		if(start == null || start.getVisibility() == View.GONE)
		{
			if(w != null) menu.add(0, 4, 0, "Previous"); 
			menu.add(0, 5, 0, "Next");
			menu.add(0, 1, 0, "History");
			menu.add(0, 2, 0, "Log A Set");
			menu.add(0, 3, 0, "Pause/Exit");
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	public void logASet()
	{
		// dStop stops the onPause caused by opening LogSet from calling finshWorkout. LogSet gets
		// the exercise, or the current workout exercise together with the workout.
		dStop = true;
		Intent i = new Intent(this, LogSet.class);
		if(e != null)
		{
			i.putExtra("Package", e);
		}
		else
		{
	 		i.putExtra("Package", mExercises.get(page));
	 		i.putExtra("Workout", w);
		}
 		this.startActivity(i);
	}
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any exception from these actions is swallowed, and the method returns false for every
		// item.
		try
		{
			switch (item.getItemId()) 
			{
			case 1:
				this.history();
			    break;
			case 2:
				this.logASet();
				break;
			case 3:
				// Mirrors the Pause button: stop the clock, build the pause dialog, then make its
				// container visible and clickable.
				timer.cancel();
				PausePage();
				pause.setVisibility(View.VISIBLE);
				pause.setClickable(true);
				break;
			case 4:
				this.previous();
				break;
			case 5:
				this.next();
			}
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	
}
