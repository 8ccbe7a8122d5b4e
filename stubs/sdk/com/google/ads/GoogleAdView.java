/*
 * Stand-in for the ad SDK's ad view (the ad service can't be had here). It has no ads to give:
 * showAds tells the listener that the fetch started, builds the request's parameters, then reports
 * a failure and the end of the fetch.
 */
package com.google.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class GoogleAdView extends View {

	private AdViewListener listener;

	public GoogleAdView(Context context) {
		super(context);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void showAds(AdSpec spec) {
		if (listener != null)
			listener.onStartFetchAd();
		Log.i("GoogleAdView", "no ad for " + spec.generateParameters(getContext()));
		if (listener != null) {
			listener.onAdFetchFailure();
			listener.onFinishFetchAd();
		}
	}
}
