/*
 * Extends the ad request spec so callers can attach extra name/value parameters.
 * generateParameters copies the parent's parameters into a new list and appends the added ones in
 * insertion order.
 */
package com.talvavio.aae;

import android.content.Context;

import com.google.ads.AdSpec;
import com.google.ads.DoubleClickSpec;

import java.util.ArrayList;
import java.util.List;

public class TalvavioDoubleClickSpec extends DoubleClickSpec {

	/**
	 * Filled by addParameter; duplicate names are kept as separate entries.
	 */
	private List<AdSpec.Parameter> additionalParameters = new ArrayList<AdSpec.Parameter>();
	
	public TalvavioDoubleClickSpec(String keyname) {
		super(keyname);
	}

	public void addParameter(String name, String value) {
		additionalParameters.add(new AdSpec.Parameter(name,value));
	}
	
	@Override
	public List<AdSpec.Parameter> generateParameters(Context context) {
		List<AdSpec.Parameter> result = new ArrayList<AdSpec.Parameter>(super.generateParameters(context));
		for (AdSpec.Parameter p : additionalParameters) result.add(p);
		return result;
	}
}
