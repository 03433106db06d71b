package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void getAndPostReturnTheServerBody() {
        HttpClient client = new HttpClient();

        assertTrue(client.get("https://api.recipes.example/notification.php?appId=7")
                .contains("\"message\":\"New this week: Thai Green Curry\""));
        assertTrue(client.post("https://api.recipes.example/login.php?appId=7&deviceId=d", "user=jane&pass=secret42")
                .contains("\"uid\":\"42\""));
        // A recorded request line reads as method, URL and body separated by spaces.
        assertTrue(server.requested("POST https://api.recipes.example/login.php?appId=7&deviceId=d user=jane&pass=secret42"));
    }

    @Test
    public void failedCallGivesEmptyString() {
        HttpClient client = new HttpClient();

        // Nothing listens on port 1. Both calls return an empty string instead of throwing or
        // returning null.
        assertEquals("", client.get("http://127.0.0.1:1/index.php"));
        assertEquals("", client.post("http://127.0.0.1:1/login.php", "user=jane"));
    }
}
