/*
 * Button that picks its background on every draw from its current state: pressed uses the press
 * resource, focused uses the focus resource, and idle is transparent or, for type 1, the old
 * resource. The resource ids come from the setters, so they should be set before the button is
 * shown.
 */
package com.talvavio.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrinix.ptlite.R;

public class OnPressButton extends Button {

	/* 0: transparent when idle
	 * 1: shows the "old" background when idle
	 * 2: transparent when idle, no focus background
	 */
	int type = 0;
	/**
	 * Default focus drawable, replaced by setFocus; type 2 never shows it.
	 */
	int focus = R.drawable.green;
	int old;
	int press;
	/**
	 * Only stored and returned by its accessors; drawing never reads it.
	 */
	int[] STag;
	
	public OnPressButton(Context context) {
		super(context);
	}
	
	public OnPressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setType(int i) {
		this.type = i;
	}
	
	public void setOld(int i) {
		this.old = i;
	}
	
	public void setFocus(int i) {
		this.focus = i;
	}
	
	public void setR(int r) {
		this.press = r;
	}	
	
	public void setSTag(int[] i) {
		this.STag = i;
	}

	public int[] getSTag() {
		return this.STag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pressed is checked first, so a focused button that is pressed shows the press
		// background.
		if (isPressed()) {
			setBackgroundColor(Color.TRANSPARENT);
			// With press left at 0 (setR not called), the pressed state shows no background.
			setBackgroundResource(press);
		} else if (isFocused()) {
			// With type 2 this branch changes nothing, so the background set by the last draw
			// stays.
			if (type != 2) {
				setBackgroundColor(Color.TRANSPARENT);
				setBackgroundResource(focus);
			}
        } else {
        	if (type == 0 || type == 2) {
        		setBackgroundColor(Color.TRANSPARENT);
        	} else if (type == 1) {
        		setBackgroundColor(Color.TRANSPARENT);
    			setBackgroundResource(old);
        	}
        	
        }
		super.onDraw(canvas);
	}
}
