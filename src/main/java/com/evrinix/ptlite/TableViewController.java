/*
 * Fills a TableLayout with one white text row per string, and puts a 2 px black spacer under each
 * row. setItems clears the table and rebuilds it from the list it is given. Only the LogSet
 * constructor stores a log, so only those tables offer a Delete context menu. Choosing Delete
 * passes the row index to log.updateSets.
 */
package com.evrinix.ptlite;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class TableViewController implements View.OnCreateContextMenuListener{
	TableLayout table;
	ArrayList<String> arr;
	Context context;
	LogSet log;
	/**
	 * The only constructor that sets log. The other three leave it null, which turns off the
	 * context menu.
	 */
	public TableViewController( LogSet	context, TableLayout table){
		this.context = context;
		this.log = context;
		this.table = table; 
	}
	public TableViewController( ResultOverview context, TableLayout table){
		this.context = context;
		this.table = table; 
	}public TableViewController( SessionReview context, TableLayout table){
		this.context = context;
		this.table = table; 
	}public TableViewController( ExerciseDetail context, TableLayout table){
		this.context = context;
		this.table = table; 
	}
	/**
	 * Replaces the list and redraws every row. Row ids 0..n-1 match the list indexes.
	 */
	public void setItems(ArrayList<String> arr){
		this.arr = arr;
		table.removeAllViews();
		createTable();
	}
	private void createTable(){
		table.setColumnStretchable(0, true);
		table.setColumnCollapsed(1, true);
		for(int x = 0; x < arr.size(); x++){
			TableRow row = createRow(context,arr.get(x));
			row.setId(x);
			row.setOnCreateContextMenuListener(this);
			table.addView(row,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			table.addView(createSpacer(context));// note that spacer is just a dark line between the elements
		}
	}
	private static View createSpacer(Context context) {
        View spacer = new View(context);
        spacer.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 2));
        spacer.setBackgroundColor(Color.argb(255, 0, 0, 0));
        return spacer;
	}
	/**
	 * One 40 px high TextView per row. Its final text size is 16, because the second call
	 * overrides 12.
	 */
	private static TableRow createRow(Context activity, String text) {
    	TableRow row = new TableRow(activity);
    	row.setBackgroundResource(R.drawable.sessionlistbg);
    	TextView t= new TextView(activity); 
    	t.setTextSize(12);
    	t.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 40));
    	t.setText(text.subSequence(0, text.length()));
    	t.setTextColor(Color.WHITE);
    	t.setId(100);
    	t.setTextSize(16);
    	t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
    	t.setBackgroundColor(Color.TRANSPARENT);
        row.addView(t);
        row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
         
        return row;
    }
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Without a LogSet nothing is added to the menu, so rows in the other screens show no
		// Delete item.
		if(log != null){
		   menu.add(0, v.getId(), 0, "Delete");
		}
	}
	/**
	 * The item id is the row index set in createTable, and it is passed on unchanged to
	 * log.updateSets.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		log.updateSets(item.getItemId());
		return true;
	}
}
