package com.evrinix.ptlite;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CircuitView {
	
	int height;
	int width;
	/**
	 * Both start at 1: odd entries of sets hold circuit cells, odd positions inside them hold
	 * exercises.
	 */
	int circuit = 1;
	int set = 1;
	Color currentc;

	//MAIN LAYOUT IS WHERE WE SHOW WORKOUT
	LinearLayout main;
	
	/**
	 * circuits and sets stay parallel: each circuit adds a 2px spacer with an empty list, then its
	 * bar with separator/exercise pairs.
	 */
	ArrayList<LinearLayout> circuits = new ArrayList<LinearLayout>();
	ArrayList<ArrayList<LinearLayout>> sets = new ArrayList<ArrayList<LinearLayout>>();
	
	//CONTEXT TO CREATE VIEWS
	Context context;
	
	public CircuitView(Context c, LinearLayout m){
		context = c;
		main = m;
	}
	
	//create a circuit for each set of connected exercises
	public boolean init(ArrayList<Exercise> exers, Handler h){
		// Leaves 2px per separator plus 2, e.g. width 320 and 5 exercises give (320-2-10)/5 = 61.
		// An empty list divides by zero.
		width = (width-2-((exers.size())*2))/exers.size();
		int cNum = -1;
		int curc = -1;
		ArrayList<LinearLayout> set = new ArrayList<LinearLayout>();
		for(int i=0;i<exers.size(); i++){
			LinearLayout seperator = new LinearLayout(context);
			seperator.setLayoutParams(new ViewGroup.LayoutParams(2,3));
			seperator.setId(i);
			seperator.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout exercise = new LinearLayout(context);
			exercise.setLayoutParams(new ViewGroup.LayoutParams(width,3));
			exercise.setId(i);
			exercise.setBackgroundColor(Color.GRAY);
			// A circuit is a run of equal circuitNo, so exercises must arrive grouped. cNum starts
			// at -1 so the first exercise always opens one.
			if(exers.get(i).circuitNo!=cNum){
				cNum = exers.get(i).circuitNo;
				LinearLayout circuitin = new LinearLayout(context);
				circuitin.setId(i);
				circuitin.setLayoutParams(new ViewGroup.LayoutParams(2,3));
				circuitin.setBackgroundColor(Color.TRANSPARENT);
				circuits.add(circuitin);
				curc++;
				sets.add(set);
				set = new ArrayList<LinearLayout>();
				set.add(seperator);
				set.add(exercise);
				LinearLayout circuit = new LinearLayout(context);
				circuit.setId(i);
				circuit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,3));
				circuit.setBackgroundColor(Color.GREEN);
				// Circuit number 0 draws no bar under its exercises.
				if(cNum==0) circuit.setBackgroundColor(Color.TRANSPARENT);
				circuits.add(circuit);
				sets.add(set);
				curc++;
				set = new ArrayList<LinearLayout>();
			}
			else if(cNum==exers.get(i).circuitNo){
				sets.get(curc).add(seperator);
				sets.get(curc).add(exercise);
			}
		}
		// Views are attached later on the handler's thread.
		h.post(mUpdateResults);
		return true;
	}
	
	public boolean init(Exercise e){
		main.setOrientation(LinearLayout.VERTICAL);
		LinearLayout seperator = new LinearLayout(context);
		seperator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,2));
		seperator.setBackgroundColor(Color.TRANSPARENT);
		main.addView(seperator);
		
		LinearLayout circuit = new LinearLayout(context);
		circuit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,3));
		circuit.setBackgroundColor(Color.YELLOW);
		main.addView(circuit);
		return true;
	}
	
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
    		main.setOrientation(LinearLayout.VERTICAL);
    		main.setBaselineAligned(false);
    		LinearLayout seperator = new LinearLayout(context);
    		seperator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,2));
    		seperator.setBackgroundColor(Color.TRANSPARENT);
    		main.addView(seperator);
    		LinearLayout row = new LinearLayout(context);
    		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,4));
    		row.setBaselineAligned(false);
    		row.setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout row2 = new LinearLayout(context);
    		row2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,4));
    		row2.setBaselineAligned(false);
    		row2.setOrientation(LinearLayout.HORIZONTAL);
    		for(int i=0; i<circuits.size(); i++)
    		{
    			for(int y=0; y<sets.get(i).size(); y++){
    				row.addView(sets.get(i).get(y));
    				if(y==1&&i==1) sets.get(i).get(y).setBackgroundColor(Color.YELLOW);
    			}
    			if(i%2==1){
    				LinearLayout c = circuits.get(i);
    				// The bar spans the circuit's exercises and the separators between them,
    				// lining up under the row: 3 exercises at width 61 give 183+4 = 187.
    				int x = width*(sets.get(i).size()/2);
    				int y = sets.get(i).size()-2;
    				c.setLayoutParams(new ViewGroup.LayoutParams(x+y,3));
    			}
    			row2.addView(circuits.get(i));
    		}
    		main.addView(row);
    		seperator = new LinearLayout(context);
    		seperator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
    		seperator.setBackgroundColor(Color.TRANSPARENT);
    		main.addView(seperator);
    		main.addView(row2);
        }
    };
	
    public void hide(){
    	main.setVisibility(View.INVISIBLE);
    }
    
    public void show(){
    	main.setVisibility(View.VISIBLE);
    }
	
    /**
     * Steps by 2 to skip separators and spacer entries; past the last circuit, sets.get(circuit)
     * goes out of range.
     */
    public void next(){
    	//change current set to gray
    	sets.get(circuit).get(set).setBackgroundColor(Color.GRAY);
    	//move on to the next set
    	set+=2;
    	//if there is a set to move forward to then highlight if
	 	if(set<sets.get(circuit).size()){
    		sets.get(circuit).get(set).setBackgroundColor(Color.YELLOW);
    	}
    	//otherwise move to the next circuit and highlight the first set
    	else{
    		circuit+=2;
    		set=1;
    		sets.get(circuit).get(set).setBackgroundColor(Color.YELLOW);
    	}
    }
    
	/**
	 * set>0 rejects -1 after the first exercise and jumps to the previous circuit's last one; from
	 * the very first exercise circuit becomes -1.
	 */
	public void previous(){
    	//change current set to gray
    	sets.get(circuit).get(set).setBackgroundColor(Color.GRAY);
    	//move to the previous set
    	set-=2;
    	//if there is a set to move back to then highlight it
	 	if(set<sets.get(circuit).size()&& set>0){
    		sets.get(circuit).get(set).setBackgroundColor(Color.YELLOW);
    	}
    	//otherwise move to the previous circuit at the end
    	else{
    		circuit-=2;
    		set=sets.get(circuit).size()-1;
    		sets.get(circuit).get(set).setBackgroundColor(Color.YELLOW);
    	}
    }
	
	//function to determine if we are done with a circuit
	public boolean isLastInCircuit(){
		//if the set currently being shown is the last one in the set then return yes;
		if((set+2)>=sets.get(circuit).size())
			return true;
		//otherwise return no
		return false;
	}
	
	/**
	 * Views are created with context, so reload must run before init or the posted runnable.
	 */
	public void unload(){
		context = null;
	}
	
	public void reload(Context c){
		context = c;
	}
	
	//function returns the sub set that is currently being shown
	public int begincir(){
		//change the currently displayed one to gray
		sets.get(circuit).get(set).setBackgroundColor(Color.GRAY);
		//get the current sub SET number
		int result = (set-1)/2;
		//move to the first SET in the current CIRCUIT
		set=1;
		//highlight the first set in the current circuit
		sets.get(circuit).get(set).setBackgroundColor(Color.YELLOW);
		// Zero-based position held before the reset, e.g. set 5 gives (5-1)/2 = 2.
		return result;
	}
	
}
