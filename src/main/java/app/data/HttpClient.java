package app.data;

import app.tasks.Utilities;

import f.A;
import f.B;
import f.D;
import f.x;
import f.y;

/**
 * Blocking HTTP calls; any failure is returned as "" rather than thrown.
 */
public class HttpClient {
	public static HttpClient instance;

	public final static x jsonMediaType = x.c_4.a("application/json; charset=utf-8");

	public String post(String url, String postData) {
		// Only spaces are escaped; get() passes its URL through unchanged.
		String fixedUrl = url.replace(" ", "%20");
		final y client = new y();
		final D body = D.a.a(postData, jsonMediaType);
		final B request = new B.a_2().b(fixedUrl).a("POST", body).a();
		try {
            return A.a(client, request, false).a().g.d();
		} catch (Exception e) {
			e.getMessage();
			Utilities.debugLog();
			return "";
		}
	}

	public String get(String url) {
		try {
            final y client = new y();
            final B request = new B.a_2().b(url).a();

            return A.a(client, request, false).a().g.d();
		} catch (Exception e) {
			e.getMessage();
			Utilities.debugLog();
			return "";
		}
	}
}
