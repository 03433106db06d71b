package app.data2;

/**
 * One video ad tag of the ad SDK list; key is its priority.
 */
public class Record {
	public String name;
	public String key;
	public String type;
	public String url;
	public String domainId;
	public String id;
	public String provider;

	public Record(String name, String priority, String type, String url, String domainId, String id, String provider) {
		this.name = name;
		this.key = priority;
		this.type = type;
		this.url = url;
		this.domainId = domainId;
		this.id = id;
		this.provider = provider;
	}

	public String getValue() {
		return url;
	}
}
