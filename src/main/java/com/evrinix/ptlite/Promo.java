/*
 * Shows a promotion page with two buttons that open the same web page, and four layouts whose
 * backgrounds come from downloaded images. Each button click records its own analytics event
 * inside a session that is opened and closed around that click. onCreate starts a background
 * thread that downloads three images into private files and then posts showImages to the UI
 * thread. showImages decodes whatever files are stored at that moment, so after a failed download
 * the images from an earlier successful run are shown. If no file has ever been stored, the
 * layouts keep their default look. The options menu starts another screen and finishes this one.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.talvavio.aae.TalvavioModuleController;
import com.talvavio.android.ui.OnPressButton;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Promo extends Activity {
	
	/**
	 * Holds the activity for the click listeners, where `this` refers to the listener.
	 */
	Promo me = this;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.promo);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton moreButtonA = (OnPressButton)findViewById(R.id.PromoMorePressButtona);
        
        moreButtonA.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	//Flurry
		    	FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		    	// The event name tells the two buttons apart; the scroll button logs this one and
		    	// the bottom button logs GETMORE_BOT_CLICKED.
		    	FlurryAgent.onEvent("GETMORE_SCROLL_CLICKED");
		    	
		    	//Action
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trainer-app.example/android"));
		    	startActivity(browserIntent);
		    	
		    	//Flurry
		    	FlurryAgent.onEndSession(me);
		    }
        });
        
        OnPressButton moreButtonB = (OnPressButton)findViewById(R.id.PromoMorePressButtonb);
        
        moreButtonB.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	//Flurry
		    	FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		    	FlurryAgent.onEvent("GETMORE_BOT_CLICKED");
		    	
		    	//Action
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trainer-app.example/android"));
		    	startActivity(browserIntent);
		    	
		    	//Flurry
		    	FlurryAgent.onEndSession(me);
		    }
        });
        
        final LinearLayout promoImgTop = (LinearLayout)findViewById(R.id.promoimgtop);
        final LinearLayout promoImgBot = (LinearLayout)findViewById(R.id.promoimgbot);
        final LinearLayout promoMoreButtonScroll = (LinearLayout)findViewById(R.id.promomorebuttonscroll);
        final LinearLayout promoMoreButton = (LinearLayout)findViewById(R.id.promomorebutton);
        
        // The download runs on its own thread while the layout shows its defaults; the files are
        // then shown on the UI thread, whether or not the requests succeeded.
        final Runnable showImages = new Runnable() {
        	public void run() {
        		try {
        			// Each image has its own try block, so a missing or unreadable file skips only
        			// that layout.
        			InputStream in = openFileInput("promotopz.png");
        			promoImgTop.setBackgroundDrawable(
        				Drawable.createFromStream(
        					in,
        					"promotopz.png"
        				)
        			);
        			in.close();
        
        		} catch(Exception e) {
        			//fail silently
        		}
        
        		try {
        			InputStream in = openFileInput("promobotz.png");
        			promoImgBot.setBackgroundDrawable(
			        	Drawable.createFromStream(
			        		in,
			        		"promobotz.png"
			        	)
			        );
        			in.close();
        
			        } catch(Exception e) {
			        	//fail silently
			        }
       
        		try {
        	
        			// Both button layouts use the same file, and each is decoded from a newly
        			// opened stream because the first stream has already been read to its end.
        			InputStream in = openFileInput("promomorebuttonz.png");
        			promoMoreButtonScroll.setBackgroundDrawable(
				    	Drawable.createFromStream(
				    		in,
				    		"promomorebuttonz.png"
				    	)
				    );
        			// These two layouts share one try block, so if the first decode or close
        			// fails, the second layout is not set either.
        			in.close();
        	
        			in = openFileInput("promomorebuttonz.png");
        			promoMoreButton.setBackgroundDrawable(
				    	Drawable.createFromStream(
				    		in,
				    		"promomorebuttonz.png"
				    	)
				    );
        			in.close();
        
        		} catch(Exception e) {
        			//fail silently
        		}
        	}
        };
        
        new Thread() {
        	public void run() {
        		// The download runs off the UI thread, and runOnUiThread then hands the view
        		// updates back to it. Because executePromoUpdate catches every exception,
        		// showImages is posted whether or not the download succeeds.
        		executePromoUpdate();
        		runOnUiThread(showImages);
        	}
        }.start();
         
    }
    
    /**
     * Same menu as the logs screen, plus item 4, which opens ViewLog.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,1,0,  "Home");
		menu.add(0,2,0,  "Workouts");
		menu.add(0,3,0,  "Diet Plan");
		menu.add(0,4,0,  "Logs");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case 1:
			Intent myIntent1 = new Intent(this, WorkoutsN.class);
			startActivity(myIntent1);
			finish();
			break;
		case 2:
			Intent myIntent3 = new Intent(this, WorkoutListing.class);
			startActivity(myIntent3);
			finish();
			break;
		case 3:
			Intent myIntent2 = new Intent(this, DietDayListing.class);
			startActivity(myIntent2);
			finish();
			break;
		case 4:
			Intent myIntent4 = new Intent(this, ViewLog.class);
			startActivity(myIntent4);
			finish();
			break;
		}
		
		return false;
	}
    
	/**
	 * Downloads the top, bottom and button images in that order. An exception at any step skips
	 * the remaining downloads, but images already renamed into place stay.
	 */
	private void executePromoUpdate() {
		try {
			// The current time in milliseconds goes into each URL as a t parameter, so every
			// request URL differs. Together with setUseCaches(false), this asks for a fresh copy
			// rather than a cached one.
			long tToken = System.currentTimeMillis();
			
			//Get top photo
			URL url = new URL("http://cdn.promo-host.example/promo/promotopz.png" + "?t=" + tToken);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            InputStream inputStream = conn.getInputStream();
            // Each image is written to a ".part" file that replaces the previous image only once
            // it is complete, so a failed download leaves the previous image in place.
            OutputStream out = openFileOutput("promotopz.png.part", MODE_PRIVATE);
            
            byte buf[] = new byte[1024];
            int len;
            
            // The loop copies in chunks of up to 1024 bytes and stops when read returns -1 at the
            // end of the stream. For example, a 2500-byte body might arrive as 1024, 1024 and 452
            // bytes.
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            // The rename happens only after both streams are closed, so the name read by
            // showImages never points at a partly written file.
            getFileStreamPath("promotopz.png.part").renameTo(getFileStreamPath("promotopz.png"));
            
            //bot photo
            URL urlbot = new URL("http://cdn.promo-host.example/promo/promobotz.png" + "?t=" + tToken);
            // The connection, stream and length variables are reused, and each image goes through
            // the same request, copy and rename steps.
            conn = urlbot.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            inputStream = conn.getInputStream();
            out = openFileOutput("promobotz.png.part", MODE_PRIVATE);
            
            buf = new byte[1024];
            
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            getFileStreamPath("promobotz.png.part").renameTo(getFileStreamPath("promobotz.png"));
            
            //more button
            URL urlmorebutton = new URL("http://cdn.promo-host.example/promo/promomorebuttonz.png" + "?t=" + tToken);
            conn = urlmorebutton.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            inputStream = conn.getInputStream();
            out = openFileOutput("promomorebuttonz.png.part", MODE_PRIVATE);
            
            buf = new byte[1024];
            
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            // The button image is the last download; if an earlier one failed, this line is never
            // reached.
            getFileStreamPath("promomorebuttonz.png.part").renameTo(getFileStreamPath("promomorebuttonz.png"));
            
		} catch(Exception e) {
			//fail silently
		}
	}
    
}
