package app.data2;

/**
 * A left-menu entry: tag is an icon URL (String) or a drawable id (Integer), text its label.
 */
public class Tagged {
	public Object tag;
	public String text;

	public Tagged(Object tag, String text) {
		this.tag = tag;
		this.text = text;
	}
}
