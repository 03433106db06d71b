package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for Fabric's per-kit context: the app's context, with the kit's id and the path of its
 * files.
 */
public class g_2 extends ContextWrapper {
  public final String componentName;
  public final String componentPath;

  public g_2(Context base, String componentName, String componentPath) {
    super(base);
    this.componentName = componentName;
    this.componentPath = componentPath;
  }
}
