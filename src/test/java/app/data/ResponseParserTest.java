package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.data2.MediaItem;

import com.dorridex.FitYou.GlobalObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the streaming parsers, fed with response bodies. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private final ResponseParser parser = new ResponseParser();

    @Test
    public void statusOtherThanOkGivesNull() {
        // Only an "ok" status is accepted, in any letter case ("OK" passes elsewhere). Any other
        // status discards the whole body, even results that are present.
        assertNull(parser.parseVods("{\"status\":\"error\",\"results\":[{\"id\":\"1\"}]}", false));
        assertNull(parser.parseNotificationRsp("{\"status\":\"false\",\"data\":{\"image\":\"\",\"message\":\"m\"}}"));
        assertNull(parser.parseSuggestionList("{\"status\":\"fail\",\"results\":[{\"title\":\"s\"}]}"));
    }

    @Test
    public void adBreaksAndInsertionPoints() {
        ArrayList<MediaItem> items = parser.parseVods("{\"status\":\"OK\",\"count\":2,\"results\":["
                + "{\"id\":\"1\",\"ad_breaks\":\"10, 300,600\",\"adsdk\":{\"adActivation\":\"true\",\"midrollsize\":2,"
                + "\"insertionpoints\":[300,\"450\",500.5,600]}},"
                + "{\"id\":\"2\",\"ad_breaks\":null,\"adsdk\":{\"insertionpoints\":[]}}]}", false);

        // ad_breaks is a comma-separated string, and spaces after commas are tolerated. Insertion
        // points may arrive as numbers, strings or fractions.
        assertEquals(Arrays.asList(10, 300, 600), items.get(0).adBreaks);
        assertEquals(Arrays.asList(300, 600), items.get(0).midrollTimes);
        assertEquals(true, items.get(0).showAds);
        // A null ad_breaks gives an empty list. An empty insertionpoints array leaves midrollTimes
        // null, not empty.
        assertEquals(0, items.get(1).adBreaks.size());
        assertNull(items.get(1).midrollTimes);
        // The top-level count is copied to every item as totalCount.
        assertEquals(2, items.get(1).totalCount);
    }

    @Test
    public void badAdBreaksOrRuntimeDropTheWholeResponse() {
        // An empty ad_breaks string, or a runtime sent as a string, fails the whole response
        // instead of skipping the one item.
        assertNull(parser.parseVods("{\"status\":\"ok\",\"results\":[{\"id\":\"1\",\"ad_breaks\":\"\"}]}", false));
        assertNull(parser.parseVods("{\"status\":\"ok\",\"results\":[{\"id\":\"1\",\"runtime\":\"600\"}]}", false));
    }

    @Test
    public void nestedObjectUnderUnknownTopLevelKeyIsSkippedWhole() {
        // The unknown "meta" object is skipped with everything inside it, so its inner
        // "status":"error" and results do not count. The second argument marks every item as a TV
        // show.
        ArrayList<MediaItem> items = parser.parseVods("{\"status\":\"ok\",\"meta\":{\"results\":[{\"id\":\"9\"}],"
                + "\"status\":\"error\"},\"count\":1,\"results\":[{\"id\":\"1\",\"title\":\"A\"}]}", true);
        ArrayList suggestions = parser.parseSuggestionList("{\"status\":\"ok\",\"extra\":{\"results\":[{\"title\":\"x\"}]},"
                + "\"results\":[{\"title\":\"Banana Bread\"}]}");

        assertEquals(1, items.size());
        assertEquals("A", items.get(0).title);
        assertEquals(true, items.get(0).tvShow);
        assertEquals(Arrays.asList("Banana Bread"), suggestions);
    }

    private static String index(String adsdk) {
        return "{\"status\":\"ok\",\"gridstyle\":\"flat-movie\",\"adsdk\":{" + adsdk + "},\"channels\":[{\"name\":\"Home\","
                + "\"url\":\"u\",\"feed_type\":\"category\",\"actionkey\":\"\",\"actiontype\":\"\"}]}";
    }

    @Test
    public void adConfigWithoutOptionalKeysStillReadsTheRest() {
        // Only adInterval and adsdklist are present. The string "3" still becomes the int 3, and
        // missing keys must not stop the rest being read.
        parser.parseRootCategories(index("\"adInterval\":\"3\","
                + "\"adsdklist\":{\"k1\":{\"type\":\"video\",\"name\":\"A\",\"priority\":\"1\",\"url\":\"u\"}}"));

        assertEquals(3, GlobalObject.adInterval);
        assertEquals(1, GlobalObject.adTags.size());
    }
}
