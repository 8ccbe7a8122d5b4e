/*
 * Builds and sends a tagged page-load GET over a caller-supplied HttpClient, then keeps a status
 * or error text for getResult. fireTalvavioPageLoad computes a timestamp and session id, appends
 * them with the padded device id to the page URL, sets url and method, and calls execute. Because
 * execute reads those two fields, they must be set before it runs. On a protocol or I/O failure,
 * execute puts the untagged page URL into the caller's list.
 */
package com.talvavio.aae;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class TaggingRequest 
{
	private HttpClient httpClient;
	private HttpGet getRequest;
	private String result;

	private String method;
	private String url;
	private String stParam, sessionID, taggedUrl, phoneNum;
	/** The page URL before tagging: a failed call queues this, so a retry tags it afresh. */
	private String pageUrl;

	private List<NameValuePair> params;
	
	public TaggingRequest(HttpClient client) 
	{
		httpClient = client;
		params = new ArrayList<NameValuePair>(2);
	}

	public String getUrl() 
	{
		return url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public String getMethod() 
	{
		return method;
	}

	public void setMethod(String method) 
	{
		this.method = method;
	}
	
	public void addParam(String key, String value)
	{
		params.add(new BasicNameValuePair(key, value));
	}

	public String getResult() 
	{
		return result;
	}
	
	public void fireTalvavioPageLoad(String _url, String did, List<String> outStandingRequest)
	{
		Calendar cal = Calendar.getInstance();
	    // Seconds since the epoch, truncated; for example, 1700000000123 ms gives "1700000000".
	    stParam = ""+(cal.getTimeInMillis()/1000);
	    
	    // Left-pad the id with '9' up to 23 characters; a device without an id counts as "".
	    if(did == null)
	    	did = "";
	    // An id longer than 23 characters gives a negative count, so the loop adds nothing and the
	    // id is kept whole.
	    int padLength = (23 - did.length());
	    String didPrefix = "";
	    while(padLength-- > 0)
	    	didPrefix += "9";
	    did = didPrefix+did;
	    
	    // Takes everything after the first 13 characters. For example, "abc" padded to twenty 9s
	    // plus "abc" gives "9999999abc".
	    sessionID = did.substring(13);
	    
	    taggedUrl = _url+"&cjen=1&cjuid="+did+"&cjsid="+sessionID+"&cjvf=1&st="+stParam;

		pageUrl = _url;
		setUrl(taggedUrl);
		setMethod("GET");
		
		execute(outStandingRequest);
	}
	
	public void execute(List<String> outStandingRequest)
	{
		try 
		{
			if(method.compareToIgnoreCase("GET") == 0)
			{
				getRequest = new HttpGet(getUrl());
				httpClient.execute(getRequest);
			}

			result = "Request sent ("+phoneNum+") ("+sessionID+")";
		} 
		catch (ClientProtocolException e) 
		{
			result = e.getMessage();
			// With a null list, the failure is recorded only in result.
			if(outStandingRequest != null)
				outStandingRequest.add(pageUrl);
		} 
		catch (IOException e) 
		{
			result = e.toString();
			if(outStandingRequest != null)
				outStandingRequest.add(pageUrl);
		}
	}
}
