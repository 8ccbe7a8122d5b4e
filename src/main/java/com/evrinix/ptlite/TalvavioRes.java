/*
 * Exposes instances of the generated R resource classes through four static fields.
 */
package com.evrinix.ptlite;

public class TalvavioRes {
	public static final R.styleable styleable = new R.styleable();
	public static final R.layout layout = new R.layout();
	public static final R.drawable drawable = new R.drawable();
	public static final R.id id = new R.id();
}
