package c.a.a.a.b.a.b;

import android.util.Log;

/**
 * Stand-in for Login with Amazon's logger.
 */
public final class Logger {

  public static void log(String tag, String message) {
    Log.i(tag, message);
  }

  public static void d(String tag, String message) {
    Log.d(tag, message);
  }
}
