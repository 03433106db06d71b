package common.support;

import android.content.Context;

/**
 * Remembers whether the app's token was obtained through single sign-on.
 */
public final class ContextSettings {
  public static final String PREFERENCES = "app.auth.settings";
  public static final String TOKEN_FROM_SSO = "tokenObtainedFromSSO";

  /**
   * apply() writes to disk later, but reads from the same preferences see the new value at once.
   */
  public static void apply(Context context, boolean tokenFromSso) {
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        .putBoolean(TOKEN_FROM_SSO, tokenFromSso).apply();
  }
}
