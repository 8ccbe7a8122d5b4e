package com.talvavio.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Shows one line of its text and hands the rest to its OverFlowLayout as a new row.
 */
public class overFlowTextBox extends TextView{
	OverFlowLayout lay;
	boolean flow = true;
	
	public overFlowTextBox(Context context) {
		super(context);
	}
	public void setOverFlowLayout(OverFlowLayout l) {
		this.lay = l;
	}

	// Returns the leading words of the text that fit on one line
	public String breaktext(){
		
		String s = getText().toString();
		String string = "";
		String[] strings = s.split(" ");
		boolean canbreak = true;
		int i = 0;
		while(canbreak && i < strings.length){
			String temp = string + strings[i++] + " ";
			Paint paint = getPaint();
			// Leaves 25 px of the width unused. The +1 accepts a word whose trailing space alone
			// doesn't fit: "go home " is 8 chars, so 7 fitting still passes. The first word is
			// always taken, even when it is wider than the box, so every row uses up some text.
			int charused = paint.breakText(temp, 0, temp.length(), true, getWidth()-25, null);
			if(charused+1 < temp.length() && string.length() > 0){
				canbreak = false;
			}
			else{
				string = temp;
			}
		}
		return string;
	}
	
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		// Splits once, on the first draw, when getWidth is known. lay must be set by then.
		if (flow){
			String s = breaktext();
			lay.setCharSequence(getText().toString().replaceFirst(Pattern.quote(s.trim()), "").trim());
			lay.setupTextBox();
			this.setText(s);
			flow = false;
		}

		super.onDraw(canvas);
	}
}
