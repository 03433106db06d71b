package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig): gives the settings in
 * force.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
