/*
 * Holds a context and two layouts passed to the constructor; unload drops the context and reload
 * sets a new one, while init returns false without using its handler.
 */
package com.evrinix.ptlite;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public class CircuitSets {
	
	//MAIN LAYOUT IS WHERE WE SHOW WORKOUT
	LinearLayout main;
	
	LinearLayout back;
	
	Context context;
	
	
	public CircuitSets(Context c, LinearLayout m, LinearLayout b){
		context = c;
		back = b;
		main = m;
	}
	
	public boolean init(Handler h){
		return false;
	}
	
	public void unload(){
		context = null;
	}
	
	public void reload(Context c){
		context = c;
	}
	
}
