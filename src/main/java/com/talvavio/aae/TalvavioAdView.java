/*
 * Embeds a GoogleAdView that stays hidden until a DoubleClick ad loads, and sends full-screen ad
 * types to TalvavioAdActivity instead of showing them inline. The ad type comes from the adType
 * XML attribute or from setAdType, and onLayout triggers the single automatic request through
 * makeProperAd. The listener callbacks share the isAdLoadSuccessful flag: a fetch start sets it, a
 * failure clears it, and the finish callback shows the ad only if it is still set. Nothing is
 * requested while TalvavioModuleController reports the device offline.
 */
package com.talvavio.aae;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.evrinix.ptlite.R;

/**
 * Banner view that requests its ad on the first layout pass. Full-screen types open
 * TalvavioAdActivity instead.
 */
public class TalvavioAdView extends LinearLayout implements AdViewListener {

	/**
	 * Indexed by the adType attribute value, so its order must match the enum's: 0 is BANNER, 2 is
	 * FULL_SCREEN_PORTRAIT, and valid values are 0 to 5.
	 */
	private static final AdType[] adTypes = {AdType.BANNER, AdType.BANNER_TABLET, AdType.FULL_SCREEN_PORTRAIT, AdType.FULL_SCREEN_LANDSCAPE,AdType.FULL_SCREEN_PORTRAIT_TABLET, AdType.FULL_SCREEN_LANDSCAPE_TABLET};
	private GoogleAdView ad;
	private AdType adType = AdType.BANNER;
	private boolean isAdLoadSuccessful = true;
	private boolean first = true;
	/**
	 * The types of ads this view can request.
	 */
	public enum AdType
	{
		/**
		 * A 320x50 px banner ad.
		 */
		BANNER,
		/**
		 * Requested as 728x90 by makeProperAd.
		 */
		BANNER_TABLET,
		/**
		 * A 320x480 px AdType for full screen ads.
		 */
		FULL_SCREEN_PORTRAIT,
		
		FULL_SCREEN_LANDSCAPE,
		
		FULL_SCREEN_PORTRAIT_TABLET,
		
		FULL_SCREEN_LANDSCAPE_TABLET
	};
	
	
	private String doubleClickKey = "YOUR_DOUBLECLICK_AD_UNIT";
	
	/**
	 * Initialized after the LinearLayout constructor returns and before createUI runs, so
	 * getContext is already set.
	 */
	TelephonyManager tM = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);;
	
	
	public TalvavioAdView(Context context) {
		super(context);
		createUI(context);
	}

	
	public TalvavioAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createUI(context);
		
		TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.AdView);
		// -1 means the attribute is absent, which keeps the BANNER default.
		int adTypeIndex = styles.getInt(R.styleable.AdView_adType, -1);
		
		if(adTypeIndex > -1){
			
			setAdType(adTypes[adTypeIndex]);
			
		}
		
		styles.recycle();
		
		
	}
	
	private void createUI(Context mContext){
		doubleClickKey = TalvavioModuleController.sharedInstance(getContext()).getDoubleClickId();

		ad = new GoogleAdView(mContext);
		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		ad.setLayoutParams(params);

		addView(ad);
		
		ad.setVisibility(View.GONE);		
	}
	
	public void setAdType(AdType inType){
		adType = inType;
	}
	
	public void makeProperAd(){
		// Hidden first so an earlier ad is not shown while the new one loads.
		ad.setVisibility(View.GONE);
		String uVal = null;
		if(tM != null)
			uVal = tM.getDeviceId();
		if(adType == AdType.FULL_SCREEN_LANDSCAPE 
				|| adType == AdType.FULL_SCREEN_PORTRAIT 
				|| adType == AdType.FULL_SCREEN_LANDSCAPE_TABLET 
				|| adType == AdType.FULL_SCREEN_PORTRAIT_TABLET){
			// full screen ads are shown in their own activity
			
			if(TalvavioModuleController.isOnline(getContext())){
				Intent intent = new Intent(getContext(), TalvavioAdActivity.class);
				intent.putExtra("AdType", adType);
				intent.putExtra("DoubleClickKey", doubleClickKey);
				// uVal is null when no device id is available; the activity then adds no u
				// parameter.
				intent.putExtra("uVal", uVal);
				getContext().startActivity(intent);
			}
		}else{
		
			if(TalvavioModuleController.isOnline(getContext())){
				ad.setAdViewListener(this);
			String keyname = null;
							
				// BANNER_TABLET is the only other inline type here, so it gets 728x90.
				if(adType == AdType.BANNER)
					keyname =  String.format("%s;sz=%dx%d", doubleClickKey,320, 50);
				else
					keyname =  String.format("%s;sz=%dx%d", doubleClickKey,728, 90);
				
				TalvavioDoubleClickSpec myDoubleClickSpec = new TalvavioDoubleClickSpec(keyname);
				myDoubleClickSpec.setSizeProfile(DoubleClickSpec.SizeProfile.XL);

				// add telephone device ID to sync ads on modules from same device- may not always be available
				if(uVal != null){ // can be null
					myDoubleClickSpec.addParameter("u", uVal);
				}
				
				if(adType == AdType.BANNER){
					myDoubleClickSpec.setCustomSize(320, 50);
				}else{
					myDoubleClickSpec.setCustomSize(728, 90);
				}
			
			
				// Reset before the request so a failure on an earlier ad does not keep this one
				// hidden.
				isAdLoadSuccessful = true;
				ad.showAds(myDoubleClickSpec);
			}
		}
	}

	@Override
	public void onAdFetchFailure() {
		isAdLoadSuccessful = false;
	}
	

	/**
	 * A click triggers a fresh request, hiding the clicked ad until the next one loads.
	 */
	@Override
	public void onClickAd() {
		// Replace the ad when clicked
		makeProperAd();
	}

	@Override
	public void onFinishFetchAd() {
		if (isAdLoadSuccessful) {
			ad.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStartFetchAd() {
		isAdLoadSuccessful = true;
	}
	
	// request the first ad on the first layout pass
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
         // first limits the automatic request to one layout pass; later layouts and resizes fetch
         // nothing.
         if (first) {
             first = false;
             makeProperAd();
         }
         super.onLayout (changed, left, top, right, bottom);
     } 

	
}
