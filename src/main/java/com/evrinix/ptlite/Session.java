/*
 * Parcelable record of a stored session that carries its ids, elapsed time, date and title between
 * activities. The public constructor sets only title, id and date, so wid, eid and time are 0
 * unless the object was read from a parcel.
 */
package com.evrinix.ptlite;

import android.os.Parcel;
import android.os.Parcelable;

public class Session implements Parcelable{
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Session createFromParcel(Parcel in) {
		return new Session(in);
		}
		
		public Session[] newArray(int size) {
		return new Session[size];
		}
		};
	int id;
	int wid;
	int eid;
	int time;
	String date;
	String title;
	public Session(String title, int id,String date){
		this.title = title;
		this.id = id;
		this.date = date;
	}
	/**
	 * The two leading spaces indent the title when Sessions uses it as a row label.
	 */
	public String toString(){
		return "  "+title;
	}
	public int describeContents(){
		return 0;
	}
	/**
	 * The write order must match the read order in the private constructor, or the fields shift.
	 */
	public void writeToParcel(Parcel out, int flags){
		out.writeInt(id);
		out.writeInt(wid);
		out.writeInt(eid);
		out.writeInt(time);
		out.writeString(date);
		out.writeString(title);
	}
	private Session(Parcel in) {
		id = in.readInt();
		wid = in.readInt();
		eid = in.readInt();
		time = in.readInt();
		date = in.readString();
		title = in.readString();
	 }
}
