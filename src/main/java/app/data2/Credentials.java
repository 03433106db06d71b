package app.data2;

/**
 * A push notification from the server: username holds the image URL ("" for none), password the
 * message text.
 */
public class Credentials {
	public String username;
	public String password;
}
