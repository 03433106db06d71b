package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.data2.Credentials;
import app.data2.MediaItem;
import app.data2.VideoGroup;
import app.tasks.Utilities;

import com.dorridex.FitYou.GlobalObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandInServerRule;

/** The request codes of DataManager against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * The server rule answers the app's API hosts and records each request as a line.
     * requests(text) filters those lines by substring, as the "POST" and "keys=breakfast" filters
     * show.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    private final List<Object> results = new ArrayList<Object>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, Object result, Object dungeon, ViewGroup container, Map params) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        // GlobalObject is static and outlives each test. Its context, data manager, user and
        // session are reset here so a login or cache from one test cannot leak into the next.
        GlobalObject.appContext = null;
        GlobalObject.initialize(RuntimeEnvironment.getApplication());
        GlobalObject.dataManager = new DataManager();
        GlobalObject.userId = 0;
        GlobalObject.sessionId = "";
    }

    /**
     * Runs one request and returns the single value its callback received. That value may be null.
     */
    private Object load(Object dungeon, int code, Map params) {
        results.clear();
        GlobalObject.dataManager.executeAsyncWithParams(dungeon, code, callback, params);
        awaitResults(1);
        return results.get(0);
    }

    /**
     * Settles at most 100 rounds until enough results arrive. The extra final settle lets a stray
     * later callback show up, so the exact-count assertion catches duplicates.
     */
    private void awaitResults(int count) {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            StandInServerRule.settle();
        }
        StandInServerRule.settle();
        assertEquals(count, results.size());
    }

    /**
     * As the tests show, isDynamic 0 lets a row be served from the cache, and 1 forces a new
     * request.
     */
    private static Map dynamic(int isDynamic) {
        Map params = new HashMap();
        params.put("isDynamic", isDynamic);
        return params;
    }

    /**
     * Unchecked cast: a result that is not a list of MediaItem fails here with ClassCastException.
     */
    private static List<String> ids(Object items) {
        List<String> ids = new ArrayList<String>();
        for (MediaItem item : (ArrayList<MediaItem>) items) {
            ids.add(item.id);
        }
        return ids;
    }

    private String login(String user, String password) {
        results.clear();
        GlobalObject.dataManager.executeAsyncNamed(GlobalObject.loginUrl,
                "user=" + user + "&pass=" + password + "&login_type=amazon", 12, callback);
        awaitResults(1);
        return (String) results.get(0);
    }

    private static String breakfastRow() {
        // The server splits the breakfast row into pages of four (101–104) out of six items; 105
        // and 106 come on the next page.
        return GlobalObject.homeRecipesUrl.replace("RCMD_HOME", "breakfast") + "&max-results=4";
    }

    @Test
    public void indexGivesRootMenuAppliesConfigAndReloadsFavorites() {
        ArrayList<MediaItem> root = (ArrayList<MediaItem>) load("", 1, null);

        assertEquals("Home", root.get(0).title);
        assertEquals("category", root.get(0).type);
        assertEquals("action", root.get(3).type);
        assertEquals("search", root.get(3).actionKey);
        assertEquals("login", root.get(4).actionKey);
        // A channel with no image gives "", not null.
        assertEquals("", root.get(0).imageUrl);
        assertEquals("flat-movie", GlobalObject.gridStyle);
        assertTrue(GlobalObject.enableResumeVideos);
        assertEquals(60, GlobalObject.minResumeVideoDuration);
        assertTrue(server.requested("/getFavorites.php"));
    }

    @Test
    public void categoryRowsComeFromCacheUnlessDynamicAndCarryUidWhenSignedIn() {
        String url = ((ArrayList<MediaItem>) load("", 1, null)).get(2).url;
        ArrayList<MediaItem> rows = (ArrayList<MediaItem>) load(url, 0, dynamic(0));

        assertEquals(Arrays.asList("Yoga", "Cardio", "30 Day Program"),
                Arrays.asList(rows.get(0).title, rows.get(1).title, rows.get(2).title));
        assertEquals("show", rows.get(0).type);
        assertEquals("playlist", rows.get(2).type);

        int before = server.requests("/category.php").size();
        // A cache hit returns the very same list object and sends no request. Only isDynamic 1
        // adds a request.
        assertSame(rows, load(url, 0, dynamic(0)));
        assertEquals(before, server.requests("/category.php").size());
        load(url, 0, dynamic(1));
        assertEquals(before + 1, server.requests("/category.php").size());

        login("jane", "secret42");
        load(url, 0, dynamic(0));
        List<String> sent = server.requests("/category.php");
        // Once signed in, row requests carry the user id as "&uid=42".
        assertTrue(sent.get(sent.size() - 1).endsWith("&uid=42"));
    }

    @Test
    public void deepLinkShowsGiveChannelList() {
        ArrayList<MediaItem> rows = (ArrayList<MediaItem>) load(GlobalObject.showsUrl + "recipes", 27, dynamic(0));

        assertEquals(3, rows.size());
        assertEquals("Dinner", rows.get(1).title);
        assertEquals("show", rows.get(1).type);
        assertTrue(rows.get(1).url.contains("keys=dinner"));
        assertTrue(rows.get(1).tvShow);
    }

    @Test
    public void rowAndHomeRecommendationListingsParseVideosAndAreCached() {
        load("", 1, null);
        ArrayList<MediaItem> videos = (ArrayList<MediaItem>) load(breakfastRow(), 2, dynamic(0));

        assertEquals(Arrays.asList("101", "102", "103", "104"), ids(videos));
        MediaItem first = videos.get(0);
        assertEquals("Fluffy Pancakes", first.title);
        assertEquals("video", first.type);
        assertEquals("TV-G", first.ageRating);
        assertEquals("2020", first.releaseYear);
        assertEquals("http://img.recipes.example/video/101.png", first.imageUrl);
        assertEquals("http://img.recipes.example/video/101_bg.png", first.backgroundImageUrl);
        // For videos, price holds the formatted runtime, not a price.
        assertEquals(Utilities.formatDuration(first.runtime), first.price);
        assertEquals(6, first.totalCount);
        assertFalse(first.tvShow);

        int before = server.requests("keys=breakfast").size();
        load(breakfastRow(), 2, dynamic(0));
        assertEquals(before, server.requests("keys=breakfast").size());
        assertEquals(Arrays.asList("101", "201", "401"), ids(load(GlobalObject.homeRecipesUrl, 30, dynamic(0))));
    }

    @Test
    public void listOfListsRowUsesSearchResultsParser() {
        load("", 1, null);
        ArrayList<MediaItem> rows = (ArrayList<MediaItem>) load(GlobalObject.showsUrl + "home", 2, dynamic(0));

        assertEquals(Arrays.asList("featured", "quick"), ids(rows).subList(0, 2));
        assertEquals("show", rows.get(0).type);
    }

    @Test
    public void showAndPlaylistRowsMarkTheirVideos() {
        load("", 1, null);
        String row = GlobalObject.homeRecipesUrl.replace("RCMD_HOME", "program");
        ArrayList<MediaItem> videos = (ArrayList<MediaItem>) load(row, 37, dynamic(0));

        assertEquals(Arrays.asList("601", "602", "603"), ids(videos));
        assertTrue(videos.get(0).tvShow);
    }

    @Test
    public void nextPageAppendsToTheCachedRow() {
        load("", 1, null);
        String row = breakfastRow();
        load(row, 2, dynamic(0));
        Map params = new HashMap();
        params.put("curVodLength", 4);

        // The first next page asks for start-index=1 and the repeat asks for 2, though
        // curVodLength stays 4. The cached row grows from 4 to 6 items.
        assertEquals(Arrays.asList("105", "106"), ids(load(row, 20, params)));
        List<String> sent = server.requests("keys=breakfast");
        assertTrue(sent.get(sent.size() - 1).endsWith("&start-index=1"));
        assertEquals(6, ((ArrayList) GlobalObject.dataManager.loadListing(row, null)).size());

        load(row, 20, params);
        sent = server.requests("keys=breakfast");
        assertTrue(sent.get(sent.size() - 1).endsWith("&start-index=2"));
    }

    @Test
    public void searchAndSimilarVideos() {
        assertEquals(Arrays.asList("401", "402"), ids(load(GlobalObject.searchUrl + "yoga", 4, null)));
        assertEquals(Arrays.asList("402"), ids(load(GlobalObject.similarRecipesUrl + "401", 36, null)));
        // Nothing listens on port 1 of the loopback address, so the request fails, and a failed
        // search gives null.
        assertNull(load(GlobalObject.searchUrl.replace("api.recipes", "127.0.0.1:1/x") + "yoga", 4, null));
    }

    @Test
    public void suggestionsForTypedPrefix() {
        assertEquals(Arrays.asList("Banana Bread"), load(GlobalObject.suggestionsUrl + "ban", 18, null));
    }

    @Test
    public void notificationGivesImageAndMessage() {
        Credentials note = (Credentials) load(GlobalObject.notificationUrl, 19, null);

        assertEquals("http://img.recipes.example/video/203.png", note.imageUrl);
        assertEquals("New this week: Thai Green Curry", note.message);
    }

    @Test
    public void loginStartsSessionAndStatusFollowsIt() {
        assertEquals("false", load("", 21, null));
        assertEquals("true", login("jane%40example.com", "secret42"));

        assertEquals(42, GlobalObject.userId);
        assertEquals("Jane", GlobalObject.guestName);
        assertFalse(GlobalObject.sessionId.isEmpty());
        assertTrue(server.requests("POST").get(0).endsWith(" user=jane%40example.com&pass=secret42&login_type=amazon"));
        assertTrue(server.requested("/getFavorites.php"));
        assertEquals("true", load("", 21, null));
    }

    @Test
    public void rejectedLoginClearsTheSession() {
        login("jane", "secret42");

        assertEquals("false", login("jane", "wrong"));
        assertEquals(0, GlobalObject.userId);
        assertEquals("", GlobalObject.sessionId);
        assertEquals("Invalid username/password", GlobalObject.loginMessage);
    }

    @Test
    public void registerSignsInOrReportsTheServerMessage() {
        results.clear();
        String params = "username=bob_123&password=pw&emailid=bob%40example.com";
        GlobalObject.dataManager.executeAsyncNamed(GlobalObject.registerUrl, params, 17, callback);
        awaitResults(1);
        assertEquals("Registration successful", results.get(0));
        assertEquals(100, GlobalObject.userId);

        GlobalObject.dataManager.executeAsyncNamed(GlobalObject.registerUrl, params, 17, callback);
        awaitResults(2);
        assertEquals("User already exists", results.get(1));
    }

    @Test
    public void logoutEndsSession() {
        login("jane", "secret42");

        assertEquals("true", load(GlobalObject.logoutUrl, 13, null));
        assertEquals(0, GlobalObject.userId);
        assertEquals("", GlobalObject.sessionId);
        // Logout also resets the server's session for this device to uid "0". A second logout then
        // reports "false".
        assertEquals("0", server.state().sessionUid(GlobalObject.deviceId));
        assertEquals("false", load(GlobalObject.logoutUrl, 13, null));
    }

    @Test
    public void favoritesAddListCheckAndRemove() {
        login("jane", "secret42");
        MediaItem item = new MediaItem();
        item.id = "201";

        assertEquals("false", load(item, 11, null));
        assertEquals("true", load(item, 15, null));
        assertEquals(Arrays.asList("201"), server.state().favorites("42"));
        assertEquals("true", load(item, 11, null));
        assertEquals(Arrays.asList("201"), ids(load("", 14, null)));
        // A duplicate add returns the server's message text instead of "true".
        assertEquals("Already in your favorites", load(item, 15, null));
        assertEquals("true", load(item, 16, null));
        assertTrue(server.state().favorites("42").isEmpty());
        assertEquals("false", load(item, 11, null));
    }

    @Test
    public void queueIdsListWhatWasQueued() {
        load(GlobalObject.addQueueUrl + "&videoId=302", 34, null);

        assertEquals(Arrays.asList("302"), load("", 33, null));
    }

    @Test
    public void recipeInfoIsParsedAndCached() {
        VideoGroup info = (VideoGroup) load(GlobalObject.recipeInfoUrl + "201", 5, null);

        assertEquals("Lemon Herb Chicken", info.title);
        assertEquals("http://media.recipes.example/video/201.mp4", info.videoUrl);
        assertEquals(7, info.details.size());
        assertSame(info, load(GlobalObject.recipeInfoUrl + "201", 5, null));
        // One recorded request across two loads proves that the second recipe-info load was a
        // cache hit.
        assertEquals(1, server.requests("/recipeInfo.php").size());
    }

    @Test
    public void categoriesAreFetchedOnce() {
        Object first = load(GlobalObject.indexUrl, 3, null);

        assertSame(first, load(GlobalObject.searchUrl, 3, null));
        // This listing is fetched once whatever URL is passed. The second call returns the first
        // result and sends nothing.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void nextPageAfterAShorterRowKeepsTheLastCachedItem() {
        load("", 1, null);
        load(breakfastRow(), 2, dynamic(0));
        Map params = new HashMap();
        params.put("curVodLength", 2);

        // curVodLength 2 is shorter than the four cached items. The result keeps the cached items
        // from index 2 (103, 104) and appends the fetched 105 and 106.
        assertEquals(Arrays.asList("103", "104", "105", "106"), ids(load(breakfastRow(), 20, params)));
    }

    @Test
    public void failedMenuRefreshKeepsTheCachedRows() throws Exception {
        load("", 1, null);
        Object row = load(breakfastRow(), 2, dynamic(0));
        // Binding port 0 and closing the socket yields a port nothing listens on. Pointing the
        // HTTPS proxy at it makes every later HTTPS call fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }

        // The failed menu refresh gives null but must not drop the breakfast row cached before it.
        assertNull(load("", 1, null));
        assertSame(row, load(breakfastRow(), 2, dynamic(0)));
    }

    @Test
    public void removingAFavoriteBeforeFavoritesAreLoaded() {
        login("jane", "secret42");
        MediaItem item = new MediaItem();
        item.id = "201";
        load(item, 15, null);
        // A fresh DataManager has no favorites loaded. The removal must still reach the server.
        GlobalObject.dataManager = new DataManager();

        assertEquals("true", load(item, 16, null));
        assertTrue(server.state().favorites("42").isEmpty());
    }

    @Test
    public void rowReloadedAfterMenuRefreshPagesFromItsSecondPage() {
        load("", 1, null);
        load(breakfastRow(), 2, dynamic(0));
        Map params = new HashMap();
        params.put("curVodLength", 4);
        load(breakfastRow(), 20, params);
        load("", 1, null);
        load(breakfastRow(), 2, dynamic(0));

        // Reloading the menu and the row resets paging, so the next page again starts after the
        // first four items.
        assertEquals(Arrays.asList("105", "106"), ids(load(breakfastRow(), 20, params)));
    }
}
