package d.a.a.a.a.b;

import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for Fabric's timing metric: a() starts the clock, b() stops it and logs the event's
 * duration under the tag.
 */
public class B {
  public final String event;
  public final String tag;
  public long start;
  public long duration;

  public B(String event, String tag) {
    this.event = event;
    this.tag = tag;
  }

  public synchronized void a() {
    start = SystemClock.elapsedRealtime();
    duration = 0;
  }

  public synchronized void b() {
    duration = SystemClock.elapsedRealtime() - start;
    Log.v(tag, event + ": " + duration + "ms");
  }
}
