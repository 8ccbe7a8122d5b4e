/*
 * Stand-in for the ad SDK's ad request description (the ad service can't be had here).
 */
package com.google.ads;

import android.content.Context;

import java.util.List;

public abstract class AdSpec {

	public abstract List<Parameter> generateParameters(Context context);

	public static class Parameter {
		private final String name;
		private final String value;

		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String toString() {
			return name + "=" + value;
		}
	}
}
