/*
 * Builds an application/x-www-form-urlencoded body in a StringBuilder across add calls, then POSTs
 * it with HttpURLConnection in one AutoPlain call. The whole reply is read into memory as UTF-8
 * text. The url is fixed at construction, and fields are sent in the order they were added.
 */
package com.talvavio.aae;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A form POST: add collects the fields, AutoPlain sends them form-encoded and returns the reply's
 * body.
 */
public class TalvavioHttpRequest {

	private final URL url;
	private final StringBuilder form = new StringBuilder();

	public TalvavioHttpRequest(URL url) {
		this.url = url;
	}

	/**
	 * Throws on a null value, so the caller can send an empty one instead.
	 */
	public void add(String name, String value) throws IOException {
		if (value == null)
			throw new IllegalArgumentException("no value for " + name);
		// An ampersand goes only between pairs, so adding a=1 and then b=2 gives "a=1&b=2" with
		// nothing leading.
		if (form.length() > 0)
			form.append('&');
		// URLEncoder turns spaces into + and escapes & and =, so a value holding them can't split
		// a pair.
		form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	/**
	 * Returns the reply's body; a reply of 400 or more throws.
	 */
	public String AutoPlain() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		// Reads in 1024-byte chunks until the end of the stream; the body grows as needed.
		while ((len = in.read(buf)) > 0) {
			body.write(buf, 0, len);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
