/*
 * Backs an expandable list with three parallel lists: group titles, per-group child items and
 * per-group image file names, all filled by the add methods in group order. The list widget asks
 * for counts and views, and each child row is built fresh by getSubView. That row shows the item's
 * text over an image loaded from assets or app files, plus a red label holding the item's last
 * performance from DataBaseHelper. setContext must be called before any view is requested, since
 * every view is created from that context.
 */
package com.evrinix.ptlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataListAdapter extends BaseExpandableListAdapter  {
	
	private Context context;
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<Object>> children = new ArrayList<ArrayList<Object>>();
	private ArrayList<ArrayList<String>> images = new ArrayList<ArrayList<String>>();
	
	public void setContext(Context pContext)
	{
		context = pContext;
	}
	
	public void addSection(String group)
	{
		groups.add(group);
	}
	
	/**
	 * A new image list is opened when groupPosition equals the current count, so groups must be
	 * added in order: on an empty adapter, position 0 creates group 0, but position 2 while only
	 * one group exists fails in ArrayList.get.
	 */
	public void addItemImage(String Image, int groupPosition)
	{
		if (groupPosition == images.size())
		{
			ArrayList<String> newGroup = new ArrayList<String>();
			images.add(newGroup);
		}
		images.get(groupPosition).add(Image);
	}
	
	/**
	 * Same rule as addItemImage, applied to child items; the two lists are kept separately, so a
	 * group's images and children line up only if both are added in the same order.
	 */
	public void addItem(Object item, int groupPosition)
	{
		if (groupPosition == children.size())
		{
			ArrayList<Object> newGroup = new ArrayList<Object>();
			children.add(newGroup);
		}
		children.get(groupPosition).add(item);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, as getGroupId also returns, so a child id is unique only within its
	 * group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}
	
	public TextView getGenericView() 
	{
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.exerciselistbg);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(36, 0, 0, 0);
		return textView;
	}
	
	/**
	 * convertView is not reused; every call builds a new row through getSubView.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return getSubView(groupPosition, childPosition);
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public TextView getSectionView() 
	{
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.listheader);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(56, 0, 0, 0);
		return textView;
	}

	public View getSubView(int groupPosition, int i) {
		RelativeLayout rootView = new RelativeLayout(context);
		
		int MP = RelativeLayout.LayoutParams.MATCH_PARENT;
		int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MP, WC);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(2, 2, 2, 2);
		layout.setLayoutParams(params);
		// Image lookup runs whenever any image was added at all, so each shown child then needs an
		// entry at the same group and index, or getImage throws.
		if (images.size()>0) {
			//GET ASSETS
			AssetManager assetManager = context.getAssets();
			InputStream istr = null;
			//GET FILENAME
			String filename = getImage(groupPosition, i);
			//OPEN FILE FROM ASSETS, FALL BACK TO APP FILES
			try {
				// Assets are tried first; an IOException falls through to the app's private files,
				// and if neither has the file the row gets no background and only the stack trace
				// is printed.
				istr = assetManager.open(filename);
				Drawable d = Drawable.createFromStream(istr, filename);
				layout.setBackgroundDrawable(d);
			} 
			catch (IOException e) {
				try {
					istr = context.openFileInput(filename);
					Drawable d = Drawable.createFromStream(istr, filename);
					layout.setBackgroundDrawable(d);
				} 
				catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			// The decoded drawable no longer needs its stream.
			if (istr != null)
				try { istr.close(); } catch (IOException e) { }
		}
		else
			layout.setBackgroundResource(R.drawable.exerciselistbg);
		
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		textView.setText(getChild(groupPosition, i).toString());
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
		textView.setPadding(5, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		// The fixed id lets the second layout's ALIGN_RIGHT and ALIGN_BOTTOM rules pin the
		// 20-pixel label to the bottom-right corner of this row.
		layout.setId(100);
		rootView.addView(layout);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 20);
		params2.addRule(RelativeLayout.ALIGN_RIGHT, 100);
		params2.addRule(RelativeLayout.ALIGN_BOTTOM, 100);
		
		LinearLayout layout2 = new LinearLayout(context);
		layout2.setPadding(0, 0, 10, 0);
		layout2.setLayoutParams(params2);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView2 = new TextView(context);
		textView2.setLayoutParams(params3);
		// A new helper is made for each row, and the label text is the last performance it returns
		// for this child item.
		DataBaseHelper myDbHelper = new DataBaseHelper(context, "");
		textView2.setText(myDbHelper.getLastPerformanceFor(getChild(groupPosition, i)));
		textView2.setBackgroundColor(Color.RED);
		textView2.setTextColor(Color.WHITE);
		textView2.setTypeface(Typeface.DEFAULT_BOLD);
		textView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		layout2.addView(textView2);
		
		rootView.addView(layout2);
		
		return rootView;
	}
	
	private String getImage(int groupPosition, int i) {
		return images.get(groupPosition).get(i);
	}
	
	/**
	 * Group headers are section views with yellow text over the list header background.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = getSectionView();
		textView.setText(getGroup(groupPosition).toString());
		textView.setTextColor(Color.YELLOW);
		return textView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

}
