package app.common.util.log;

import android.util.Log;

/**
 * Log output of the authorization code.
 */
public final class Logger {

  /**
   * Error level with the stack trace; the String overload logs at info level.
   */
  public static void log(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }

  /**
   * The personal part is kept out of the log.
   */
  public static void log(String tag, String message, String personalData) {
    Log.i(tag, message);
  }

  public static void d(String tag, String message) {
    Log.d(tag, message);
  }
}
