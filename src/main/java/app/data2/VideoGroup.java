package app.data2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recipe details (recipeInfo.php).
 */
public class VideoGroup {
	public String title;
	public String description;
	public String pictureUrl;
	public String videoUrl;
	public String type;
	public String author;
	public String videoId;
	public String uid;
	/**
	 * Both collections are null until a parser sets them.
	 */
	public ArrayList<Profile> infoItems;
	public HashMap<String, String> details;
}
