/*
 * Turns JSON response bodies from the server into app objects (lists of MediaItem, a Credentials,
 * a VideoGroup, string maps and plain strings) and also writes app-wide settings into static
 * fields of GlobalObject. Three methods walk the text token by token with the Jackson streaming
 * JsonParser, reading only known keys and stepping over the rest. The others load the whole body
 * into org.json objects and read named keys. parseRootCategories passes its root object to
 * parseAppConfigParams before reading channels. parseVods copies GlobalObject.showAds and
 * midrollSize into each item as it is built, so it uses whatever values are in place when it runs.
 * Most methods signal a non-ok status or a body that fails to parse by returning null.
 */
package app.data;

import app.data2.MediaItem;
import app.data2.Credentials;
import app.data2.Record;
import app.data2.Session;
import app.data2.SearchField;
import app.data2.VideoGroup;
import app.data2.Profile;
import app.tasks.Utilities;

import com.dorridex.FitYou.GlobalObject;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own. Each method takes one response, either as text or as an already
 * parsed JSONObject, and sends its results to the return value, to GlobalObject, or both.
 */
public class ResponseParser {

    /**
     * Reads the top-level "status", "count" and "results" keys of one object and builds a
     * MediaItem for each element of the "results" array, copying onePlayerPlaylistItem into every
     * item's tvShow. Returns null when status is not "ok", when the body has no "results" key, or
     * when any exception is thrown while reading. An empty "results" array gives an empty list.
     */
    public ArrayList<MediaItem> parseVods(String responseStr, boolean onePlayerPlaylistItem) {
        ArrayList<MediaItem> vodList = null;
        MediaItem vod = null;
        // count is stamped on each item as that item is finished, so key order matters. With
        // {"results":[...],"count":5} every item gets 0; with "count" first, they all get 5.
        int count = 0;
        String mediaItemsData = responseStr;
        try {
            JsonParser parser = new JsonFactory().createJsonParser(mediaItemsData);
            // The first token is the opening brace of the body. Consuming it here makes the loop
            // below start on the first top-level field name.
            parser.nextToken();
            // Each pass reads one token. A field name is matched against the known keys. When an
            // unknown key has a scalar value, that value comes back on the next pass as a non-name
            // token and is dropped by the first branch.
            for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                // On a value token, getCurrentName still returns the name of the field it belongs
                // to, so the name alone cannot tell a key from its value. The token type test
                // below makes that distinction.
                String key = parser.getCurrentName();
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    // A token that is not a field name is the value of an unknown key. A nested
                    // object or array there is skipped whole, so keys inside it are never mistaken
                    // for top-level keys.
                    if (parser.getCurrentToken() == JsonToken.START_OBJECT || parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        parser.skipChildren();
                    }
                } else if (key.equalsIgnoreCase("status")) {
                    Utilities.debugLog();
                    // This step moves from the field name to its value before the value is read.
                    // Without it, getText() would compare the name "status" with "ok" and always fail.
                    parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                    // Any text other than "ok" in any case, for example "error", ends parsing at
                    // once with null. This happens even if items were already read from an earlier
                    // "results" key.
                    if (!parser.getText().equalsIgnoreCase("ok")) {
                        return null;
                    }
                } else if (key.equalsIgnoreCase("count")) {
                    // Steps onto the value, so getIntValue reads the number rather than the field
                    // name.
                    parser.nextToken();
                    try {
                        // getIntValue throws on a non-numeric token. A quoted "count":"12"
                        // therefore falls back to 0 here without aborting the rest of the parse.
                        count = parser.getIntValue();
                    } catch (Exception e) {
                        count = 0;
                    }
                } else if (key.equalsIgnoreCase("results")) {
                    // A new list is made each time the key appears, so a second "results" array in
                    // the same body would replace the items of the first.
                    vodList = new ArrayList<MediaItem>();
                    // Steps from the "results" name onto the array's opening token, so each pass
                    // of the loop below starts at one element.
                    parser.nextToken();
                    // The first nextToken() consumes the array's START_ARRAY. Each later nextToken() lands on an
                    // element's START_OBJECT, or on END_ARRAY when the list ends.
                    for (; parser.nextToken() != JsonToken.END_ARRAY; ) {
                        // Each item starts with defaults that the keys below may overwrite: an
                        // empty description, and ad settings taken from GlobalObject at the time
                        // of this call.
                        vod = new MediaItem();
                        vod.description = "";
                        // This is a per-item copy. An "adsdk" object inside the item can change
                        // showAds for this item only.
                        vod.showAds = GlobalObject.showAds;
                        vod.midrollCount = GlobalObject.midrollSize;
                        vod.isListOfLists = false;
                        vod.tvShow = onePlayerPlaylistItem ;
                        // Reads one element's fields. Each matched key steps onto its value with
                        // one nextToken and then continues. A key with no match steps over its
                        // value at the bottom, so every pass starts on a field name.
                        for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                            String key1 = parser.getCurrentName();
                            // Keys are matched without regard to case, so "ID" and "id" both fill
                            // vod.id. The continue after each branch is needed: falling through
                            // would reach the final nextToken and swallow the next field name.
                            if (key1.equalsIgnoreCase("id")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                // getText returns the text of any scalar, so a numeric id such as
                                // 42 is stored as "42".
                                vod.id = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("title")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.title = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("type")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.type = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("author")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.author = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("main_picture")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.imageUrl = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("bg_image_landscape")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.backgroundImageUrl = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("main_picture_landscape")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.landscapeImageUrl = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("node_id")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.nodeId = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("video_url")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.url = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("description")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.description = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("cc_path")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.ccPath = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("age_appropriate_rating")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.ageRating = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("popularity_rating")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                // getValueAsInt(0) returns the default 0 instead of throwing when
                                // the value has no int form.
                                vod.rating = parser.getValueAsInt(0);
                                continue;
                            }

                            if (key1.equalsIgnoreCase("ad_breaks")) {
                                // The list is created before the value is checked, so a null or
                                // "null" value leaves an empty list rather than a null field.
                                vod.adBreaks = new ArrayList<Integer>();
                                parser.nextToken();
                                // The value is one comma-separated string. For "30, 90,150" the
                                // pieces are trimmed and parsed to [30, 90, 150]. A JSON null also
                                // reads as the text "null" and is skipped by the check below.
                                String tmp = parser.getText();
                                if (tmp != null && !tmp.equalsIgnoreCase("null")) {
                                    String strArr[] = tmp.split(",");
                                    if (strArr.length > 0) {
                                        for (int i = 0; i < strArr.length; i++) {
                                            // Integer.parseInt throws on any piece that is not a
                                            // whole number, for example the empty piece in
                                            // "30,,90". That exception reaches the outer catch,
                                            // and the whole method returns null.
                                            vod.adBreaks.add(Integer.parseInt(strArr[i].trim().toString()));
                                        }
                                    }
                                }
                                continue;
                            }

                            if (key1.equalsIgnoreCase("release_year")) {
                                parser.nextToken();
                                vod.releaseYear = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("runtime")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                // price receives the text that Utilities.formatDuration builds
                                // from the number, and runtime receives the raw number, both from
                                // the same token. getIntValue throws if runtime is sent as a
                                // string, which aborts the parse with null.
                                vod.price = Utilities.formatDuration(parser.getIntValue());
                                vod.runtime = parser.getIntValue();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("feed_type")) {

                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.feedType = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("actionkey")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.actionKey = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("actiontype")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.actionType = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("uid")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                // The uid must be a JSON number and is stored back as text, so 7
                                // becomes "7". A quoted uid makes getIntValue throw, and the
                                // method returns null.
                                vod.userId = Integer.toString(parser.getIntValue());
                                continue;
                            }
                            if (key1.equalsIgnoreCase("primary_category")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.category = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("series_name")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.series = parser.getText();
                                continue;
                            }

                            if (key1.equalsIgnoreCase("season")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.season = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("episode")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                vod.episode = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("content_genre")) {
                                parser.nextToken();
                                vod.contentGenre = parser.getText();
                                continue;
                            }
                            if (key1.equalsIgnoreCase("adsdk")) {
                                // Steps onto the object's opening brace, so the loop below reads
                                // the fields of "adsdk" and ends at its closing brace.
                                parser.nextToken(); // move to START_OBJECT
                                for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                                    String key2 = parser.getCurrentName();
                                    if (key2.equalsIgnoreCase("adActivation")) {
                                        parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                        // A boolean true and the string "true" in any case both
                                        // give the text "true" here. Every other value switches
                                        // ads off for this item.
                                        if (parser.getText().equalsIgnoreCase("true")) {
                                            vod.showAds = true;
                                        } else {
                                            vod.showAds = false;
                                        }
                                        continue;
                                    }
                                    if (key2.equalsIgnoreCase("midrollsize")) {
                                        // Only steps onto the value, so the loop resumes on the
                                        // next field name. midrollCount keeps the global default
                                        // copied earlier.
                                        parser.nextToken();
                                        continue;
                                    }
                                    if (key2.equalsIgnoreCase("nonmidrollsize")) {
                                        parser.nextToken();
                                        continue;
                                    }
                                    // The first nextToken() returns the START_ARRAY, which is not an int
                                    // and so is ignored. After that, only integer tokens are
                                    // collected, and strings or floats are skipped until
                                    // END_ARRAY.
                                    if (key2.equalsIgnoreCase("insertionpoints")) {
                                        vod.midrollTimes = new ArrayList<Integer>();
                                        for (; ; ) {
                                            JsonToken t = parser.nextToken();
                                            if (t == JsonToken.END_ARRAY) {
                                                break;
                                            }
                                            if (t == JsonToken.VALUE_NUMBER_INT) {
                                                vod.midrollTimes.add(parser.getValueAsInt(0));
                                            }
                                        }
                                        // When no integer is found, as with [] or ["10"],
                                        // midrollTimes is left null rather than an empty list.
                                        if (vod.midrollTimes.size() <= 0) {
                                            vod.midrollTimes = null;
                                        }
                                        continue;
                                    }
                                    if (key2.equalsIgnoreCase("adsdklist")) {
                                        // Steps token by token until the first END_ARRAY, carrying
                                        // the parser past the value of this key.
                                        for (; parser.nextToken() != JsonToken.END_ARRAY; ) {
                                        }
                                        continue;
                                    }
                                    // Steps over the value of any other key inside "adsdk".
                                    parser.nextToken();
                                }
                                continue;
                            }
                            // Steps over the value of any item key not listed above.
                            parser.nextToken();
                        }
                        // Set when the item's closing brace is reached, from whatever count had
                        // been read before that point.
                        vod.totalCount = count;
                        vodList.add(vod);
                    }
                    continue;
                }
            }
            parser.close();
        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
            return null;
        }
        return vodList;
    }

    /**
     * Streams the body the same way as parseVods and fills a Credentials from the "image" and
     * "message" fields of the "data" object. Returns null for a non-ok status, for a body with no
     * "data" key, or on any exception.
     */
    public Credentials parseNotificationRsp(String responseStr) {
        Credentials credential = null;
        String notificationData = responseStr;
        try {
            JsonParser parser = new JsonFactory().createJsonParser(notificationData);
            parser.nextToken();
            for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                String key = parser.getCurrentName();
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    if (parser.getCurrentToken() == JsonToken.START_OBJECT || parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        parser.skipChildren();
                    }
                } else if (key.equalsIgnoreCase("status")) {
                    Utilities.debugLog();
                    parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                    // As in parseVods, a status other than "ok" ends the walk with null, even
                    // after "data" was read.
                    if (!parser.getText().equalsIgnoreCase("ok")) {
                        return null;
                    }
                } else if (key.equalsIgnoreCase("data")) {
                    // Created only when "data" is seen. A second "data" object would replace the
                    // first.
                    credential = new Credentials();
                    // This nextToken() consumes the START_OBJECT of "data", so the loop that follows sees
                    // only its fields.
                    parser.nextToken(); // move to START_OBJECT
                    for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                        String key1 = parser.getCurrentName();
                        // Names match in any case, and "image" goes to imageUrl.
                        if (key1.equalsIgnoreCase("image")) {
                            parser.nextToken();
                            credential.imageUrl = parser.getText();
                            continue;
                        }
                        if (key1.equalsIgnoreCase("message")) {
                            parser.nextToken();
                            credential.message = parser.getText();
                            continue;
                        }
                        // Steps over the value of any other key in "data", keeping each pass on a
                        // field name.
                        parser.nextToken();
                    }
                    continue;
                }
            }
            parser.close();
        } catch (Exception e) {
            Utilities.debugLog();
            e.printStackTrace();
            return null;
        }
        return credential;
    }

    /**
     * Collects the "title" of each element of the "results" array, in array order. It starts with
     * an empty list, so a body with no "results" key yields an empty list. A non-ok status or any
     * exception yields null.
     */
    public ArrayList parseSuggestionList(String suggestionResponse) {
        ArrayList<String> suggestions = new ArrayList<String>();
        try {
            JsonParser parser = new JsonFactory().createJsonParser(suggestionResponse);
            parser.nextToken();
            for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                String key = parser.getCurrentName();
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    if (parser.getCurrentToken() == JsonToken.START_OBJECT || parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        parser.skipChildren();
                    }
                } else if (key.equalsIgnoreCase("status")) {
                    Utilities.debugLog();
                    parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                    if (!parser.getText().equalsIgnoreCase("ok")) {
                        return null;
                    }
                } else if (key.equalsIgnoreCase("results")) {
                    // Steps onto the array's opening token. The outer loop below then enters one
                    // element per pass, and the inner loop reads that element's fields.
                    parser.nextToken();
                    for (; parser.nextToken() != JsonToken.END_ARRAY; ) {
                        for (; parser.nextToken() != JsonToken.END_OBJECT; ) {
                            String key1 = parser.getCurrentName();
                            if (key1.equalsIgnoreCase("title")) {
                                parser.nextToken(); // move to value, or START_OBJECT/START_ARRAY
                                // Elements without a "title" add nothing, so the list can be
                                // shorter than the array.
                                suggestions.add(parser.getText());
                                continue;
                            }
                            parser.nextToken();
                        }
                    }
                    continue;
                }
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return suggestions;
    }

    /**
     * Reads a reply whose "status" is compared with "true", not "ok". Returns the string "true" on
     * success. Otherwise it returns the server's "description" text, or a fixed apology message
     * when that text is empty or cannot be read.
     */
    public String parseAddToFavRsp(String addToFavRspData) {
        try {
            JSONObject jObj = new JSONObject(addToFavRspData);
            Utilities.debugLog();

            if (jObj.getString("status").equalsIgnoreCase("true"))
                return "true";
            else {
                // getString throws when "description" is missing, and the catch turns that into
                // the same apology text as an empty description.
                String msg = jObj.getString("description");
                if (msg.length() == 0)
                    return "Sorry, your request could not be served at the moment. Please try again later";
                return msg;
            }
        } catch (Exception e) {
            // Invalid JSON or a missing "status" also ends here.
            Utilities.debugLog();
            return "Sorry, your request could not be served at the moment. Please try again later";
        }
    }

    /**
     * Copies app settings from a config object into GlobalObject static fields. Every setting sits
     * in its own try, so a missing key or a value that does not parse only affects that setting.
     * The failure falls back to that setting's default and does not stop the ones after it. A
     * missing key makes org.json's getString throw. A few settings are written more than once, and
     * the later write wins.
     */
    public void parseAppConfigParams(JSONObject jObj) {

        try {
            // The text is parsed to an int: "42" gives 42, while "abc" or a missing key gives 0.
            if (jObj.getString("uid") != null)
                GlobalObject.userId = Integer.parseInt(jObj.getString("uid"));
            else
                GlobalObject.userId = 0;
        } catch (Exception aE) {
            GlobalObject.userId = 0;
        }
        try {
            // The literal text "null" is treated like a missing id, so sessionId becomes "" rather
            // than "null".
            if (jObj.getString("sessionid") != null && !(jObj.getString("sessionid").equalsIgnoreCase("null")))
                GlobalObject.sessionId = jObj.getString("sessionid");
            else
                GlobalObject.sessionId = "";
        } catch (Exception aE) {
            GlobalObject.sessionId = "";
        }
        try {
            // A missing "username" gives the name "Guest".
            if (jObj.getString("username") != null)
                GlobalObject.guestName = jObj.getString("username");
            else
                GlobalObject.guestName = "Guest";
        } catch (Exception aE) {
            GlobalObject.guestName = "Guest";
        }
        Utilities.debugLog();
        try {
            // Only "true" in any case turns this on. A missing key or any other text turns it off.
            if (jObj.getString("showvideoinfo").equalsIgnoreCase("true"))
                GlobalObject.showVideoInfo = true;
            else
                GlobalObject.showVideoInfo = false;
        } catch (Exception aE) {
            GlobalObject.showVideoInfo = false;
        }
        try {
            if (jObj.getString("showadvancedsearch").equalsIgnoreCase("true"))

            {
            }
        } catch (Exception aE) {
        }
        try {
            // This showAds value can be changed later in this method. A missing "adDomainId" or
            // "adServerUrl" forces it to false, and the "adsdk" object's own "adActivation" can
            // then set it again. The last one applied wins.
            if (jObj.getString("adActivation").equalsIgnoreCase("true"))
                GlobalObject.showAds = true;
            else
                GlobalObject.showAds = false;
        } catch (Exception aE) {
            GlobalObject.showAds = false;
        }
        try {
            // The top-level ad interval is parsed as an int, with 0 as the fallback. If an "adsdk"
            // object is present, the block for it near the end of this method writes adInterval
            // again. That block sets it to 0 when the object has no "adInterval" key, so a
            // top-level "5" with an adsdk lacking the key ends at 0.
            if (jObj.getString("adInterval") != null)
                GlobalObject.adInterval = Integer.parseInt(jObj.getString("adInterval"));
            else
                GlobalObject.adInterval = 0;
        } catch (Exception aE) {
            GlobalObject.adInterval = 0;
        }
        try {
            // Same pattern as adInterval: the "adsdk" block writes adProbability again when that
            // object is present.
            if (jObj.getString("adProbability") != null)
                GlobalObject.adProbability = Integer.parseInt(jObj.getString("adProbability"));
            else
                GlobalObject.adProbability = 0;
        } catch (Exception aE) {
            GlobalObject.adProbability = 0;
        }
        try {
            // Only the presence of "adDomainId" matters here. When it is missing, getString throws
            // and showAds is forced off, even if "adActivation" was "true".
            if (jObj.getString("adDomainId") != null)
                jObj.getString("adDomainId");
            else
                GlobalObject.showAds = false;
        } catch (Exception aE) {
            GlobalObject.showAds = false;
        }
        try {
            // Same presence test for "adServerUrl", with the same effect on showAds.
            if (jObj.getString("adServerUrl") != null)
                jObj.getString("adServerUrl");
            else
                GlobalObject.showAds = false;
        } catch (Exception aE) {
            GlobalObject.showAds = false;
        }
        try {
            if (jObj.getString("showauthor") != null)
                if (jObj.getString("showauthor").equalsIgnoreCase("false")) {
                } else {
                }
        } catch (Exception aE) {
        }
        try {
            // An empty value or a missing key leaves playerLogoUrl null, so readers see null
            // rather than "".
            if (jObj.getString("playerlogourl") != null && jObj.getString("playerlogourl") != "") {
                GlobalObject.playerLogoUrl = jObj.getString("playerlogourl");
                if (GlobalObject.playerLogoUrl.length() == 0)
                    GlobalObject.playerLogoUrl = null;
            } else
                GlobalObject.playerLogoUrl = null;
        } catch (Exception aE) {
            GlobalObject.playerLogoUrl = null;
        }

        try {
            if (jObj.getString("enableNotifications") != null) {
                if (jObj.getString("enableNotifications").equalsIgnoreCase("true")) {
                } else {
                }
            }
        } catch (Exception e) {
        }
        try {
            // Unlike most settings, a missing or non-numeric "notificationInterval" leaves the
            // previous value in place.
            if (jObj.getString("notificationInterval") != null) {
                GlobalObject.notificationInterval = Integer.parseInt(jObj.getString("notificationInterval"));
            }
        } catch (Exception e) {
        }

        try {
            // The logging, login, watermark and resume flags below all follow the same rule: on
            // only for "true" in any case, off when the key is missing or holds anything else.
            if (jObj.getString("enablelogging") != null) {
                if (jObj.getString("enablelogging").equalsIgnoreCase("true")) {
                    GlobalObject.eventTrackingEnabled = true;
                } else {
                    GlobalObject.eventTrackingEnabled = false;
                }
            } else {
                GlobalObject.eventTrackingEnabled = false;
            }
        } catch (Exception e) {
            GlobalObject.eventTrackingEnabled = false;
        }
        try {

            if (jObj.getString("enableLogin") != null) {
                if (jObj.getString("enableLogin").equalsIgnoreCase("true")) {
                    GlobalObject.loginEnabled = true;
                } else {
                    GlobalObject.loginEnabled = false;
                }
            } else {
                GlobalObject.loginEnabled = false;
            }
        } catch (Exception e) {
            GlobalObject.loginEnabled = false;
        }

        try {
            if (jObj.getString("showwm") != null) {
                if (jObj.getString("showwm").equalsIgnoreCase("true")) {
                    GlobalObject.showWatermark = true;
                } else {
                    GlobalObject.showWatermark = false;
                }
            } else {
                GlobalObject.showWatermark = false;
            }
        } catch (Exception e) {
            GlobalObject.showWatermark = false;
        }
        try {
            if (jObj.getString("enablerepeatvideo") != null) {
                if (jObj.getString("enablerepeatvideo").equalsIgnoreCase("true")) {
                } else {
                }
            }
        } catch (Exception e) {
        }
        try {
            if (jObj.getString("enableVideoResume") != null) {
                if (jObj.getString("enableVideoResume").equalsIgnoreCase("true")) {
                    GlobalObject.enableResumeVideos = true;
                } else {
                    GlobalObject.enableResumeVideos = false;
                }
            } else {
                GlobalObject.enableResumeVideos = false;
            }
        } catch (Exception e) {
            GlobalObject.enableResumeVideos = false;
        }
        try {
            // A value that does not parse leaves minResumeVideoDuration unchanged. It also clears
            // enableResumeVideos, even if "enableVideoResume" just set it.
            if (jObj.getString("resumeVidMinDuration") != null) {
                // The value is parsed as an int, so "30" gives 30.
                GlobalObject.minResumeVideoDuration = Integer.parseInt(jObj.getString("resumeVidMinDuration"));
            } else {
                GlobalObject.enableResumeVideos = false;
            }
        } catch (Exception e) {
            GlobalObject.enableResumeVideos = false;
        }
        try {
            // has() tests presence first, so a missing key takes the else branch instead of
            // relying on the exception.
            if (jObj.has("enableFiretvHomeRow")) {
                if (jObj.getString("enableFiretvHomeRow").equalsIgnoreCase("true")) {
                    GlobalObject.homeRowEnabled = true;
                } else {
                    GlobalObject.homeRowEnabled = false;
                }
            } else {
                GlobalObject.homeRowEnabled = false;
            }
        } catch (Exception e) {
            GlobalObject.homeRowEnabled = false;
        }
        try {
            // has() short-circuits, so getString is never called for a missing key.
            if (jObj.has("enablerequestad") && jObj.getString("enablerequestad").equalsIgnoreCase("true")) {
                GlobalObject.preAdDetailsEnabled = true;
            } else {
                GlobalObject.preAdDetailsEnabled = false;
            }
        } catch (Exception e) {
            GlobalObject.preAdDetailsEnabled = false;
        }
        try {
            String firetvAppstoreId = null ;
            if (jObj.has("firetvAppstoreId")) {
                firetvAppstoreId = jObj.getString("firetvAppstoreId");
            }
        } catch (Exception e) {

        }

        try {
            // A missing key gives an empty strategy string.
            if (jObj.getString("playlistSwitchingStrategy") != null) {
                GlobalObject.playlistSwitchingStrategy = jObj.getString("playlistSwitchingStrategy");
            } else
                GlobalObject.playlistSwitchingStrategy = "";
        } catch (Exception e) {
            GlobalObject.playlistSwitchingStrategy = "";
        }
        try {
            // When "adsdk" is missing, getString throws and the whole block is skipped, leaving
            // the top-level ad values above in place. The block has a single try, so one bad value
            // stops every setting after it, including the ad tag list. A non-numeric
            // "firstadInterval" is one example.
            if (jObj.getString("adsdk") != null) {
                Utilities.debugLog();
                // getJSONObject throws when "adsdk" is present but is not an object, which also
                // skips the block.
                JSONObject adJsonObj = jObj.getJSONObject("adsdk");
                // opt returns null for a missing key. Each setting below uses this to test
                // presence without throwing.
                if (adJsonObj.opt("adActivation") != null) {
                    // Overrides the top-level "adActivation". It also overrides the forced-off
                    // result of a missing ad domain or server key.
                    if (adJsonObj.getString("adActivation").equalsIgnoreCase("true"))
                        GlobalObject.showAds = true;
                    else
                        GlobalObject.showAds = false;
                }
                Utilities.debugLog();
                // When "enableMidAd" is absent, enableMidAds keeps its previous value, and that
                // value is what gates midrollsize below.
                if (adJsonObj.opt("enableMidAd") != null) {
                    if (adJsonObj.getString("enableMidAd").equalsIgnoreCase("true"))
                        GlobalObject.enableMidAds = true;
                    else
                        GlobalObject.enableMidAds = false;
                }
                Utilities.debugLog();
                // An absent key resets the value to 0. A present value must parse as an int, or
                // the rest of the block is skipped.
                if (adJsonObj.opt("firstadInterval") != null)
                    GlobalObject.firstAdInterval = Integer.parseInt(adJsonObj.getString("firstadInterval"));
                else
                    GlobalObject.firstAdInterval = 0;
                Utilities.debugLog();

                if (adJsonObj.opt("adInterval") != null)
                    GlobalObject.adInterval = Integer.parseInt(adJsonObj.getString("adInterval"));
                else
                    GlobalObject.adInterval = 0;
                Utilities.debugLog();
                if (adJsonObj.opt("midAdTimeInterval") != null)
                    GlobalObject.midAdTimeInterval = Integer.parseInt(adJsonObj.getString("midAdTimeInterval"));
                else
                    GlobalObject.midAdTimeInterval = 0;
                Utilities.debugLog();
                if (adJsonObj.opt("adProbability") != null)
                    GlobalObject.adProbability = Integer.parseInt(adJsonObj.getString("adProbability"));
                else
                    GlobalObject.adProbability = 0;
                Utilities.debugLog();
                // Only "true", in any case, turns midAdRepeatMode on; any other value turns it off.
                if (adJsonObj.opt("midAdRepeatMode") != null) {
                    if (adJsonObj.getString("midAdRepeatMode").equalsIgnoreCase("true"))
                        GlobalObject.midAdRepeatMode = true;
                    else
                        GlobalObject.midAdRepeatMode = false;
                } else {
                    GlobalObject.midAdRepeatMode = false;
                }
                Utilities.debugLog();
                if (adJsonObj.opt("midrollsize") != null) {
                    // The midroll size is applied only when "enableMidAd" was true above, so that
                    // key must be parsed first. When it is false, midrollSize keeps its old value.
                    if (GlobalObject.enableMidAds) {
                        GlobalObject.midrollSize = Integer.parseInt(adJsonObj.getString("midrollsize"));
                    }
                } else {
                    // A missing "midrollsize" resets the size to 0 even when mid ads are enabled.
                    GlobalObject.midrollSize = 0;
                }
                Utilities.debugLog();
                if (adJsonObj.opt("nonmidrollsize") != null) {
                    GlobalObject.nonMidrollSize = Integer.parseInt(adJsonObj.getString("nonmidrollsize"));
                } else {
                    GlobalObject.nonMidrollSize = 0;
                }
                Utilities.debugLog();
                if (adJsonObj.opt("adsdklist") != null) {
                    // Tags are cleared only when a new list is sent, so a config without
                    // "adsdklist" keeps the tags from an earlier call.
                    GlobalObject.adTags.clear();
                    Utilities.debugLog();
                    // The list is an object whose keys are entry names and whose values are entry
                    // objects. A value that is not an object throws and ends the block, leaving
                    // adTags partly filled and unsorted.
                    JSONObject adsdkJsonObj = adJsonObj.getJSONObject("adsdklist");
                    Iterator<?> keys = adsdkJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        JSONObject adTagJson = adsdkJsonObj.getJSONObject(key);
                        // Only entries whose "type" is "video" in any case are kept. An entry with
                        // no "type" throws and ends the block in the same way.
                        if ((adTagJson.getString("type").equalsIgnoreCase("video"))) {
                            // The seven fields are passed in the order name, priority, type, url,
                            // domainId, id, provider. Each missing field becomes "", and
                            // non-string values are turned into text, so a priority of 2 becomes
                            // "2".
                            Record adTag = new Record(adTagJson.has("name") ? adTagJson.get("name").toString() : "", adTagJson.has("priority") ? adTagJson.get("priority").toString() : "", adTagJson.has("type") ? adTagJson.get("type").toString() : "", adTagJson.has("url") ? adTagJson.get("url").toString() : "", adTagJson.has("domainId") ? adTagJson.get("domainId").toString() : "", adTagJson.has("id") ? adTagJson.get("id").toString() : "", adTagJson.has("provider") ? adTagJson.get("provider").toString() : "");
                            GlobalObject.adTags.add(adTag);
                        }
                    }
                    // Sorted with CaseInsensitiveComparator before the first tag is chosen, so
                    // firstAdTagUrl follows that order rather than the key order of the list.
                    Collections.sort(GlobalObject.adTags, new CaseInsensitiveComparator(this));
                    // With no video tags, firstAdTagUrl keeps its earlier value.
                    if (GlobalObject.adTags.size() > 0) {
                        GlobalObject.firstAdTagUrl = GlobalObject.adTags.get(0).getUrl();
                    }
                }
            }
        } catch (Exception aE) {

        }
    }

    /**
     * Builds one SearchField for each top-level key except "status" and "type". Returns null when
     * status is not "ok" or the body is not JSON.
     */
    public Object parseAdvSearchData(String advSearchData) {
        // formList starts empty, so a status of "ok" with only "status" and "type" keys gives an
        // empty list.
        ArrayList<SearchField> formList = new ArrayList<SearchField>();
        try {
            JSONObject jObj = new JSONObject(advSearchData);
            Utilities.debugLog();

            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                if (jObj.length() == 0) {
                    return null;
                } else {
                    formList = new ArrayList<SearchField>();
                    Iterator<?> keys = jObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        try {
                            // Each key has its own try. A value that cannot be read as the text of
                            // a JSON object throws JSONException, and only that key is skipped
                            // while the others are still read.
                            String data = jObj.getString(key);
                            // Checked after the value is read, so "status" and "type" are left out
                            // of the list.
                            if (key.equals("status") || key.equals("type"))
                                continue;
                            else {
                                JSONObject jObjLabel = new JSONObject(data);
                                Iterator keyDatas = jObjLabel.keys();
                                ArrayList<Session> labelParts = new ArrayList<Session>();
                                while (keyDatas.hasNext()) {
                                    String keyData = (String) keyDatas.next();
                                    String dataData = jObjLabel.getString(keyData);
                                    // One Session is added for each key inside that object.
                                    labelParts.add(new Session());
                                }
                                SearchField f = new SearchField();
                                if (key.length() != 0) {
                                    char firstChar = Character.toUpperCase(key.charAt(0));
                                    String temp = "";
                                    if (key.length() > 1) {
                                        temp = firstChar + key.substring(1);
                                    } else
                                        temp = firstChar + "";

                                }

                                // One SearchField is added for each remaining key that was read
                                // without error.
                                formList.add(f);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A non-ok status returns null here. A body that is not JSON or lacks "status"
                // returns null from the catch below.
                Utilities.debugLog();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return formList;
    }

    /**
     * Builds a MediaItem for each entry of the "channels" array. Returns null for a non-ok status,
     * an empty array, or any JSONException. That includes a missing "channels" key or an entry
     * lacking any of "name", "description", "url", "feed_type", "actionkey" or "actiontype".
     */
    public Object parseCategories(String catData) {
        ArrayList<MediaItem> twoPlayersPlaylist = new ArrayList<MediaItem>();
        MediaItem twoPlayersPlaylistItem = null;
        int count = 0;
        try {
            JSONObject jObj = new JSONObject(catData);
            Utilities.debugLog();
            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                Utilities.debugLog();
            } else {
                Utilities.debugLog();
                return null;
            }
            try {
                if (jObj.has("count")) {
                    // getInt accepts a number or numeric text. Any other value leaves count at 0,
                    // and parsing continues.
                    count = jObj.getInt("count");
                } else {
                    count = 0;
                }
            } catch (Exception aE) {
                aE.getMessage();
                Utilities.debugLog();
            }
            JSONArray jArr = jObj.getJSONArray("channels");
            if (jArr.length() == 0) {
                return null;
            } else {
                twoPlayersPlaylist = new ArrayList<MediaItem>();
                for (int index = 0; index < jArr.length(); index++) {
                    twoPlayersPlaylistItem = new MediaItem();
                    twoPlayersPlaylistItem.title = jArr.getJSONObject(index).getString("name");

                    twoPlayersPlaylistItem.description = jArr.getJSONObject(index).getString("description");

                    twoPlayersPlaylistItem.url = jArr.getJSONObject(index).getString("url");

                    twoPlayersPlaylistItem.type = jArr.getJSONObject(index).getString("feed_type");

                    // Every channel carries the same total taken from "count".
                    twoPlayersPlaylistItem.totalCount = count;
                    twoPlayersPlaylistItem.actionKey = jArr.getJSONObject(index).getString("actionkey");
                    twoPlayersPlaylistItem.actionType = jArr.getJSONObject(index).getString("actiontype");
                    // Channels have no price, so it is set to null explicitly.
                    twoPlayersPlaylistItem.price = null;
                    try {
                        // When the key is absent, backgroundImageUrl is not set here. Only a read
                        // failure sets it to "".
                        if (jArr.getJSONObject(index).has("bg_image_landscape"))
                            twoPlayersPlaylistItem.backgroundImageUrl = jArr.getJSONObject(index).getString("bg_image_landscape");
                    } catch (Exception aE) {
                        twoPlayersPlaylistItem.backgroundImageUrl = "";
                        aE.getMessage();
                        Utilities.debugLog();
                    }
                    // Detected from the URL text, with case-sensitive matching. A url containing
                    // "searchType=listoflist", such as "feed?searchType=listoflist&p=1", marks the
                    // item as a list of lists.
                    if (twoPlayersPlaylistItem.url.contains("searchType=listoflist"))
                        twoPlayersPlaylistItem.isListOfLists = true;
                    else
                        twoPlayersPlaylistItem.isListOfLists = false;
                    try {
                        // A missing "image" gives "" rather than failing the channel.
                        twoPlayersPlaylistItem.imageUrl = jArr.getJSONObject(index).getString("image");
                    } catch (Exception aE) {
                        twoPlayersPlaylistItem.imageUrl = "";
                        aE.getMessage();
                        Utilities.debugLog();
                    }
                    try {
                        // A missing "dynamic" gives the text "false".
                        twoPlayersPlaylistItem.dynamic = jArr.getJSONObject(index).getString("dynamic");
                    } catch (Exception aE) {
                        twoPlayersPlaylistItem.dynamic = "false";
                    }
                    // A channel titled "search" in any case sets the global search URL. With
                    // several such channels, the last one wins.
                    if (twoPlayersPlaylistItem.title.equalsIgnoreCase("search"))
                        GlobalObject.searchUrl = twoPlayersPlaylistItem.url;
                    twoPlayersPlaylist.add(twoPlayersPlaylistItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return twoPlayersPlaylist;
    }

    /**
     * Reads "channels" as an object whose keys are the numbers "1" up to its size. Returns null
     * when status is not "ok" or the object is empty. On an exception it returns the list as built
     * so far. With keys "1" and "3", the size is 2, the lookup of "2" throws, and the result holds
     * only the first channel. A body that fails to parse gives an empty list.
     */
    public ArrayList<MediaItem> parseChannelList(String responseStr) {
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        mediaItems.clear();
        try {
            String mediaItemsData = responseStr;
            JSONObject jObj = new JSONObject(mediaItemsData);
            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                JSONObject jObjResults = jObj.getJSONObject("channels");
                if (jObjResults.length() > 0) {
                    int index = 0;
                    for (index = 0; index < jObjResults.length(); index++) {
                        MediaItem mediaItem = new MediaItem();
                        // channels are keyed "1", "2", ...
                        JSONObject mediaItemJson = jObjResults.getJSONObject("" + (index + 1));
                        mediaItem.title = mediaItemJson.getString("title");
                        mediaItem.type = mediaItemJson.getString("feed_type");
                        mediaItem.url = mediaItemJson.getString("feed");
                        // Every channel is marked as a TV show and a list of lists, with
                        // totalCount 0.
                        mediaItem.tvShow = true;
                        mediaItem.isListOfLists = true;
                        mediaItem.description = mediaItemJson.getString("description");
                        mediaItem.isListOfLists = true;
                        // The image comes from "sd_image". Every key read here is required, and a
                        // missing one ends the loop through the catch.
                        mediaItem.imageUrl = mediaItemJson.getString("sd_image");
                        mediaItem.actionKey = mediaItemJson.getString("actionkey");
                        mediaItem.actionType = mediaItemJson.getString("actiontype");
                        mediaItem.dynamic = mediaItemJson.getString("dynamic");
                        mediaItem.totalCount = 0;
                        mediaItems.add(mediaItem);
                    }
                    return mediaItems;
                }
            }
            return null;
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        return mediaItems;
    }

    /**
     * Returns a map of strings with "status" and "msg" always, plus "uid", "session-id" and "name"
     * when status is "ok". Returns null when the body is not JSON or any key it reads is missing,
     * so a successful login without "message" also gives null.
     */
    public Map parseLoginInfo(String loginInFoData) {
        try {
            JSONObject jObj = new JSONObject(loginInFoData);
            Utilities.debugLog();
            Map loginDataMap = new HashMap();
            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                loginDataMap.put("uid", jObj.getString("uid"));
                loginDataMap.put("session-id", jObj.getString("session-id"));
                loginDataMap.put("name", jObj.getString("name"));
            }

            loginDataMap.put("status", jObj.getString("status"));

            // The map key "msg" holds the reply's "message" field.
            loginDataMap.put("msg", jObj.getString("message"));
            return loginDataMap;
        } catch (Exception e) {
            Utilities.debugLog();
            return null;
        }
    }

    /**
     * Returns true only for a uid that parses to a non-zero int: "17" or "-1" gives true and "0"
     * gives false. A missing or non-numeric uid gives false through the catch.
     */
    public boolean parseLoginStatusInfo(String loginStatus) {
        try {
            JSONObject jObj = new JSONObject(loginStatus);
            Utilities.debugLog();
            int uid = Integer.parseInt(jObj.getString("uid"));
            if (uid != 0)
                return true;
            else
                return false;
        } catch (Exception aE) {
            Utilities.debugLog();
            return false;
        }
    }

    /**
     * Only a status of "true" in any case gives true. "ok" or any other value gives false, and so
     * do bad JSON and a missing key.
     */
    public boolean parseLogoutInfo(String logoutData) {
        try {
            JSONObject jObj = new JSONObject(logoutData);
            Utilities.debugLog();
            if (jObj.getString("status").equalsIgnoreCase("true"))
                return true;
            else
                return false;
        } catch (Exception aE) {
            Utilities.debugLog();
            return false;
        }
    }

    /**
     * Same shape as parseLoginInfo without "name". "status" and "msg" are always set, "uid" and
     * "session-id" only for "ok", and the result is null when anything read is missing.
     */
    public Map parseRegistrationInfo(String registrationData) {
        Map registrationDataMap = new HashMap();
        try {
            JSONObject jObj = new JSONObject(registrationData);
            Utilities.debugLog();

            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                registrationDataMap.put("uid", jObj.getString("uid"));
                registrationDataMap.put("session-id", jObj.getString("session-id"));
            }

            registrationDataMap.put("status", jObj.getString("status"));
            registrationDataMap.put("msg", jObj.getString("message"));
            return registrationDataMap;
        } catch (Exception aE) {
            Utilities.debugLog();
            return null;
        }
    }

    /**
     * Same rules as parseAddToFavRsp: "true" on success, otherwise the "description" text,
     * otherwise the fixed apology.
     */
    public String parseRemoveFromFavRsp(String removeFromFavRspData) {

        try {
            JSONObject jObj = new JSONObject(removeFromFavRspData);
            Utilities.debugLog();

            if (jObj.getString("status").equalsIgnoreCase("true"))
                return "true";
            else {
                String msg = jObj.getString("description");
                if (msg.length() == 0)
                    return "Sorry, your request could not be served at the moment. Please try again later";
                return msg;
            }
        } catch (Exception e) {
            Utilities.debugLog();
            return "Sorry, your request could not be served at the moment. Please try again later";
        }
    }

    /**
     * Reads the root menu. After the status check, it hands the same root object to
     * parseAppConfigParams. The global settings are therefore applied before channels are read,
     * and they stay applied even if a later step returns null. It then builds one MediaItem per
     * "channels" entry.
     */
    public Object parseRootCategories(String rootCategoriesData) {
        ArrayList<MediaItem> rootCategoriesArrayList = new ArrayList<MediaItem>();
        MediaItem navigationMenuItem = null;
        try {
            JSONObject jObj = new JSONObject(rootCategoriesData);
            Utilities.debugLog();
            if (!jObj.getString("status").equalsIgnoreCase("ok")) {
                Utilities.debugLog();
                return null;
            }
            parseAppConfigParams(jObj);
            // "gridstyle" is required. A missing key throws JSONException and returns null, after
            // the config has already been applied.
            GlobalObject.gridStyle = jObj.getString("gridstyle");
            JSONArray jArr = jObj.getJSONArray("channels");
            if (jArr.length() == 0) {
                return null;
            } else {
                rootCategoriesArrayList = new ArrayList<MediaItem>();
                for (int index = 0; index < jArr.length(); index++) {
                    navigationMenuItem = new MediaItem();
                    navigationMenuItem.title = jArr.getJSONObject(index).getString("name");
                    try {
                        // A missing or unreadable description gives "".
                        if (jArr.getJSONObject(index).getString("description") != null) {
                            navigationMenuItem.description = jArr.getJSONObject(index).getString("description");
                        } else
                            navigationMenuItem.description = "";
                    } catch (Exception aE) {
                        navigationMenuItem.description = "";
                    }
                    try {
                        // The icon comes from "root_icon" and is "" when absent.
                        if (jArr.getJSONObject(index).has("root_icon")) {
                            navigationMenuItem.imageUrl = jArr.getJSONObject(index).getString("root_icon");
                        } else
                            navigationMenuItem.imageUrl = "";
                    } catch (Exception aE) {
                        navigationMenuItem.imageUrl = "";
                    }

                    // These four keys are required. A missing one throws, and the whole method
                    // returns null.
                    navigationMenuItem.url = jArr.getJSONObject(index).getString("url");
                    navigationMenuItem.type = jArr.getJSONObject(index).getString("feed_type");
                    navigationMenuItem.actionKey = jArr.getJSONObject(index).getString("actionkey");
                    navigationMenuItem.actionType = jArr.getJSONObject(index).getString("actiontype");
                    try {
                        navigationMenuItem.dynamic = jArr.getJSONObject(index).getString("dynamic");
                    } catch (Exception aE) {
                        // A missing "dynamic" gives "false".
                        navigationMenuItem.dynamic = "false";
                    }
                    Utilities.debugLog();
                    rootCategoriesArrayList.add(navigationMenuItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rootCategoriesArrayList;
    }

    /**
     * Builds a MediaItem from each "results" element. Returns null when status is not "ok" or
     * "results" is empty. Any exception returns the list built so far. That list is empty when the
     * failure comes before the loop, such as a missing "count", and partial when one element lacks
     * a required key.
     */
    public ArrayList<MediaItem> parseSearchResults(String responseStr) {
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        mediaItems.clear();
        try {
            String mediaItemsData = responseStr;
            JSONObject jObj = new JSONObject(mediaItemsData);
            if (jObj.getString("status").equalsIgnoreCase("ok")) {
                int count = jObj.getInt("count");
                JSONArray jArrResults = jObj.getJSONArray("results");
                if (jArrResults.length() > 0) {
                    for (int index = 0; index < jArrResults.length(); index++) {
                        MediaItem mediaItem = new MediaItem();
                        JSONObject mediaItemJson = jArrResults.getJSONObject(index);
                        mediaItem.id = mediaItemJson.getString("id");
                        mediaItem.title = mediaItemJson.getString("title");
                        mediaItem.type = mediaItemJson.getString("type");
                        mediaItem.feedType = mediaItemJson.getString("feed_type");
                        mediaItem.author = mediaItemJson.getString("author");
                        mediaItem.userId = mediaItemJson.getString("uid");
                        mediaItem.url = mediaItemJson.getString("url");
                        mediaItem.description = mediaItemJson.getString("description");

                        // Every result is marked as a list of lists.
                        mediaItem.isListOfLists = true;
                        mediaItem.imageUrl = mediaItemJson.getString("main_picture");
                        mediaItem.backgroundImageUrl = mediaItemJson.getString("bg_image_landscape");
                        mediaItem.nodeId = mediaItemJson.getString("node_id");
                        mediaItem.actionKey = mediaItemJson.getString("actionkey");
                        mediaItem.actionType = mediaItemJson.getString("actiontype");
                        // price keeps the runtime as sent text, while runtime below reads the same
                        // key with getInt. So "runtime":"95" gives price "95" and runtime 95.
                        mediaItem.price = mediaItemJson.getString("runtime");
                        // release_year is the only optional key here, and it becomes "" when
                        // absent.
                        mediaItem.releaseYear = mediaItemJson.has("release_year") ? mediaItemJson.getString("release_year") : "";
                        mediaItem.runtime = mediaItemJson.getInt("runtime");
                        mediaItem.dynamic = mediaItemJson.getString("dynamic");
                        mediaItem.totalCount = count;
                        mediaItems.add(mediaItem);
                    }
                    return mediaItems;
                }
            }
            return null;
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        return mediaItems;
    }

    /**
     * Builds a VideoGroup from the "node_data" object and the root "infodata" array. Returns null
     * for a non-ok status, an empty "node_data", or any JSONException, including a missing
     * required key.
     */
    public Object parseVideoInfo(String videoInfoData) {
        VideoGroup vGroup = null;
        try {
            JSONObject jObj = new JSONObject(videoInfoData);
            Utilities.debugLog();
            if (jObj.getString("status").equalsIgnoreCase("ok")) {
            } else {
                Utilities.debugLog();
                return null;
            }
            // Kept because jObj is repointed at "node_data" next, while "infodata" sits on the
            // root.
            JSONObject rootObj = jObj;
            jObj = jObj.getJSONObject("node_data");
            if (jObj.length() == 0) {
                return null;
            }
            vGroup = new VideoGroup();
            // Title, description, picture and video URL are required. The four fields after them
            // default to "" when missing.
            vGroup.title = jObj.getString("title");
            vGroup.description = jObj.getString("field_recipe_description_value");
            vGroup.pictureUrl = jObj.getString("main_picture_url");
            vGroup.videoUrl = jObj.getString("video_url");
            try {
                vGroup.type = jObj.getString("type");
            } catch (Exception aE) {
                vGroup.type = "";
            }
            try {
                vGroup.author = jObj.getString("author");
            } catch (Exception aE) {
                vGroup.author = "";
            }
            try {
                vGroup.videoId = jObj.getString("video_id");
            } catch (Exception aE) {
                vGroup.videoId = "";
            }
            try {
                vGroup.uid = jObj.getString("uid");
            } catch (Exception aE) {
                vGroup.uid = "";
            }
            vGroup.infoItems = new ArrayList<Profile>();
            Profile temp = null;
            JSONArray jArr = null;
            // "infodata" is required even when empty. Each element gives one Profile whose heading
            // is the video's title.
            jArr = rootObj.getJSONArray("infodata");
            if (jArr.length() > 0) {
                for (int index = 0; index < jArr.length(); index++) {
                    temp = new Profile();
                    JSONObject jTemp = jArr.getJSONObject(index);
                    temp.heading = vGroup.title;
                    temp.detail = jTemp.getString("value");
                    temp.kind = "info";
                    temp.iconUrl = jTemp.getString("icon");
                    temp.selectedIconUrl = jTemp.getString("icon_select");
                    vGroup.infoItems.add(temp);
                }
            }
            // Seven fixed labels map to fields of "node_data". Every one must be present, or the
            // method returns null.
            vGroup.details = new HashMap<String, String>();
            vGroup.details.put("Preperation Time", jObj.getString("field_prepration_time_value"));
            vGroup.details.put("Cooking Time", jObj.getString("field_cook_time_value"));
            vGroup.details.put("Servings", jObj.getString("field_servings_value"));
            vGroup.details.put("Health Index", jObj.getString("field_health_index_value"));
            vGroup.details.put("Difficulty Level", jObj.getString("field_level_of_difficulty_value"));
            vGroup.details.put("Cuisine", jObj.getString("cuisine"));
            vGroup.details.put("Course", jObj.getString("course"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return vGroup;
    }
}
