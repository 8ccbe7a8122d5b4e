package com.talvavio.aae;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

import java.util.Date;
import java.util.HashMap;

/**
 * Base activity: subclasses set FLURRY_EVENT and may override getFlurryEventParameters to log an
 * event on every resume.
 */
public class TalvavioActivity extends Activity{
	public String FLURRY_EVENT = null;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Analytics errors are swallowed so they never interrupt the lifecycle call.
		try{
			FlurryAgent.onStartSession(this, TalvavioModuleController.sharedInstance(this).getFlurryAppKey());
		}catch(Throwable t){}
	}

	@Override
	public void onStop() 
	{
		super.onStop();

		try{
			FlurryAgent.onEndSession(this);
		}catch(Throwable t){}
	}



	public void onResume() {
		super.onResume();

		// A null or empty event name logs nothing.
		if((FLURRY_EVENT != null) && (FLURRY_EVENT.compareTo("")!=0)) {
			if (getFlurryEventParameters() == null) {
				try{
					FlurryAgent.onEvent(FLURRY_EVENT);
				}catch(Throwable t){}
			}
			else {
				try{
					FlurryAgent.onEvent(FLURRY_EVENT, getFlurryEventParameters());
				}catch(Throwable t){}
			}
		}

		// Notifications support: check for alerts at most every 15 hours

		SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = mprefs.edit();

		Date now = new Date(); // get current date-time
		// 15 hours in milliseconds: 15 × 60 × 60 × 1000 = 54,000,000.
		long checkInterval = 15 * 60 * 60 * 1000L; 

		// get last alert get time
		Date last = new Date(mprefs.getLong("TalvavioModule_Time", now.getTime() - (2 * checkInterval))); // get last notification time

		// check if the interval has passed since the last notification check
		if (now.getTime() - last.getTime() > checkInterval) 
		{
			// With no stored time, the default is 30 hours ago, so the first resume always runs
			// the check.
			TalvavioModuleController.sharedInstance(this).processFileForAlerts();

			edit.putLong("TalvavioModule_Time", now.getTime());
		}


	}

	public void onPause() {
		super.onPause();

		// remember the time for the notification check

		SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = mprefs.edit();
		// The time is stamped on every pause, so the 15 hour interval counts from the last pause.
		edit.putLong("TalvavioModule_Time", new Date().getTime());
		edit.commit();


	}

	public HashMap<String, String> getFlurryEventParameters()
	{
		return null;
	}
}
