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

/**
 * Screen whose images come from private files refreshed at creation; if a download or a file
 * fails, the layout keeps its default backgrounds.
 */
public class Promo extends Activity {
	
	Promo me = this;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The download runs before setContentView on the calling thread, so the layout is shown
        // only after all three requests finish or one of them fails.
        executePromoUpdate();
        
        setContentView(R.layout.promo);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        OnPressButton moreButtonA = (OnPressButton)findViewById(R.id.PromoMorePressButtona);
        
        moreButtonA.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	//Flurry
		    	FlurryAgent.onStartSession(me, TalvavioModuleController.sharedInstance(me).getFlurryAppKey());
		    	// The two buttons differ only in this event name, which tells the scrolling button
		    	// from the bottom one.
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
        
        LinearLayout promoImgTop = (LinearLayout)findViewById(R.id.promoimgtop);
        LinearLayout promoImgBot = (LinearLayout)findViewById(R.id.promoimgbot);
        LinearLayout promoMoreButtonScroll = (LinearLayout)findViewById(R.id.promomorebuttonscroll);
        LinearLayout promoMoreButton = (LinearLayout)findViewById(R.id.promomorebutton);
        
        // Each image has its own try, so a missing top file does not stop the bottom one from
        // loading.
        try {
        	promoImgTop.setBackgroundDrawable(
        		Drawable.createFromStream(
        			openFileInput("promotopz.png"),
        			"promotopz.png"
        		)
        	);
        
        } catch(Exception e) {
        	//fail silently
        }
        
        try {
        	promoImgBot.setBackgroundDrawable(
	        	Drawable.createFromStream(
	        		openFileInput("promobotz.png"),
	        		"promobotz.png"
	        	)
	        );
	        
	        } catch(Exception e) {
	        	//fail silently
	        }
       
        // Both more-button backgrounds share one try, so if the first fails the second is skipped
        // too.
        try {
        	
        	promoMoreButtonScroll.setBackgroundDrawable(
		    	Drawable.createFromStream(
		    		openFileInput("promomorebuttonz.png"),
		    		"promomorebuttonz.png"
		    	)
		    );
        	
        	// The file is opened a second time because one stream can be decoded only once.
        	promoMoreButton.setBackgroundDrawable(
		    	Drawable.createFromStream(
		    		openFileInput("promomorebuttonz.png"),
		    		"promomorebuttonz.png"
		    	)
		    );
        
        } catch(Exception e) {
        	//fail silently
        }
         
    }
    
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
    
	private void executePromoUpdate() {
		try {
			// One timestamp is added to all three URLs, so every request has a new query string
			// and is not served from a cache.
			long tToken = System.currentTimeMillis();
			
			//Get top photo
			URL url = new URL("http://cdn.promo-host.example/promo/promotopz.png" + "?t=" + tToken);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            InputStream inputStream = conn.getInputStream();
            // The file is opened only after getInputStream succeeds, so an unreachable server
            // leaves the previous image in place.
            OutputStream out = openFileOutput("promotopz.png", MODE_PRIVATE);
            
            byte buf[] = new byte[1024];
            int len;
            
            // read returns -1 at end of stream; copying stops on any count not above zero.
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            
            //bot photo
            URL urlbot = new URL("http://cdn.promo-host.example/promo/promobotz.png" + "?t=" + tToken);
            conn = urlbot.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            inputStream = conn.getInputStream();
            out = openFileOutput("promobotz.png", MODE_PRIVATE);
            
            buf = new byte[1024];
            
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            
            //more button
            URL urlmorebutton = new URL("http://cdn.promo-host.example/promo/promomorebuttonz.png" + "?t=" + tToken);
            conn = urlmorebutton.openConnection();
            conn.setRequestProperty("Content-Language","en-US");
            conn.setRequestProperty("User-Agent","Mobile/Safari");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            
            inputStream = conn.getInputStream();
            out = openFileOutput("promomorebuttonz.png", MODE_PRIVATE);
            
            buf = new byte[1024];
            
            while( (len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            
            out.close();
            inputStream.close();
            
		} catch(Exception e) {
			//fail silently
		}
	}
    
}
