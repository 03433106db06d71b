/*
 * Performs blocking HTTP GET and POST calls with OkHttp and returns the response body as text, or
 * "" on any exception, which callers treat as failure. Each call builds a new OkHttpClient. POST
 * sends the body as UTF-8 JSON, and only post replaces spaces in the URL with %20.
 */
package app.data;

import app.tasks.Utilities;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
	public static HttpClient instance;

	public final static MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

	public String post(String url, String postData) {
		String fixedUrl = url.replace(" ", "%20");
		final OkHttpClient client = new OkHttpClient();
		final RequestBody body = RequestBody.create(postData, jsonMediaType);
		final Request request = new Request.Builder().url(fixedUrl).method("POST", body).build();
		try {
            // The body is read whatever the status code, so an error page's text is returned just
            // like a success.
            return client.newCall(request).execute().body().string();
		} catch (Exception e) {
			e.getMessage();
			Utilities.debugLog();
			return "";
		}
	}

	public String get(String url) {
		try {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(url).build();

            return client.newCall(request).execute().body().string();
		} catch (Exception e) {
			e.getMessage();
			Utilities.debugLog();
			return "";
		}
	}
}
