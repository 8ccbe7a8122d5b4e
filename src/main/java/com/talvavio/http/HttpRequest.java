/*
 * Adapts a url string and a Hashtable of fields to TalvavioHttpRequest. Setup parses the url and
 * adds every field, and SendRequest posts them; SendRequest needs Setup to have run first, since
 * request stays null until then.
 */
package com.talvavio.http;

import com.talvavio.aae.TalvavioHttpRequest;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs a set of fields form-encoded to a url: Setup collects them, SendRequest sends them and
 * returns the reply.
 */
public class HttpRequest {

	private final String url;
	private final Hashtable<String, String> fields;
	private TalvavioHttpRequest request;

	public HttpRequest(String url, Hashtable<String, String> fields) {
		this.url = url;
		this.fields = fields;
	}

	public void Setup() throws IOException {
		request = new TalvavioHttpRequest(new URL(url));
		// A Hashtable keeps no set order, so the fields may be sent in any order.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			request.add(field.getKey(), field.getValue());
		}
	}

	public String SendRequest() throws IOException {
		return request.AutoPlain();
	}
}
