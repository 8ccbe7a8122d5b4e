/*
 * Builds one pooled Apache HttpClient on first use and hands it to every TaggingRequest that
 * createRequest makes. All requests therefore share its connection pool and its reply-draining
 * interceptor. Callers reach it only through getInstance, since the constructor is private.
 */
package com.talvavio.aae;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Holds the one HttpClient that every TaggingRequest is sent on. The client follows the JVM's
 * network settings, and reads each reply to its end so that its connection goes back to the pool.
 * It speaks plain http, as the tagging calls do: the platform's own older org.apache.http.conn.ssl
 * classes stand in the way of the library's TLS socket factory.
 */
public class TaggingHttpClient {

	/**
	 * Null until the first getInstance call, then set once and kept for the life of the process.
	 */
	private static TaggingHttpClient instance;
	private final HttpClient httpClient;

	private TaggingHttpClient() {
		// Only the "http" scheme is registered, so a request to any other scheme finds no socket
		// factory in this pool.
		httpClient = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.addInterceptorLast(new HttpResponseInterceptor() {
					public void process(HttpResponse response, HttpContext context) throws IOException {
						EntityUtils.consume(response.getEntity());
					}
				}).build();
	}

	/**
	 * Synchronized so that two threads calling at once can't each build their own client and pool.
	 */
	public static synchronized TaggingHttpClient getInstance() {
		if (instance == null) {
			instance = new TaggingHttpClient();
		}
		return instance;
	}

	/**
	 * Every request gets the same client, and nothing per request is stored here.
	 */
	public TaggingRequest createRequest() {
		return new TaggingRequest(httpClient);
	}
}
