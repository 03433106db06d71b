package app.data2;

/**
 * A left-menu entry: its icon, an image URL (String) or a drawable id (Integer), and its label.
 */
public class Tagged {
	/**
	 * Either a String URL or an Integer drawable id; check the type before casting.
	 */
	public Object icon;
	public String label;

	public Tagged(Object icon, String label) {
		this.icon = icon;
		this.label = label;
	}
}
