/*
 * Singleton controller that loads a JSON module config, refreshes it from a server and turns its
 * offers into alert screens. The constructor loads the config, preferring the cached download over
 * the bundled asset, and reads the ids of offers already shown from a cache file. startController
 * downloads a fresh copy on a background thread, reloads it, then posts processFileForAlerts to
 * mHandler. That call counts app runs in SharedPreferences, queues eligible offers and launches
 * the first one. The appData getters cache their value on first success, so they do not reflect
 * later reloads.
 */
package com.talvavio.aae;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalvavioModuleController {

	/**
	 * A Handler built with no Looper binds to the constructing thread, so posted work runs back on
	 * that thread.
	 */
	Handler mHandler = new Handler();
	private Context mContext;
	private JSONObject moduleJson;
	private static TalvavioModuleController controller;

	private static final String kTalvavioModuleOffersPresented= "TalvavioAdModuleOffersPresented";
	private static final String kTalvavioModuleAppRuns = "TalvavioAdModuleApplicationRuns";

	/**
	 * Replaced in the constructor by whatever readFile finds on disk.
	 */
	private ArrayList <String> offersPresented = new ArrayList<String> ();
	/**
	 * Each processFileForAlerts call launches only the head of this queue; the remaining entries
	 * wait for later calls.
	 */
	private ArrayList <TalvavioAlertData> _alertQueue =  new ArrayList  <TalvavioAlertData> ();
	
	private final String flurryAppKey= "YOUR_FLURRY_APP_KEY";
	private String coreMetricsOnStartCall;
	private String doubleClickId;
	private String bundleID;
	private String appName;
	
	public String getDoubleClickId()
	{
	      // If moduleJson is null or the key is absent, the value stays null and the lookup is
	      // retried on the next call.
	      if (doubleClickId == null) {
	    	  try{
	    		  doubleClickId = moduleJson.getJSONObject("appData").getString("doubleClickID");
				}catch (Throwable e) {	}
  	}
		return doubleClickId;
	}

	public String getBundleId()
	{
		if (bundleID == null) {
			try{
				bundleID = moduleJson.getJSONObject("appData").getString("bundleID");
			}catch (Throwable e) {	}
		}			
		return bundleID;
	}

	public String getAppName()
	{
		if (appName == null) {
			try{
				appName = moduleJson.getJSONObject("appData").getString("appName");
			}catch (Throwable e) {	}
		}			
		return appName;
	}
	
	public String getFlurryAppKey()
	{		
		return flurryAppKey;
	}

	public static TalvavioModuleController sharedInstance(Context inContext)
	{
		if (controller == null) {
			controller = new TalvavioModuleController(inContext);
		}		
		return controller;
	}    

	
	
	public static void startControllerG(Context inContext)
	{
		if (controller == null) {
			controller = new TalvavioModuleController(inContext);
		}
		// When a controller already exists, its original context is used, not the one passed in.
		controller.startController(controller.mContext);
	}
	
	public TalvavioModuleController(Context inContext) {
		mContext= inContext;
		loadModuleJson();

		// The cache file path matches the one showNextAlert writes, because
		// kTalvavioModuleOffersPresented+".txt" is this same name.
		offersPresented = readFile("TalvavioAdModuleOffersPresented.txt", mContext);

	
	}

	
	public void startController(Context ctx)
	{
		Thread th=new Thread(){
       	    public void run(){
       	        // Runs first, so the on-start call goes out only after the download attempt
       	        // finishes or fails.
       	        getUpdatedModuleJson();
       	    	CoreMetricsAPI.sharedInstance(mContext).sendOnStartCall();
       	 	}
       	}; 
       th.start(); 
	}	
	
    public void loadModuleJson(){
		try {
			String filePath=localPathForUrl("modulejson.txt", mContext);
			InputStream fstream=null; 
			
			String strLine="";
			String jsonString="";
			// Prefer the downloaded copy in the cache, fall back to the bundled asset
			if (!isFileCached(localPathForUrl("modulejson.txt", mContext))){
				mContext.getAssets().open("modulejson.txt").close();
				fstream =mContext.getAssets().open("modulejson.txt");  
			}
			else
				      fstream = new FileInputStream(localPathForUrl("modulejson.txt", mContext));
			DataInputStream in = new DataInputStream(fstream);
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// readLine drops line breaks, so the lines are joined with nothing between them.
			while ((strLine = br.readLine()) != null)   {
				jsonString+=strLine;
			}   
			// On any failure, the previous moduleJson is kept; before the first success it is
			// null.
			moduleJson = new JSONObject(jsonString);
			in.close();
			}catch (Throwable e) {			
			}
		
	}  
	
	
	public static String md5(String s) {
		String md5 = "";
		try {
		// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
			.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes below 0x10 give a single hex digit, for example 0x0a gives "a", so the
				// result can be shorter than 32 characters. Paths stay consistent because every
				// caller hashes through this method.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				hexString.append(h);
			}
			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {

		}

		return md5;
	}

	static public String localPathForUrl(String url, Context mContext) {
	String p = null;
	if (url != null) {
		// split takes a regex, and "." matches every character, so for any non-empty url the array
		// is empty and ext stays ".txt". An empty url yields [""], making ext "".
		String[] ar=url.split(".");
		String ext=".txt";
		if(ar.length>0)
			ext=ar[ar.length-1];
		// For example, "modulejson.txt" becomes /data/data/<package>/cache/ followed by its hash
		// and ".txt".
		p = "/data/data/" + mContext.getPackageName() + "/cache/" + md5(url)+ext;
	}
	return p;
	}
	
	public static boolean isFileCached(String local){
		boolean r=false;
		// Any error, including a null path, makes the result false.
		try{
			File f = new File(local);
			r=f.exists();
		
		
		}catch (Throwable e) {}
		return r;
	}

	
	
	public void copyFileFromAssets(String file) throws IOException {

		InputStream myInput = mContext.getAssets().open(file);

		// Writes to the same hashed cache path that loadModuleJson checks.
		String outFileName = localPathForUrl(file,mContext);

		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public String getCoreMetricsOnStartCall() {
		if (coreMetricsOnStartCall == null) {
			try{
				coreMetricsOnStartCall = moduleJson.getJSONObject("appData").getString("coreMetricsOnLaunchCall");
			}catch (Throwable e) {	}
		}			
		return coreMetricsOnStartCall;
	}
	public void processFileForAlerts(){
		
		if (isOnline(mContext)){

			SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(mContext);

			// The run count rises once per call, and only when the device is online.
			int appRuns =mprefs.getInt(kTalvavioModuleAppRuns, 0);
			appRuns++;
			JSONObject offer;
			try
			{
				JSONArray offers  = moduleJson.getJSONArray("offers");
				for (int i=0;i<offers.length();i++){
					// An offer that lacks a field or has a wrong type is skipped; the others are still queued.
					try {
						offer= offers.getJSONObject(i);

						boolean prevOffered = offersPresented.contains(offer.getString("id"));
						// For example, with appRuns at 3, an offer with trigger 3 is queued. An
						// offer with priority 1 is queued at any run count, unless its id was
						// already shown.
						if ((prevOffered==false) && ((offer.getInt("trigger") <= appRuns) || (offer.getInt("priority")==1)))                        {
							TalvavioAlertData alert = new TalvavioAlertData(offer);
							_alertQueue.add(alert);
						}
					}catch (Throwable e) {}
				}

			}catch (Throwable e) {}
			// Saved even when the offers array could not be read.
			SharedPreferences.Editor edit = mprefs.edit();
			edit.putInt(kTalvavioModuleAppRuns, appRuns);
			edit.commit();


			showNextAlert();
		}		
	}  

	private void showNextAlert(){
		
		if (_alertQueue.size() > 0)
			{
					TalvavioAlertData alert= _alertQueue.get(0);
					Intent intent = new Intent(mContext,  TalvavioAlertActivity.class);
					 intent.putExtra("Package", alert);
					 mContext.startActivity(intent);						
					offersPresented.add(alert.id+"");
					// The whole list is rewritten on every launch, so the file always holds every
					// id shown so far.
					writeToFile( offersPresented, kTalvavioModuleOffersPresented+".txt", mContext);
					_alertQueue.remove(0);						
			}
		
	}
	
	
	static public void writeToFile(ArrayList <String> array, String name, Context mContext){
		try
		  {
		// FileWriter truncates the file, and each entry is written on its own line.
		FileWriter fstream = new FileWriter(localPathForUrl(name, mContext));
		  BufferedWriter out = new BufferedWriter(fstream);
		  Iterator<String> i = array.iterator();
	    while (i.hasNext()){
		    	String url=i.next();
		    	out.write(url+"\n");
		}
	    out.flush();
		out.close();
		  } 
		  catch (Throwable e) {}  
	}  
	
	static public ArrayList<String> readFile(String file, Context mContext){
		ArrayList<String> array = new ArrayList<String>(); 
		try{
		String localPath=localPathForUrl(file,  mContext);
		InputStream fstream =null; 
		// A missing file throws here, which yields an empty list; a mid-read error returns the
		// lines read so far.
		fstream= new FileInputStream(localPath);
		String strLine="";
		DataInputStream in = new DataInputStream(fstream);
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		while ((strLine = br.readLine()) != null)   {
			array.add(strLine);
		}   
		br.close();
		in.close();
		fstream.close();
		}catch (Throwable e) {}
	  return array;
	}
	 

	//loads the module json in the temporary file
	//
	public void getUpdatedModuleJson(){
		
		try {
	
			//Downloading	
		String tmpURL = "https://adserver.example/iphone/moduleAdmin/Datafiles/" + getBundleId()+".json";
		URL u = null;	
		URLConnection conn;
		// Follow "location" redirects until the final connection is reached
		do {
		      u = new URL(tmpURL);
		      conn = u.openConnection();
		      conn.setRequestProperty("Content-Language", "en-US");  
		      conn.setRequestProperty("User-Agent", "Android/MHW");  
		      conn.setUseCaches(false);                                       
		      conn.setDoInput(true); 
		      conn.connect();
		      // Each pass connects and reads the "location" header; the loop ends only when a
		      // response has none.
		      tmpURL = conn.getHeaderField("location");
		} 
		while (conn.getHeaderField("location")!=null);
		
		        InputStream inputStream = conn.getInputStream();
		        // The body goes to a temp file and is renamed over modulejson only after it is
		        // read in full, so loadModuleJson never sees a partial download.
		        FileOutputStream out = new FileOutputStream(localPathForUrl("modulejsontmp.txt", mContext));
		        byte[] buf = new byte[1024];
		        int len;
		   
		        while ((len = inputStream.read(buf)) > 0) {
		           out.write(buf, 0, len);
		        }
			      out.close();
			      inputStream.close();
			      File file = new File(localPathForUrl("modulejsontmp.txt", mContext));
  		      File file2 = new File(localPathForUrl("modulejson.txt", mContext));
  		      file.renameTo(file2);
  		      loadModuleJson();
  		      
  		      // Alerts are processed on mHandler's thread. Any failure above skips this post, so
  		      // an offline start shows no alerts through this path.
  		      mHandler.post(new Runnable(){
  		  	     @Override
  		  	     public void run() {
  		  	    	processFileForAlerts();		  		  	     
  		  	       }
  		  	});

		}catch (Throwable e) {}

	
	}
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // With no active network, this returns false and no run is counted.
	    return cm.getActiveNetworkInfo() == null ? false :cm.getActiveNetworkInfo().isConnected();
	}
	

}
