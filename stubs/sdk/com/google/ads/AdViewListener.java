/*
 * Stand-in for the ad SDK's listener interface (the ad service can't be had here).
 */
package com.google.ads;

public interface AdViewListener {

	void onStartFetchAd();

	void onFinishFetchAd();

	void onAdFetchFailure();

	void onClickAd();
}
