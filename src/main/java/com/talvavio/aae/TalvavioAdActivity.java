/*
 * Full-screen interstitial ad screen: onCreate builds a dimmed layout with a centered GoogleAdView
 * and a close button pinned to its top-right corner, then makeProperAd requests a DoubleClick ad.
 * The fetch callbacks decide what follows. A successful fetch keeps the ad up for TIMEOUT seconds
 * on a Timer, after which TalvavioModuleController.startControllerG runs and the screen closes,
 * while a failed fetch does both at once. Tapping the ad or the close button cancels the timer and
 * only finishes.
 */
package com.talvavio.aae;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.evrinix.ptlite.R;
import com.talvavio.aae.TalvavioAdView.AdType;

import java.util.Timer;
import java.util.TimerTask;

public class TalvavioAdActivity extends Activity implements AdViewListener, View.OnClickListener{

	public static int TIMEOUT = 15; // seconds
	
	TalvavioAdView.AdType adType;
	String doubleClickKey = "YOUR_DOUBLECLICK_AD_UNIT";
	GoogleAdView ad;
	boolean failed = false;
	String uVal = null;
	/** Counts the ad's time on screen; closing by hand cancels it. */
	Timer timer;
	
	TalvavioAdActivity me = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView or Android throws, so both precede
		// the layout setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);

		uVal = this.getIntent().getStringExtra("uVal");
		
		// The loop below finds the enum whose ordinal matches FULL_SCREEN_PORTRAIT, so adType is
		// always that value and makeProperAd takes its 320x480 cases.
		int type = AdType.FULL_SCREEN_PORTRAIT.ordinal();
		
		doubleClickKey = TalvavioModuleController.sharedInstance(this).getDoubleClickId();

		for(AdType ad: AdType.values()){
			if(ad.ordinal() == type){
				adType = ad;
			}
		}


		RelativeLayout layout = new RelativeLayout(this);
		
		LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		layout.setLayoutParams(par1);

		setContentView(layout);
		// Alpha 178 of 255 gives black at about 70% opacity behind the ad.
		layout.setBackgroundColor(Color.argb(178, 0, 0, 0));
		
		ad = new GoogleAdView(this);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		
		ad.setLayoutParams(params2);
		// Id 100 lets the close button's ALIGN_TOP and ALIGN_RIGHT rules anchor to the ad.
		ad.setId(100);
		layout.addView(ad);
		
		
		Button button = new Button(this);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, 100);
		params.addRule(RelativeLayout.ALIGN_RIGHT, 100);
		params.setMargins(0, 5, 5, 0);
		button.setLayoutParams(params);
		layout.addView(button);
		
		button.setOnClickListener(this);
		button.setBackgroundResource(R.drawable.closebutton);
		makeProperAd();	
	}

	public void makeProperAd(){
		
		ad.setAdViewListener(this);
		
		String keyname = null;
		switch(adType){
		case FULL_SCREEN_PORTRAIT:
			// For the portrait case this yields the key followed by ;kw=interstitial;sz=320x480.
			keyname = String.format("%s;kw=interstitial;sz=%dx%d", doubleClickKey,320, 480);
			break;
		case FULL_SCREEN_LANDSCAPE:
			keyname = String.format("%s;kw=interstitial;sz=%dx%d", doubleClickKey,480, 320);
			break;
		case FULL_SCREEN_PORTRAIT_TABLET:
			keyname = String.format("%s;kw=interstitial;sz=%dx%d", doubleClickKey,768, 1024);
			break;
		case FULL_SCREEN_LANDSCAPE_TABLET:
			keyname = String.format("%s;kw=interstitial;sz=%dx%d", doubleClickKey,1024, 768);
			break;
		default:
			// default 
			keyname =  String.format("%s;kw=interstitial;sz=%dx%d", doubleClickKey,320, 480);
			break;
		}
		
		TalvavioDoubleClickSpec myDoubleClickSpec = new TalvavioDoubleClickSpec(keyname);
		myDoubleClickSpec.setSizeProfile(DoubleClickSpec.SizeProfile.XL);

		// add telephone device ID to sync ads on modules from same device- may not always be available
		if(uVal != null){ // can be null
		
			myDoubleClickSpec.addParameter("u", uVal);
			
		}
		
		// The custom size repeats the width and height chosen for the key string, so the two
		// switches must stay in step.
		switch(adType){
		case FULL_SCREEN_PORTRAIT:
			myDoubleClickSpec.setCustomSize(320, 480);
			break;
		case FULL_SCREEN_LANDSCAPE:
			myDoubleClickSpec.setCustomSize(480, 320);
			break;
		case FULL_SCREEN_PORTRAIT_TABLET:
			myDoubleClickSpec.setCustomSize(768, 1024);
			break;
		case FULL_SCREEN_LANDSCAPE_TABLET:
			myDoubleClickSpec.setCustomSize(1024, 768);
			break;
		default:
			// default 
			myDoubleClickSpec.setCustomSize(320, 480);
			break;
		}
		
		
		ad.showAds(myDoubleClickSpec);
	}

	@Override
	public void onAdFetchFailure() {
		// Read by onFinishFetchAd to skip the on-screen wait.
		failed = true;
	}

	@Override
	public void onClickAd() {
		// timer is still null if the fetch has not finished, so it is checked first.
		if(timer != null)
			timer.cancel();
		this.finish();
	}

	@Override
	public void onFinishFetchAd() {
		if(!failed){
			// keep the ad on screen for TIMEOUT seconds, then continue
			timer = new Timer();
			TimerTask task = new TimerTask(){
			
				@Override
				public void run() {
					TalvavioModuleController.startControllerG(me);
					me.finish();
					// ends the timer's thread
					timer.cancel();
				}
			
			};
			
			// TIMEOUT * 1000 gives 15 × 1000 = 15,000 ms; the task then runs on the Timer's own
			// thread, not the UI thread.
			timer.schedule(task, TIMEOUT * 1000);
		}else{
			TalvavioModuleController.startControllerG(this);
			this.finish();
		}
	}

	@Override
	public void onStartFetchAd() {
		
	}

	@Override
	public void onClick(View v) {
		if(timer != null)
			timer.cancel();
		this.finish();
	}
}
