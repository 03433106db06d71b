package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
 * The "server" side of the config is a JSON object in the file named by the system property
 * {@value #CONFIG_FILE_PROPERTY}: fetch() reads it into the fetched values, activateFetched()
 * makes them the active ones, and getLong/getString read the active ones. A key that is not
 * there reads as 0 or "", as an unset key does. With no file named, the project has no keys.
 */
public class FirebaseRemoteConfig {

    public static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> activated = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Reads the config file. The returned task is already complete: successful with the values
     * kept as fetched, or failed when the named file cannot be read or parsed. The file is the
     * server here, so it is read on every call whatever the cache expiration.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        Map<String, String> values = new HashMap<String, String>();
        if (path != null && path.length() > 0) {
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                JSONObject json = new JSONObject(new String(data, "UTF-8"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, String.valueOf(json.get(key)));
                }
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones. Returns false when nothing was fetched or
     * the fetched values are already active.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null || fetched.equals(activated))
            return false;
        activated = fetched;
        return true;
    }

    public synchronized long getLong(String key) {
        String value = activated.get(key);
        if (value == null)
            return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
    }
}
