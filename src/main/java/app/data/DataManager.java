/*
 * Loads app data over HTTP through the shared ContentLoader, parses it with the shared
 * ResponseParser and caches the results on this instance. Listings are cached by URL, with paging
 * offsets, item details, categories and favorites held alongside. Callers run each operation off
 * the UI thread through the executeAsync methods. These build a LoadTask whose integer code
 * selects the operation and whose result reaches a ResultCallback. Session state lives in
 * GlobalObject, where login, register and logout write it and URL builders read it. loadListing
 * and fetchMoreVods need responseCache, which only loadVideos or loadRootCategories create.
 */
package app.data;

import android.os.AsyncTask;
import android.view.ViewGroup;

import app.data2.Credentials;
import app.data2.MediaItem;
import app.data2.SearchField;
import app.tasks.Utilities;

import com.dorridex.FitYou.GlobalObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataManager {
    /**
     * Static, so every DataManager shares one loader and one parser.
     */
    public static ContentLoader loader = new ContentLoader();
    public static ResponseParser parser = new ResponseParser();

    /**
     * Maps a request URL to its parsed list. It stays null until loadVideos or loadRootCategories
     * creates it, and loadRootCategories replaces it with a fresh map.
     */
    public Map<String, Object> responseCache = null;
    /**
     * Last page number fetched for each base URL by fetchMoreVods; it is reset to null whenever
     * root categories reload.
     */
    public Map<String, Integer> pageOffsets = null;
    /**
     * Parsed item details keyed by URL, capped at ten entries by clearing the whole map when full.
     */
    public Map<String, Object> itemCache = null;
    public ArrayList<SearchField> categories = null;
    /**
     * The signed-in user's favorites. loadFavorites sets it, add and remove update it locally, and
     * logout clears it.
     */
    public ArrayList<MediaItem> favorites = null;

    public DataManager() {
        Utilities.debugLog();
    }

    /**
     * Categories are downloaded once per instance. A failed fetch or parse leaves the field null,
     * so the next call tries the network again.
     */
    private Object loadCategories(String categoriesUrl) {
        Utilities.debugLog();

        if (categories == null) { // avoid re-downloading
            String rsp = loader.fetch(categoriesUrl, false);
            if (rsp != "" && rsp != null) {
                ArrayList<SearchField> tmp = (ArrayList<SearchField>)parser.parseAdvSearchData(rsp);
                if (tmp == null)
                    return null;
                categories = tmp;
            } else
                return null;
        }
        return categories;
    }

    /**
     * On the first call the map is only created, so the lookup is skipped and the item is fetched.
     * An empty response returns null without caching anything.
     */
    private Object getCachedItem(String url) {
        Object dout = null;
        if (itemCache == null) {
            itemCache = new HashMap<>();
        } else {
            if (itemCache.get(url) != null) {
                dout = itemCache.get(url);
                return dout;
            }
        }

        String rsp = loader.fetch(url, false);
        if (rsp != "" && rsp != null) {
            dout = parser.parseVideoInfo(rsp);
            if (dout == null)
                return null;

            // The cache is emptied rather than trimmed. With ten entries stored, an eleventh URL
            // clears them all and leaves a map holding just that one.
            if (itemCache.size() >= 10) {
                itemCache.clear();
            }
            itemCache.put(url, dout);
        }
        return dout;
    }

    /**
     * Fetches and parses a video list with no caching, returning null for an empty response or a
     * failed parse.
     */
    private Object fetchVodList(String vodListUrl, boolean fetchSeriesInfo) {
        Utilities.debugLog();

        String rsp = loader.fetch(vodListUrl, false);
        if (rsp != "" && rsp != null) {
            ArrayList<MediaItem> vodlist = parser.parseVods(rsp, fetchSeriesInfo);
            if (vodlist == null)
                return null;
            else
                return vodlist;
        } else {
            return null;
        }
    }

    private Credentials loadNotification(String url) {
        String rsp = loader.fetch(url, false);
        if (rsp != "" && rsp != null) {
            Credentials notification = parser.parseNotificationRsp(rsp);
            return notification;
        } else {
            return null;
        }
    }

    /**
     * Loads a category listing when rootCat is 0 and a channel listing otherwise, caching the
     * parsed list under the final URL.
     */
    private ArrayList<MediaItem> loadVideos(String url, Map params, int rootCat) {
        Utilities.debugLog();
        // With a session the uid is appended, so a signed-in user's listings are cached under
        // different keys from a guest's.
        if (!GlobalObject.sessionId.equalsIgnoreCase("")) {
            url += "&uid=" + GlobalObject.userId;
        }
        int isDynamic = 0;
        ArrayList<MediaItem> vodCategories = new ArrayList<>();
        ArrayList<MediaItem> categories = new ArrayList<>();

        try {
            if (responseCache == null) {
                responseCache = new HashMap<>();
            } else {
                vodCategories = (ArrayList<MediaItem>) responseCache.get(url);
            }

            if (params != null) {
                // When params is non-null it must contain "isDynamic"; otherwise unboxing throws
                // and the catch below returns null, as a failed load does.
                isDynamic = (Integer) params.get("isDynamic");
            }

            // The network is used when nothing is cached, the cached list is empty, or isDynamic
            // is 1, which forces a fresh fetch on every call.
            if (vodCategories == null || vodCategories.size() == 0 || isDynamic == 1) {
                Utilities.debugLog();

                String rsp = loader.fetch(url, false);
                if (rsp != "" && rsp != null) {
                    ArrayList<MediaItem> parsed;
                    if (rootCat == 0)
                        parsed = (ArrayList<MediaItem>) parser.parseCategories(rsp);
                    else
                        parsed = parser.parseChannelList(rsp);
                    // A null parse result is stored as well. The lookup below then finds nothing
                    // and returns the empty list, whereas an empty response returns null.
                    responseCache.put(url, parsed);
                } else {
                    return null;
                }
            }

            Utilities.debugLog();
            if ((ArrayList<MediaItem>) responseCache.get(url) != null) {
                categories = (ArrayList<MediaItem>) responseCache.get(url);
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast or unboxing, reports failure as null.
            return null;
        }

        return categories;
    }

    /**
     * Loads the root categories from GlobalObject.indexUrl, resetting every cached listing and
     * paging offset once that load succeeds.
     */
    private ArrayList<MediaItem> loadRootCategories() {
        Utilities.debugLog();

        Utilities.debugLog();
        String rsp = loader.fetch(GlobalObject.indexUrl, false);
        if (rsp != "" && rsp != null) {
            // The whole response cache is dropped once the index has loaded, so every cached
            // listing is reloaded from its first page after this call; a failed load keeps it.
            if (responseCache != null) {
                responseCache.clear();
                responseCache = null;
            }
            pageOffsets = null;
            responseCache = new HashMap<>();

            ArrayList<MediaItem> rootCategories = (ArrayList<MediaItem>) parser.parseRootCategories(rsp);
            // Caching the root list under indexUrl lets a later loadListing on that URL be served
            // without the network.
            responseCache.put(GlobalObject.indexUrl, rootCategories);

            // reload the favorites (code 14)
            GlobalObject.dataManager.executeAsync("", 14, null);
            // The favorites reload runs as its own task on GlobalObject.dataManager, so it may
            // finish after this method returns.
            return (ArrayList<MediaItem>) responseCache.get(GlobalObject.indexUrl);
        } else {
            return null;
        }
    }

    // fetches the next page of a cached list and returns the items beyond curVodLength plus the new ones
    private Object fetchMoreVods(String url, int curVodLength) {
        ArrayList<MediaItem> actualVodCategories = new ArrayList<MediaItem>();
        try {
            Utilities.debugLog();
            // The URL must already have a list in responseCache. Without one, the clone call below
            // throws NullPointerException and the catch returns null.
            if (url == null)
                return null;
            if (responseCache == null) {
                Utilities.debugLog();
                return null;
            }
            if (pageOffsets == null)
                pageOffsets = new HashMap<String, Integer>();

            // Pages are counted from 0, so the first extra fetch for a URL asks for start-index=1.
            // The offset is stored only after a page arrives, so a failed page is requested again
            // with the same index next time.
            int pageNo = 0;
            if (pageOffsets.get(url) != null)
                pageNo = pageOffsets.get(url);
            pageNo++;
            String pageUrl = url + "&start-index=" + String.valueOf(pageNo);
            // Working on a copy lets the grown list replace the cache entry below without altering
            // the list earlier callers received.
            ArrayList<MediaItem> vodCategories = (ArrayList<MediaItem>) ((ArrayList<MediaItem>) responseCache.get(url)).clone();

            Utilities.debugLog();

            // The cached items beyond curVodLength come first; for size 10 and curVodLength 4,
            // items 4 to 9 are returned.
            if (curVodLength > 0 && curVodLength < vodCategories.size()) {
                // A curVodLength of -1, or one at or above the cached size, skips the tail and
                // returns only the new page.
                ArrayList<MediaItem> tmp = new ArrayList<MediaItem>(vodCategories.subList(curVodLength, vodCategories.size()));
                actualVodCategories.addAll(tmp);
            }
            // loadListing also caches this page under its own pageUrl and needs responseCache to
            // exist, which was checked above.
            ArrayList<MediaItem> fetchedCategories = (ArrayList<MediaItem>) loadListing(pageUrl, null);
            // A failed page does not return null; the caller gets only the cached tail, which may
            // be empty.
            if (fetchedCategories == null) {
                if (actualVodCategories.size() > 0)
                    return actualVodCategories;
                else
                    return actualVodCategories;
            }

            Utilities.debugLog();

            fetchedCategories = (ArrayList<MediaItem>)fetchedCategories.clone();
            vodCategories.addAll(fetchedCategories);

            Utilities.debugLog();

            // Example: ten cached items, curVodLength 4 and a five-item page leave fifteen items
            // cached and offset 1, and return items 4 to 9 plus the five new ones.
            responseCache.put(url, vodCategories);
            pageOffsets.put(url, pageNo);
            actualVodCategories.addAll(fetchedCategories);

            Utilities.debugLog();

        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
            return null;
        }

        return actualVodCategories;
    }

    /**
     * Returns the cached list for url, fetching it first when it is missing, empty, a Favorites
     * URL, or isDynamic is 1. Without responseCache it returns null, so loadVideos or
     * loadRootCategories must have run. A non-null params map lacking isDynamic throws
     * NullPointerException, which this method does not catch.
     */
    public Object loadListing(String url, Map params) {
        // check if we have a cache of categories
        // if we do, get them (or recent cache) or
        // otherwise fetch fresh across the net
        int isDynamic = 0;
        boolean fetchseriesinfo = false;

        if (responseCache == null) {
            Utilities.debugLog();
            return null;
        }

        ArrayList<MediaItem> categories = (ArrayList<MediaItem>) responseCache.get(url);

        if (params != null) {
            isDynamic = (Integer) params.get("isDynamic");
            if (params.containsKey("tvshowdata"))
                fetchseriesinfo = (Boolean) params.get("tvshowdata");
        }

        // if not in cache, get it over net
        if (categories == null || url.contains("Favorites") || categories.size() == 0 || isDynamic == 1) {
            // List-of-lists URLs are parsed as search results; every other URL goes through
            // fetchVodList with the tvshowdata flag.
            if (url.contains("searchType=listoflist")) {
                Utilities.debugLog();

                String rsp = loader.fetch(url, false);
                if (rsp != "" && rsp != null) {
                    ArrayList<MediaItem> listOfLists = parser.parseSearchResults(rsp);
                    categories = listOfLists;
                } else {
                    categories = null;
                }
            } else {
                categories = (ArrayList<MediaItem>) fetchVodList(url, fetchseriesinfo);
            }

            // On failure the earlier cache entry, if any, is left untouched and null is returned.
            if (categories == null)
                return null; // return error
            else
                responseCache.put(url, categories);
        }

        // if it's in cache now, burp it out
        return responseCache.get(url);
    }

    /**
     * Returns a message for the user: the parsed msg when the response parses, otherwise the fixed
     * apology.
     */
    private String register(String registerUrl, String postData) {
        String rsp = loader.post(registerUrl, postData);

        String msg = "Sorry, your request could not be served at the moment, Please try again later";
        if (rsp != "" && rsp != null) {
            Map rspInfo = parser.parseRegistrationInfo(rsp);
            if (rspInfo != null) {
                // Only an ok status stores the new uid and session id. The uid must be numeric
                // text, or parseInt throws NumberFormatException.
                if (rspInfo.get("status").equals("ok")) {
                    GlobalObject.userId = Integer.parseInt((String) rspInfo.get("uid"));
                    GlobalObject.sessionId = (String) rspInfo.get("session-id");
                }
                msg = (String) rspInfo.get("msg");
            }
        }
        return msg;
    }

    /**
     * Returns "true" or "false" as strings and always leaves a message in
     * GlobalObject.loginMessage.
     */
    private String login(String loginUrl, String postData) {
        String rsp = loader.post(loginUrl, postData);

        Utilities.debugLog();

        // An empty response leaves userId and sessionId as they were. A parse failure or a non-ok
        // status clears them.
        if (rsp != "" && rsp != null) {
            Map rspInfo = parser.parseLoginInfo(rsp);
            if (rspInfo != null) {
                if (rspInfo.get("status").equals("ok")) {
                    GlobalObject.userId = Integer.parseInt((String) rspInfo.get("uid"));
                    GlobalObject.sessionId = (String) rspInfo.get("session-id");
                    GlobalObject.loginMessage = (String) rspInfo.get("msg");
                    if (rspInfo.containsKey("name"))
                        GlobalObject.guestName = (String) rspInfo.get("name");
                    // load the favorites of the signed-in user
                    GlobalObject.dataManager.executeAsync("", 14, null);

                    return "true";
                } else {
                    GlobalObject.loginMessage = (String) rspInfo.get("msg");
                    GlobalObject.userId = 0;
                    GlobalObject.sessionId = "";
                    return "false";
                }
            }
            GlobalObject.loginMessage = "Sorry, you cannot be logged in at the moment. Please try again later";
            GlobalObject.userId = 0;
            GlobalObject.sessionId = "";
            return "false";
        }
        GlobalObject.loginMessage = "Sorry, you cannot be logged in at the moment. Please try again later";

        return "false";
    }

    /**
     * Session state and favorites are cleared only when the server confirms the logout; any
     * failure keeps the user signed in locally.
     */
    private String logout(String logoutUrl) {
        String rsp = loader.fetch(logoutUrl, false);

        if (rsp != "" && rsp != null) {
            boolean loggedOut = parser.parseLogoutInfo(rsp);
            if (loggedOut) {
                GlobalObject.guestName = "";
                GlobalObject.userId = 0;
                GlobalObject.sessionId = "";
                GlobalObject.loginMessage = "";
                if (favorites != null) {
                    favorites.clear();
                    favorites = null;
                }
                return "true";
            } else {
                return "false";
            }
        } else {
            return "false";
        }
    }

    /**
     * deviceId is appended straight onto favoritesUrl, so that URL must end ready to take it.
     */
    public ArrayList<MediaItem> loadFavorites() {
        String vodListUrl = GlobalObject.favoritesUrl + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId + "&uid=" + Integer.toString(GlobalObject.userId);

        // A failed load replaces any earlier list with null, after which isFavorite answers
        // "false" for every item.
        favorites = (ArrayList) fetchVodList(vodListUrl, false);
        if (favorites == null) {
            Utilities.debugLog();
        }

        return favorites;
    }

    /**
     * Matches ids case-insensitively and answers "false" when signed out (userId 0) or when
     * favorites are not loaded.
     */
    public String isFavorite(MediaItem dto) {

        if (GlobalObject.userId != 0) {
            if (favorites == null) {
                return "false";
            } else {
                for (int i = 0; i < favorites.size(); i++) {
                    MediaItem tmpDto = favorites.get(i);
                    if (tmpDto.id.equalsIgnoreCase(dto.id))
                        return "true";
                }
                return "false";
            }
        }
        else
            return "false";
    }

    /**
     * The server's answer decides. Any parsed reply other than "true" is returned to the caller as
     * the message, so the parser must not return null.
     */
    public String addToFavorites(MediaItem dto) {
        Utilities.debugLog();
        String apiUrl = GlobalObject.addFavoriteUrl + dto.id + "&uid=" + GlobalObject.userId + "&deviceId=" + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId;

        String rsp = loader.fetch(apiUrl, false);
        if (rsp != "" && rsp != null) {
            String rspInfo = parser.parseAddToFavRsp(rsp);
            if (rspInfo.equalsIgnoreCase("true")) {
                if (favorites == null) {
                    favorites = new ArrayList<MediaItem>();
                }
                // New favorites go to the front. Succeeding twice for the same item inserts it
                // twice, and removeFromFavorites drops only the first match.
                favorites.add(0, dto);
                return "true";
            } else
                return rspInfo;
        } else {
            return "Failed to add video to favorites. Please try again later";
        }
    }

    /**
     * The local list changes only after the server confirms, and only the first entry with a
     * matching id is removed.
     */
    public String removeFromFavorites(MediaItem dto) {
        Utilities.debugLog();
        String apiUrl = GlobalObject.removeFavoriteUrl + dto.id + "&uid=" + GlobalObject.userId + "&deviceId=" + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId;
        String rsp = loader.fetch(apiUrl, false);
        if (rsp != "" && rsp != null) {
            String rspInfo = parser.parseRemoveFromFavRsp(rsp);
            if (rspInfo.equalsIgnoreCase("true")) {
                // Favorites that were never loaded, or were cleared by logout, have nothing to drop.
                for (int i = 0; favorites != null && i < favorites.size(); i++) {
                    MediaItem tmpDto = favorites.get(i);
                    if (tmpDto.id.equalsIgnoreCase(dto.id)) {
                        favorites.remove(i);
                        Utilities.debugLog();
                        break;
                    }
                }
                return "true";
            } else {
                return rspInfo;
            }
        } else {
            return "Failed to remove videos from favorites. Please try again later";
        }
    }

    /**
     * Never returns null: a failed fetch yields an empty list of ids.
     */
    public ArrayList<String> getQueueIds() {
        String apiUrl = GlobalObject.queueListUrl;

        ArrayList<MediaItem> favInfo = (ArrayList<MediaItem>) fetchVodList(apiUrl, false);
        ArrayList<String> favIds = new ArrayList<String>();
        if (favInfo != null) {
            for (int i = 0; i < favInfo.size(); i++) {
                favIds.add(favInfo.get(i).id);
            }
        }

        return favIds;
    }

    /**
     * Returns parsed suggestion strings, or null for an empty response.
     */
    private ArrayList loadItems(String url) {
        String rsp = loader.fetch(url, false);

        if (rsp != "" && rsp != null) {
            ArrayList<String> suggestions = parser.parseSuggestionList(rsp);
            return suggestions;
        } else {
            return null;
        }
    }

    /**
     * Reports "true" only when the parser says the session is signed in; it changes no session
     * state.
     */
    private String checkSession() {
        String url = GlobalObject.loginStatusUrl + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId;

        String rsp = loader.fetch(url, false);

        boolean signedIn = false;
        if (rsp != "" && rsp != null) {
            signedIn = parser.parseLoginStatusInfo(rsp);
            if (signedIn) {
                Utilities.debugLog();
                return "true";
            }
        }
        return "false";
    }

    /**
     * dungeon is the payload for the chosen code. It is a URL string for most codes, a MediaItem
     * for codes 11, 15 and 16, and unused by codes 14, 21 and 33.
     */
    public void executeAsync(Object dungeon, int code, ResultCallback callback) {
        new LoadTask(dungeon, code, callback).execute();
    }

    public void executeAsyncWithParams(Object dungeon, int code, ResultCallback callback, Map params) {
        new LoadTask(dungeon, code, callback, params).execute();
    }

    /**
     * dungeonName carries the POST body for login (code 12) and register (code 17).
     */
    public void executeAsyncNamed(Object dungeon, String dungeonName, int code, ResultCallback callback) {
        new LoadTask(dungeon, dungeonName, code, callback).execute();
    }

    /**
     * Runs one DataManager operation in the background and hands its result to the callback.
     * result and container are never assigned beyond null, so the callback always receives null
     * for them.
     */
    private class LoadTask<T> extends AsyncTask<Object, Object, T> {
        public int code = 0;
        public ResultCallback callback = null;
        public Object result = null;
        public ViewGroup container = null;
        public final Object dungeon;
        public String dungeonName = "";
        public Map params = null;

        public LoadTask(Object dungeon, int code, ResultCallback callback) {
            Utilities.debugLog();
            this.code = code;
            this.callback = callback;
            this.result = null;
            this.container = null;
            this.dungeon = dungeon;
            this.params = null;
        }

        public LoadTask(Object dungeon, int code, ResultCallback callback, Map params) {
            Utilities.debugLog();
            this.code = code;
            this.callback = callback;
            this.result = null;
            this.container = null;
            this.dungeon = dungeon;
            this.params = params;
        }

        public LoadTask(Object dungeon, String dungeonName, int code, ResultCallback callback) {
            Utilities.debugLog();
            this.code = code;
            this.callback = callback;
            this.dungeon = dungeon;
            this.dungeonName = dungeonName;
            this.params = null;
        }

        /**
         * Runs after doInBackground. The code is passed back so one callback can handle several
         * kinds of request.
         */
        @Override
        public void onPostExecute(T dout) {
            if (callback != null)
                callback.onResult(code, dout, result, container, params);
        }

        @Override
        public T doInBackground(Object... cmds) {

            T dout = null;

            // A code with no case, such as 7, only logs and delivers null.
            switch (code) {
                case 0:
                    dout = (T)loadVideos((String) dungeon, this.params, 0);
                    break;
                case 27:
                    dout = (T)loadVideos((String) dungeon, this.params, 27);
                    break;
                case 1:
                    dout = (T)loadRootCategories();
                    break;
                case 2:
                    dout = (T)loadListing((String) dungeon, this.params);
                    break;
                case 37:
                case 26:
                    // Codes 37 and 26 mark the request as needing series data and then fall
                    // through to code 30's load. params must therefore be a non-null, modifiable
                    // map, and the caller's map gains the tvshowdata key.
                    this.params.put("tvshowdata", true);
                case 30:
                    dout = (T)loadListing((String) dungeon, this.params);
                    break;
                case 3:
                    dout = (T)loadCategories((String) dungeon);
                    break;
                case 4:
                case 36:
                case 23:
                    dout = (T)fetchVodList((String) dungeon, false);
                    break;
                case 5:
                    dout = (T)getCachedItem((String) dungeon);
                    break;
                case 6:
                case 32:
                case 24:
                    // Codes 6, 24, 32, 34 and 35 only send the request. The response is discarded
                    // and the callback receives null.
                    loader.fetch((String) dungeon, false);
                    break;
                case 34:
                case 35:
                    loader.fetch((String) dungeon, false);
                    break;
                case 11:
                    dout = (T)isFavorite((MediaItem) dungeon);
                    break;
                case 12:
                    dout = (T)login((String) dungeon, dungeonName);
                    break;
                case 33:
                    dout = (T)getQueueIds();
                    break;
                case 13:
                    dout = (T)logout((String) dungeon);
                    break;
                case 14:
                    dout = (T)loadFavorites();
                    break;
                case 15:
                    dout = (T)addToFavorites((MediaItem) dungeon);
                    break;
                case 16:
                    dout = (T)removeFromFavorites((MediaItem) dungeon);
                    break;
                case 17:
                    dout = (T)register((String) dungeon, dungeonName);
                    break;
                case 18:
                    dout = (T)loadItems((String) dungeon);
                    break;
                case 19:
                    dout = (T)loadNotification((String) dungeon);
                    break;
                case 20:
                    // Without params, -1 is passed so only the newly fetched page comes back.
                    if (this.params != null)
                        dout = (T)fetchMoreVods((String) dungeon, (Integer)this.params.get("curVodLength"));
                    else
                        dout = (T)fetchMoreVods((String) dungeon, -1);
                    break;
                case 21:
                    dout = (T)checkSession();
                    break;
                default:
                    Utilities.debugLog();
            }
            return dout;
        }
    }
}
