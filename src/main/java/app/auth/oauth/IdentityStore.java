package app.auth.oauth;

import android.content.Context;

/**
 * The app's identity as an OAuth client: its client id and the redirect URI that answers reach it
 * by. The app is registered under its package name.
 */
public final class IdentityStore {
  public static IdentityStore instance;
  public final String clientId;

  public IdentityStore(String clientId) {
    this.clientId = clientId;
  }

  /**
   * The first call fixes the client id to that context's package name; later calls return it
   * whatever context they pass.
   */
  public static synchronized IdentityStore getInstance(Context context) {
    if (instance == null) {
      instance = new IdentityStore(context.getPackageName());
    }
    return instance;
  }

  public String getRedirectUri(Context context) {
    return "amzn://" + context.getPackageName();
  }
}
