package com.talvavio.aae;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;

public class CoreMetricsAPI {

	/**
	 * Holds the first instance; a context passed to later sharedInstance calls is ignored.
	 */
	private static CoreMetricsAPI shared = null;
	private Context mContext = null;
	ArrayList<String> outStandingRequest = new ArrayList<String>();
	private String did = null;

	public CoreMetricsAPI(Context inContext) {
		super();

		this.mContext = inContext;

		outStandingRequest = TalvavioModuleController.readFile("CoreMetricsOutstandingRequests.txt", mContext); // load requests that failed earlier

		TelephonyManager tM = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);
		// did must be set before the retry below, which passes it with every queued URL.
		did = tM.getDeviceId();

		if(outStandingRequest.size() > 0){		
			sendFailedRequests();
		}
	}

	public static CoreMetricsAPI sharedInstance(Context inContext) {
		if (shared == null) {
			shared = new CoreMetricsAPI(inContext);
		}
		return shared;
	}

	public void sendOnStartCall(){

		String tmpURL = TalvavioModuleController.sharedInstance(mContext).getCoreMetricsOnStartCall();

		if(tmpURL != null){

			try{
				TaggingRequest myRequest = TaggingHttpClient.getInstance().createRequest();
				myRequest.fireTalvavioPageLoad(tmpURL, did, outStandingRequest);
			}catch(Throwable e){
				// keep the request so it can be retried later
				outStandingRequest.add(tmpURL);
			}
			// The queue is written out only while it still holds something.
			if(outStandingRequest != null && outStandingRequest.size() > 0){
				TalvavioModuleController.writeToFile(outStandingRequest, "CoreMetricsOutstandingRequests.txt",mContext);
			}
		}
	}

	public void sendFailedRequests(){

		if(outStandingRequest != null && outStandingRequest.size() > 0){

			try{
				TaggingRequest myRequest = TaggingHttpClient.getInstance().createRequest();
				// Passes the oldest queued URL first. If the call succeeds, the URL is dropped and
				// the rest follow by recursion. The first failure, which execute records in the
				// list, or throw stops the run, leaving that URL and the later ones queued.
				ArrayList<String> failed = new ArrayList<String>();
				myRequest.fireTalvavioPageLoad(outStandingRequest.get(0), did, failed);
				if(!failed.isEmpty())
					throw new IOException(myRequest.getResult());

				outStandingRequest.remove(0);

				sendFailedRequests();
			}catch(Throwable e){ /* nothing to do really */}

			// Each recursion level saves the queue as it stands, so after a throw the file still
			// holds the unsent URLs.
			TalvavioModuleController.writeToFile(outStandingRequest, "CoreMetricsOutstandingRequests.txt",mContext);
		}
	}



}
