/*
 * Stand-in for the ad SDK's ad view (the ad service can't be had here). It has no ads to give:
 * showAds tells the listener that the fetch started, builds the request's parameters, then reports
 * a failure and the end of the fetch. Only a test's own call sets fill, which makes the fetches
 * end without a failure, as when an (here empty) ad came back.
 */
package com.google.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class GoogleAdView extends View {

	private AdViewListener listener;
	public static boolean fill = false;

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
			if (!fill)
				listener.onAdFetchFailure();
			listener.onFinishFetchAd();
		}
	}
}
