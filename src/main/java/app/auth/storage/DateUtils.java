package app.auth.storage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the authorization tables: stored as "yyyy-MM-dd HH:mm:ss", in UTC when they end in
 * 'Z', else in local time, to the whole second.
 */
public final class DateUtils {
  public static final String TAG = DateUtils.class.getName();

  public static Date parseDate(String value) throws ParseException {
    SimpleDateFormat format;
    // A trailing Z means UTC; otherwise the device's default time zone applies.
    if (value.endsWith("Z")) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
    } else {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
    return format.parse(value);
  }

  public static Date toTimestamp(Date date) {
    // Drops the milliseconds: 12:00:00.750 becomes 12:00:00.000.
    return new Date(date.getTime() / 1000 * 1000);
  }
}
