/*
 * Carries one exercise's settings and progress between activities as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order, with esttime
 * placed after defaultSets rather than in declaration order. defaultRepRange, tipPath, inclusion,
 * images and lastPerformedDate are not parcelled, so they come back as null or zero.
 */
package com.evrinix.ptlite;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

   public class Exercise implements Parcelable {
	   int id;
	   int einw;
	   int pid;
	   int set;
	   int time;
	   int esttime;
	   int circuitNo;
	   int weightmax;
	   int weightmin;
	   int weightinc;
	   int defaultreps;
	   int defaultweight;
	   int defaultSets;
	   String defaultRepRange;
	   String title;
	   String tipPath;
	   int inclusion;
	   ArrayList<String> images;
	   String lastPerformedDate;
	   long milli;

	   /**
	    * Only id, esttime and title are set here; the other fields keep Java defaults until filled
	    * elsewhere, for example by DataBaseHelper.getDefaults in LogSet.
	    */
	   public Exercise(int id, int esttime, String title) {
		   this.id = id;
		   this.esttime = esttime;
		   this.time = 0;
		   this.title = title;
	   }
	   
	   /**
	    * Lets list adapters such as ArrayAdapter show the exercise by its title.
	    */
	   public String toString() {
	        return this.title;
	   }
	   
	   public int describeContents() {
		    return 0;
	   }
	
	   public void writeToParcel(Parcel out, int flags) {
		    out.writeInt(id);
		    out.writeInt(einw);
		    out.writeInt(pid);
		    out.writeInt(set);
		    out.writeInt(time);
		    out.writeInt(circuitNo);
		    out.writeInt(weightmax);
		    out.writeInt(weightmin);
		    out.writeInt(weightinc);
		    out.writeInt(defaultreps);
		    out.writeInt(defaultweight);
		    out.writeInt(defaultSets);
		    out.writeInt(esttime);
		    out.writeLong(milli);
		    out.writeString(title);
	   }

	   /**
	    * Looked up by name when Android reads an Exercise extra, as LogSet does with
	    * getParcelableExtra.
	    */
	   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		   public Exercise createFromParcel(Parcel in) {
			   return new Exercise(in);
		   }
	
		   public Exercise[] newArray(int size) {
			   return new Exercise[size];
		   }
	   };
	
	   private Exercise(Parcel in) {
		   id = in.readInt();
		   einw = in.readInt();
		   pid = in.readInt();
		   set = in.readInt();
		   time = in.readInt();
		   circuitNo = in.readInt();
		   weightmax = in.readInt();
		   weightmin = in.readInt();
		   weightinc = in.readInt();
		   defaultreps = in.readInt();
		   defaultweight = in.readInt();
		   defaultSets = in.readInt();
		   esttime = in.readInt();
		   milli = in.readLong();
		   title = in.readString();
	   }
   }
