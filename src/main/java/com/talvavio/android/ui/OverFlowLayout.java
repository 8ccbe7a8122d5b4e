/*
 * Stacks bold text rows, each added by setupTextBox from the pending sequence. On its first draw,
 * an overFlowTextBox keeps the words that fit on one line. It passes the rest back through
 * setCharSequence and setupTextBox, so rows chain until no text is left. setCharSequence must come
 * before setupTextBox, because a null sequence throws.
 */
package com.talvavio.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

public class OverFlowLayout  extends RelativeLayout{
	
	CharSequence seq;
	/**
	 * Holds the id of the next row and selects its layout: 101 for the first row, 102 for the
	 * second, 103 and up for later rows.
	 */
	int k = 101;
	/**
	 * Most recently added row, used as the anchor for the BELOW rule.
	 */
	View last = null;
	
	public OverFlowLayout(Context context) {
		super(context);
	}
	public void setCharSequence(CharSequence s){
		this.seq=s;
	}
	public void setupTextBox(){
		
		// An empty remainder adds no row and leaves k unchanged, which ends the chain.
		if (seq.length()>0) {
			if (k == 101) {
				overFlowTextBox over = new overFlowTextBox(getContext());
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row is placed to the right of the sibling view with id 666.
				lp2.addRule(RelativeLayout.RIGHT_OF, 666);
				lp2.setMargins(5, 0, 0, 0);
				over.setLayoutParams(lp2);
				over.setOverFlowLayout(this);
				over.setTextSize(14);
				over.setId(k);
				over.setTypeface(null, Typeface.BOLD);
				over.setTextColor(Color.BLACK);
				last = over;
				addView(over);
				over.setText(seq);
			} else if (k == 102) {
				overFlowTextBox over = new overFlowTextBox(getContext());
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.BELOW, last.getId());
				lp2.addRule(RelativeLayout.RIGHT_OF, 666);
				lp2.setMargins(5, -3, 0, 0);
				over.setLayoutParams(lp2);
				over.setOverFlowLayout(this);
				over.setTextSize(14);
				over.setId(k);
				over.setTypeface(null, Typeface.BOLD);
				over.setTextColor(Color.BLACK);
				last = over;
				addView(over);
				over.setText(seq);
			} else {

				overFlowTextBox over = new overFlowTextBox(getContext());
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.BELOW, last.getId());
				// Rows after the second drop the RIGHT_OF rule, so they start at the left edge,
				// indented by 20 px of padding.
				over.setPadding(20, 0, 0, 0);
				lp2.setMargins(0,-3,0,0);
				over.setLayoutParams(lp2);
				over.setOverFlowLayout(this);
				over.setTextSize(14);
				over.setId(k);
				over.setTypeface(null, Typeface.BOLD);
				over.setTextColor(Color.BLACK);
				last = over;
				addView(over);
				over.setText(seq);
				
			}
			// Three rows get ids 101, 102 and 103, leaving k at 104.
			k++;
		}
	}
}
