/*
 * Lists the stored sessions from DataBaseHelper.getSessions as tappable table rows, with each row
 * showing a title and a date. Tapping a row opens SessionReview for a result, and a long press
 * offers Delete, which removes the session and rebuilds the table. A result of 666 from a child is
 * passed upward by finishing with 666. A left-to-right fling also closes the screen.
 */
package com.evrinix.ptlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Sessions extends Activity implements View.OnCreateContextMenuListener {
    Sessions sess = this;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Row ids are indexes into this list, and both the click handler and the context menu depend
	 * on that. It is reloaded after each delete.
	 */
	ArrayList<Session> arr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sessions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener  = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		};
		
		GestureOverlayView g = (GestureOverlayView)findViewById(R.id.gestures);
		g.setGestureVisible(false);
		g.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
			
			@Override
			public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
				 gestureDetector.onTouchEvent(event);
			}
			
			@Override
			public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
			}
			
			@Override
			public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
				
			}
			
			@Override
			public void onGesture(GestureOverlayView overlay, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
			}
		});
		
		
		// The sessions must be loaded before createTable, which iterates over arr.
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		arr = dbh.getSessions();
		TableLayout table = (TableLayout)findViewById(R.id.TableLayout01);
		createTable(table);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) { 
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == 666){
    		Intent intent = new Intent();
			setResult(666, intent);
			this.finish();
    	}
	}
	public void previous(){
		this.finish();
	}
	/**
	 * Replaces the default Activity behaviour, which calls finish(), with an empty body, so a
	 * finish requested by a child does not close this activity.
	 */
	@Override
	public void finishFromChild(Activity child) {
		
	}
	/**
	 * Column 0 stretches to the table's width. Each session row is followed by a 2 px spacer, so n
	 * sessions produce 2n children, and the row ids 0..n-1 match the indexes in arr.
	 */
	private void createTable(TableLayout table){
		table.setColumnStretchable(0, true);
		table.setColumnCollapsed(1, true);
		for(int x = 0; x < arr.size(); x++){
			TableRow row = createRow(this,arr.get(x));
			row.setId(x);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
                    // The index is read from the clicked row's id at click time. Request code 666
                    // is sent with it.
                    int i = arg0.getId();
                    Session s  = arr.get(i);
                    Intent intent = new Intent(sess, SessionReview.class);
                    intent.putExtra("Package", s);
                    startActivityForResult(intent, 666);
                }
			});
			// Long-pressing a row calls onCreateContextMenu on this activity.
			row.setOnCreateContextMenuListener(this);
			table.addView(row,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			table.addView(createSpacer(this));// note that spacer is just a dark line between the elements
		}
	}
	
	/**
	 * A 2 px tall, fully opaque black view that fills the row's width.
	 */
	private static View createSpacer(Context activity) {
        View spacer = new View(activity);
        spacer.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 2));
        spacer.setBackgroundColor(Color.argb(255, 0, 0, 0));
        return spacer;
	}
	/**
	 * Builds a RelativeLayout cell. A 40 px high title label fills the width on the left, and a
	 * bold date label on red sits in a LinearLayout anchored to the bottom-right. The later
	 * setTextSize(16) overrides the earlier 12.
	 */
	private static TableRow createRow(Context activity, Session text) {
    	TableRow row = new TableRow(activity);
    	row.setBackgroundResource(R.drawable.sessionlistbg);
    	RelativeLayout t= new RelativeLayout(activity); 
    	t.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	t.setBackgroundColor(Color.TRANSPARENT);
    	TextView label = new TextView(activity);
        
        label.setTextSize(12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        label.setLayoutParams(params);
        label.setText(text.toString());
        label.setTextColor(Color.WHITE);
        label.setId(100);
        label.setTextSize(16);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
        label.setBackgroundColor(Color.TRANSPARENT);
        t.addView(label);
        // Wraps the content horizontally and is 20 px high, with rules that pin the date box to
        // the bottom-right corner. The box's 10 px right padding keeps the date off the edge.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, 20));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout s = new LinearLayout(activity);
        
        s.setPadding(0, 0,10,0);
        s.setLayoutParams(rlp);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        TextView da = new TextView(activity);
        da.setLayoutParams(rlp2);
        new DataBaseHelper(activity, "");
    	da.setText(text.date);
    	da.setBackgroundColor(Color.RED);
    	da.setTextColor(Color.WHITE);
    	da.setTypeface(Typeface.DEFAULT_BOLD);
    	s.addView(da);
    	t.addView(s);
    	
    	row.addView(t);
        row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        return row;
    }
	
	
	/**
	 * Uses the same thresholds as the other screens: a left-to-right fling longer than 120 px and
	 * faster than 200 px/s, within 250 px of vertical drift, calls previous().
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            		return false;
            // right to left swipe
            	if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        			previous();
            	}
            } catch (Exception e) {
                
            }
            return false;
        }
    }
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
			// The menu item's id is the row's id, so onContextItemSelected receives the index into
			// arr.
			menu.add(0, v.getId(), 0, "Delete");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the index into arr as it was when the table was built. After the delete,
		// the list is reloaded and the table is cleared and rebuilt, so the row ids line up with
		// the new list again. For example, deleting index 1 of 3 leaves rows with ids 0 and 1.
		int i = item.getItemId();
		DataBaseHelper dbh = new DataBaseHelper(this, "");
		dbh.deleteSession(arr.get(i));
		arr = dbh.getSessions();
		TableLayout table = (TableLayout)findViewById(R.id.TableLayout01);
		table.removeAllViews();
		createTable(table);
		
		return true;
	}
	
}
