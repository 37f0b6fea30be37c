/*
 * Queries an HTTP discovery endpoint for a device's XMPP connection details and returns them as a
 * DiscoveryResult. The URL carries the device id and either an encoded app id or, failing that, a
 * package name and hashed signature. The JSON body supplies domain, hostname, port and service
 * domain, plus the app id when the request used a package name. Nothing is thrown: HTTP errors,
 * other request errors, a null body and parse errors all come back as a result with exception set.
 */
package com.evriza.capptain.android.service;

import com.evriza.capptain.Codec;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class XmppDiscovery {
	public static DiscoveryResult discover(String device, String appId, String packageName,
			String signature) {
		HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

		// Build disco request
		String uri = System.getProperty("w2paris.capptain.url", "https://api.eu01.push-service.example/") + "xmpp-disco?deviceid=" + device;
		uri += "&push_on_device=true";
		if (appId != null)
			uri += "&appid=" + URLEncoder.encode(appId);
		else {
            if (packageName != null)
				uri += "&packageName=" + packageName;
            if (signature != null)
				uri += "&hashedSignature=" + Codec.hashSignature(signature);
		}
		HttpGet httpGet = new HttpGet(uri);

		// Execute disco request and get body
		ResponseHandler<String> handler = new BasicResponseHandler();
		String response;
		try {
			response = httpClient.execute(httpGet, handler);
		} catch (HttpResponseException e) {
			DiscoveryResult result = new DiscoveryResult(e);
			// Status 410 sets gone and 403 sets forbidden; any other status only carries the
			// exception.
			switch (e.getStatusCode()) {
			case HttpStatus.SC_GONE:
				result.gone = true;
				break;
			case HttpStatus.SC_FORBIDDEN:
				result.forbidden = true;
				break;
			}
			return result;
		} catch (Exception e) {
			return new DiscoveryResult(e);
		} finally {
			// Runs on every path, so the client's connections are released whether the body was
			// read or the request failed.
			httpClient.getConnectionManager().shutdown();
		}
		if (response == null)
			return new DiscoveryResult(new Exception("null returned"));

		// Parse body as JSON object
		try {
			JSONObject json;
			json = new JSONObject(response);
			// Every key read here is required; a missing one raises JSONException and yields an
			// exception result.
			String domain = json.getString("domain");
			String hostname = json.getString("hostname");
			int port = json.getInt("port");
			String serviceDomain = json.getString("serviceDomain");
			// The app id is taken from the body only when none was sent and the request was
			// identified by package name.
			if (appId == null && packageName != null)
				appId = json.getString("appid");
			return new DiscoveryResult(domain, hostname, port, serviceDomain, appId);
		} catch (JSONException e) {
			return new DiscoveryResult(e);
		}
	}

	public static final class DiscoveryResult {
		public String domain, hostname, serviceDomain, appId;
		public Exception exception;
		public boolean gone, forbidden;
		public int port;

		DiscoveryResult(String domain, String hostname, int port, String serviceDomain, String appId) {
			this.domain = domain;
			this.hostname = hostname;
			this.port = port;
			this.serviceDomain = serviceDomain;
			this.appId = appId;
		}

		/**
		 * Results built from an exception keep null strings, port 0 and both flags false unless
		 * the caller sets them.
		 */
		DiscoveryResult(Exception e) {
			this.exception = e;
		}
	}
}
