package app.data2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One menu entry, row or video as the parsers build it. Serializable because item lists go into
 * Intents and into private files (FileSaveTask, UpdateRecommendationsService).
 */
public class MediaItem implements Serializable {
	/**
	 * Kept fixed so saved item files stay readable after field changes; a new value makes
	 * FileLoadTask's read fail and yield null.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	// cell or row kind: video, show, playlist, category, childapp, promotion, action, ...
	public String type;
	// feed_type of a video; "general" marks the rows of fixed web pages
	public String feedType = "";
	public String author;
	public String imageUrl;
	public String backgroundImageUrl;
	public String landscapeImageUrl;
	public String nodeId;
	public String url;
	public String description;
	public String ccPath;
	public String ageRating;
	public String contentGenre;
	// popularity on a 0-100 scale
	public int rating;
	public String releaseYear;
	// runtime as text, shown in the header's duration view
	public String price;
	// runtime in seconds
	public int runtime;
	public String actionKey;
	public String actionType;
	public String userId;
	public String category;
	public String series;
	public String season;
	public String episode;
	public boolean showAds;
	public int midrollCount;
	/**
	 * Declared as ArrayList, not List, so the field type itself is serializable.
	 */
	public ArrayList<Integer> midrollTimes;
	public ArrayList<Integer> adBreaks;
	public boolean isListOfLists;
	public boolean tvShow;
	public int totalCount;
	public String dynamic;
	public boolean placeholder;
	public boolean hideDetails;
	public String appId;
	public int position;
	public String screen;
}
