/*
 * Stand-in for the maker's Instagram library (com.erhacorp.library_instagram), which can't be had
 * here. It holds only what the app calls: a real HTTP request to the setting "instagram.api" plus
 * the endpoint, carrying the access token and the params, whose body comes back ("" on failure).
 */
package com.erhacorp.library_instagram;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InstagramRequest {

	private final String accessToken;

	public InstagramRequest(String accessToken) {
		this.accessToken = accessToken;
	}

	public String createRequest(String method, String endpoint, List<NameValuePair> params) {
		try {
			List<NameValuePair> all = new ArrayList<NameValuePair>(params);
			all.add(new BasicNameValuePair("access_token", accessToken));
			String query = URLEncodedUtils.format(all, "UTF-8");
			String url = System.getProperty("instagram.api", "https://api.instagram.com/v1") + endpoint;
			boolean post = "POST".equalsIgnoreCase(method);

			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
