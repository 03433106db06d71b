/*
 * Converts scopes between one delimited string and an array, and always joins with spaces.
 */
package app.auth.oauth;

import android.text.TextUtils;
import app.common.util.log.Logger;

public final class ScopeUtils {
  public static final String TAG = "c.a.a.a.a.c.t";

  public static String[] splitScopes(String scope) {
    Logger.d(TAG, "Extracting scope string array from " + scope);
    // Scopes are separated either by spaces or by '+'
    String delimiter = (scope.contains(" ")) ? " " : "\\+";
    return TextUtils.split(scope, delimiter);
  }

  public static String joinScopes(String[] scopes) {
    return TextUtils.join(" ", scopes);
  }
}
