package app.data;

/**
 * Thin wrapper that lazily creates the shared HttpClient.
 */
public class ContentLoader {
	public String post(String url, String postData) {
		
		if (HttpClient.instance == null) {
			HttpClient.instance = new HttpClient();
		}
		String retVal = HttpClient.instance.post(url, postData);
		return retVal;
	}
	

	/**
	 * With fromCache set, this always returns "" without touching the network.
	 */
	public String fetch(String url, boolean fromCache) {
		String retVal = "";
		
		if (fromCache) {
				// cached reads are not implemented; an empty response is returned
		}
		else {
			// otherwise, get it over net
			if (HttpClient.instance == null) {
				HttpClient.instance = new HttpClient();
			}
			retVal = HttpClient.instance.get(url);
		}
		return retVal;
	}

}
