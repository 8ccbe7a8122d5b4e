/*
 * Splash screen shown at launch. On the first run, and again on each launch until a run succeeds,
 * it creates two databases and sets device state, then records a "load" preference so later
 * launches skip that work. It then fades in an image, clears LinearLayout1 after two seconds and,
 * after three, either opens WorkoutsM or, if any setup step failed, shows a dialog that closes the
 * app. The stopped and handOffDue flags hold that hand-off while the activity is in the
 * background.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class Workouts extends Activity {

	ImageView img1;
	ImageView img2;
	ImageView img3;
	LinearLayout lay;
	Timer t;
	final Handler mHandler = new Handler();
	Workouts w=this;
	/**
	 * Cleared by any failed setup step in onCreate; it decides between starting WorkoutsM and
	 * showing the space dialog.
	 */
	boolean appSpaceOK = true;
	/** Set while the splash is stopped; a hand-off that comes due then waits for onRestart. */
	boolean stopped = false, handOffDue = false;
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// Nothing more happens once the user has left with Back.
			if(isFinishing())
				return;
			if(stopped) {
				handOffDue = true;
				return;
			}
			if(appSpaceOK) {
				Intent m = new Intent(w,WorkoutsM.class);
				// Finishing the splash means Back from WorkoutsM does not return to it.
				startActivity(m);
				finish();
			} else {
				// Any setup failure leads here; Close finishes the splash.
				new AlertDialog.Builder(w)
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setTitle("Not enough space.")
				        .setMessage("This application needs 2 MB to create the workout databases. Please move app to SD Card or free up some device memory and relaunch.")
				        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {

				                w.finish();

				            }
				        })
				        .show();
			}
		}
	};

	final Runnable addimg1 = new Runnable() {

		public void run() {
			AlphaAnimation animation = new AlphaAnimation(
					0.0f, 1.0f);
			animation.setDuration(1000);
			animation
					.setAnimationListener(new AnimationListener() {

						public void onAnimationEnd(
								Animation animation) {
							img1.setVisibility(ViewGroup.VISIBLE);
						}

						public void onAnimationRepeat(
								Animation animation) {

						}

						public void onAnimationStart(
								Animation animation) {

						}
					});
			img1.startAnimation(animation);
		}
	};

	final Runnable addimg2 = new Runnable() {

		public void run() {
			AlphaAnimation animation = new AlphaAnimation(
					0.0f, 1.0f);
			animation.setDuration(1000);
			animation
					.setAnimationListener(new AnimationListener() {

						public void onAnimationEnd(
								Animation animation) {
							img2.setVisibility(ViewGroup.VISIBLE);
						}

						public void onAnimationRepeat(
								Animation animation) {

						}

						public void onAnimationStart(
								Animation animation) {

						}
					});
			img2.startAnimation(animation);
		}
	};

	final Runnable addimg3 = new Runnable() {

		public void run() {
			AlphaAnimation animation = new AlphaAnimation(
					0.0f, 1.0f);
			// Fades img3 in over three seconds; onAnimationEnd then sets it VISIBLE.
			animation.setDuration(3000);
			animation
					.setAnimationListener(new AnimationListener() {

						public void onAnimationEnd(
								Animation animation) {
							img3.setVisibility(ViewGroup.VISIBLE);
						}

						public void onAnimationRepeat(
								Animation animation) {

						}

						public void onAnimationStart(
								Animation animation) {

						}
					});
			img3.startAnimation(animation);
		}
	};

	final Runnable addlay = new Runnable() {

		public void run() {
			lay.setVisibility(ViewGroup.VISIBLE);
		}
	};

	final Runnable remove = new Runnable() {

		public void run() {
			LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout1);
			layout.removeAllViews();
			// Cancelling t here is safe for the sequence: this is its later task, so both
			// scheduled tasks have already run.
			t.cancel();

		}
	};

	int one = 0;
	int two = 0;
	int three = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		
		SharedPreferences mprefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to false, so setup runs on a first launch. Because the flag is written only
		// when appSpaceOK stays true, setup also runs on every later launch until it succeeds.
		boolean load = mprefs.getBoolean("load", false);
		if (!load) {
			// Each step has its own try, so a failure in one step does not skip the later ones; it
			// only clears appSpaceOK.
			DataBaseHelper helper = new DataBaseHelper(this, "MH.sqlite");
			try{
			  helper.createDataBase();
			}catch (Exception e) {
				appSpaceOK = false;
			}
			helper.close();
			helper = new DataBaseHelper(this, "MHUser.sqlite");
			try{
			  helper.createDataBase();
			}catch (Exception e) {
				appSpaceOK = false;
			}
			helper.close();


			

			
			try{
				// Called on the MHUser.sqlite helper.
				helper.setAppStateForDevice();
			}catch (Exception e) {
				appSpaceOK = false;
			}

			if (appSpaceOK) {
				Editor ed = mprefs.edit();
				ed.putBoolean("load", true);
				// commit writes synchronously, before the UI below is built.
				ed.commit();
			}
		}
		setContentView(R.layout.anim);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// im and img3 are the same ImageView03, so this scale type applies to the image that fades
		// in.
		ImageView im = (ImageView) findViewById(R.id.ImageView03);
		im.setScaleType(ImageView.ScaleType.FIT_CENTER);

		img3 = (ImageView) findViewById(R.id.ImageView03);
		img3.setVisibility(ViewGroup.INVISIBLE);

		t = new Timer();

		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(addimg3);
			}
		};
		// Timeline from onCreate: the fade starts at 0 ms, LinearLayout1 is cleared at 2000 ms,
		// and the hand-off runs about 3000 ms in. The hand-off is posted from a separate thread
		// rather than from t, because t is cancelled by then.
		t.schedule(doAsynchronousTask, 0);

		TimerTask doAsynchronousTask1 = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(remove);
			}
		};
		t.schedule(doAsynchronousTask1, 2000);

		Thread th = new Thread() {

			public void run() {
				try {
					// An interrupt only shortens the wait; the hand-off is still posted.
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.post(mUpdateResults);
			}

		};

		th.start();

	}

	@Override
	protected void onStop() {
		// Read by mUpdateResults on the UI thread, the same thread that runs these lifecycle
		// callbacks.
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		stopped = false;
		// A hand-off that came due while the activity was stopped runs now, and only once, because
		// the flag is cleared first.
		if(handOffDue) {
			handOffDue = false;
			mHandler.post(mUpdateResults);
		}
	}

	public void Action() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout1);

	}
}
