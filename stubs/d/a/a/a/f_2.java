package d.a.a.a;

import java.util.concurrent.Executor;

/**
 * Stand-in for Fabric itself: e is the executor that kits initialize on.
 */
public class f_2 {
  public final Executor e;

  public f_2(Executor executor) {
    e = executor;
  }
}
