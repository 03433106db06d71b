package app.data2;

/**
 * One video ad tag of the ad SDK list.
 */
public class Record {
	public String name;
	public String priority;
	public String type;
	public String url;
	public String domainId;
	public String id;
	public String provider;

	/**
	 * Arguments go in field order; all are strings, so a swapped pair compiles unnoticed.
	 */
	public Record(String name, String priority, String type, String url, String domainId, String id, String provider) {
		this.name = name;
		this.priority = priority;
		this.type = type;
		this.url = url;
		this.domainId = domainId;
		this.id = id;
		this.provider = provider;
	}

	public String getUrl() {
		return url;
	}
}
