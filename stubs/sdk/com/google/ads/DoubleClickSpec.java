/*
 * Stand-in for the ad SDK's DoubleClick request (the ad service can't be had here): it turns its
 * key, size profile and custom size into request parameters.
 */
package com.google.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DoubleClickSpec extends AdSpec {

	public enum SizeProfile { S, M, L, XL }

	private final String keyname;
	private SizeProfile sizeProfile = SizeProfile.M;
	private String customSize;

	public DoubleClickSpec(String keyname) {
		this.keyname = keyname;
	}

	public void setSizeProfile(SizeProfile sizeProfile) {
		this.sizeProfile = sizeProfile;
	}

	public void setCustomSize(int width, int height) {
		this.customSize = width + "x" + height;
	}

	@Override
	public List<Parameter> generateParameters(Context context) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("k", keyname));
		parameters.add(new Parameter("sp", sizeProfile.name()));
		if (customSize != null)
			parameters.add(new Parameter("sz", customSize));
		return parameters;
	}
}
