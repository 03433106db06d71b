package app.common.logging;

import android.util.Log;

/**
 * Log output of the authorization stores.
 */
public final class Logger {

  public static void error(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  /**
   * Debug level; the stores use it for failed inserts.
   */
  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }
}
