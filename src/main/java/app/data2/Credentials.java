package app.data2;

/**
 * A push notification from the server: the image URL ("" for none) and the message text.
 */
public class Credentials {
	/**
	 * Compare against "" rather than null to see whether there is an image.
	 */
	public String imageUrl;
	public String message;
}
