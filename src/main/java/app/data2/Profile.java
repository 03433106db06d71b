package app.data2;

/**
 * One info row of a recipe: a heading, the detail text, its kind and its icons.
 */
public class Profile {
	public String heading;
	public String detail;
	public String kind;
	public String iconUrl;
	public String selectedIconUrl;
}
