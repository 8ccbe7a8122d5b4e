/*
 * Parcelable workout that is passed between activities as the "Package" extra. Only id, pid,
 * milli, listImage, title, description and brandingImage are written to the parcel. The other
 * fields come back with default values after crossing an intent.
 */
package com.evrinix.ptlite;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Workout implements Parcelable{
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Workout createFromParcel(Parcel in) {
		return new Workout(in);
		}
		
		public Workout[] newArray(int size) {
		return new Workout[size];
		}
		};
	int id;
	int pid;
	String title;
	String description;
	String listImage;
	String brandingImage;
	/**
	 * Elapsed time in milliseconds. ResultOverview divides it by 1000 to show minutes and seconds.
	 */
	long milli;
	String lastPerformedDate;
	int currentSpot;
	ArrayList circuitDef;
	ArrayList curcuits;
	int purchased;
	float time;
	public Workout(int id, String title){
		this.id = id;
		this.title = title;
	}
	public String toString(){
		return title;
	}
	public int describeContents(){
		return 0;
	}
	/**
	 * The write order must match the read order in the private constructor. Fields not written
	 * here, such as time or purchased, are lost in transit.
	 */
	public void writeToParcel(Parcel out, int flags){
		out.writeInt(id);
		out.writeInt(pid);
		out.writeLong(milli);
		out.writeString(listImage);
		out.writeString(title);
		out.writeString(description);
		out.writeString(brandingImage);
	}
	private Workout(Parcel in) {
		id = in.readInt();
		pid = in.readInt();
		milli = in.readLong();
		listImage = in.readString();
		title = in.readString();
		description = in.readString();
		brandingImage = in.readString();
	 }
}
