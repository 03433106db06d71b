package app.data2;

/**
 * One info row of a recipe: TEXT is the heading, EMAIL the detail text.
 */
public class Profile {
	public String TEXT;
	public String EMAIL;
	public String country;
	public String phone;
	public String address;
}
