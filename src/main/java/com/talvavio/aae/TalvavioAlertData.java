/*
 * Holds one alert's fields, filled from a JSON offer or rebuilt from a Parcel so it can travel as
 * an Intent extra. The JSON constructor reads each key on its own and leaves a field at its
 * default, 0 or null, when the key is missing or cannot be converted. writeToParcel and the
 * private Parcel constructor must list the same fields in the same order: the six ints first, then
 * the eleven strings.
 */
package com.talvavio.aae;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TalvavioAlertData implements Parcelable {

	public int id;
	public int appID;
	public int type;
	public int trigger;
	public int priority;
	public String title;
	public String body;
	public String cancelButtonTitle;
	public String acceptButtonTitle;
	public String appName;
	public int externalLink;
	public String thumbnailURL;
	public String keycode;
	public String thankyouMessage;
	public String sourceID;
	public String offerID;
	public String url;
		
	/**
	 * Each key has its own try block so one bad value does not stop the rest; e.g. an offer
	 * without "offerID" leaves offerID null, and the activity then treats it as a link-only alert.
	 */
	public TalvavioAlertData(JSONObject offer) {
		
		try { 
			id = offer.getInt("id");
		} catch(Throwable err ) { }
		
		try { 
			appID = offer.getInt("appID");
		} catch(Throwable err ) { }
		
		try { 
			type = offer.getInt("type");
		} catch(Throwable err ) { }
		
		try { 
			trigger = offer.getInt("trigger");
		} catch(Throwable err ) { }
		
		try { 
			priority = offer.getInt("priority");
		} catch(Throwable err ) { }
		
		try { 
			title = offer.getString("title");
		} catch(Throwable err ) { }
		
		try { 
			body = offer.getString("body");
		} catch(Throwable err ) { }
		
		try { 
			cancelButtonTitle = offer.getString("cancelButtonTitle");
		} catch(Throwable err ) { }
		
		try { 
			acceptButtonTitle = offer.getString("acceptButtonTitle");
		} catch(Throwable err ) { }
		
		try { 
			appName = offer.getString("appName");
		} catch(Throwable err ) { }
		
		try { 
			externalLink = offer.getInt("externalLink");
		} catch(Throwable err ) { }
		
		try { 
			thumbnailURL = offer.getString("thumbnailURL");
		} catch(Throwable err ) { }
		
		try { 
			keycode = offer.getString("keycode");
		} catch(Throwable err ) { 
		}
		
		try { 
			thankyouMessage = offer.getString("thankyouMessage");
		} catch(Throwable err ) {
		}
		
		try { 
			sourceID = offer.getString("sourceID");
		} catch(Throwable err ) { 
		}
		
		try { 
			offerID = offer.getString("offerID");
		} catch(Throwable err ) { 
		}
		
		try { 
			url = offer.getString("url");
		} catch(Throwable err ) { }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// This order is the layout the Parcel constructor reads back; a new field must go at the
		// same position in both.
		dest.writeInt(id);
		dest.writeInt(appID);
		dest.writeInt(type);
		dest.writeInt(trigger);
		dest.writeInt(priority);
		dest.writeInt(externalLink);
		
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(cancelButtonTitle);
		dest.writeString(acceptButtonTitle);
		dest.writeString(appName);
		dest.writeString(thumbnailURL);
		dest.writeString(keycode);
		dest.writeString(thankyouMessage);
		dest.writeString(sourceID);
		dest.writeString(offerID);
		dest.writeString(url);
	}
	
	/**
	 * Used to rebuild the object when the activity calls getParcelableExtra.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public TalvavioAlertData createFromParcel(Parcel in) {
			return new TalvavioAlertData(in);
		}

		public TalvavioAlertData[] newArray(int size) {
			return new TalvavioAlertData[size];
		}
	};

	private TalvavioAlertData(Parcel in) {
		id = in.readInt();
		appID = in.readInt();
		type = in.readInt();
		trigger = in.readInt();
		priority = in.readInt();
		externalLink = in.readInt();
		
		title = in.readString();
		body = in.readString();
		cancelButtonTitle = in.readString();
		acceptButtonTitle = in.readString();
		appName = in.readString();
		thumbnailURL = in.readString();
		keycode = in.readString();
		thankyouMessage = in.readString();
		sourceID = in.readString();
		offerID = in.readString();
		url = in.readString();
	}
	
	/**
	 * Null fields print as "null".
	 */
	public String toString() {
		return title + "\n" + body + "\n" + appName;
	}
}
