package d.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import d.a.a.a.a.c.i;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

  static class Base extends m<String> {
    boolean ran;

    public String a() { ran = true; return "done"; }
    public String b() { return "Base"; }
    public String f() { return "1.0"; }
  }

  @i(Base.class)
  static class Dependent extends Base {
    public String b() { return "Dependent"; }
  }

  /**
   * Collects what is passed through queued::add; the tests run it themselves, so nothing runs
   * until they call run().
   */
  private final List<Runnable> queued = new ArrayList<>();

  private Base initialize(Base kit) {
    kit.a(RuntimeEnvironment.getApplication(), new f_2(queued::add), null, null);
    kit.t();
    return kit;
  }

  @Test
  public void kitThatDependsOnAnotherSortsAfterIt() {
    Base base = new Base();
    // Base goes in second so the sort has to move it; listed first, the assertion would pass even
    // with no reordering.
    List<m> kits = new ArrayList<>(List.of(new Dependent(), base));
    Collections.sort(kits);
    assertSame(base, kits.get(0));
  }

  @Test
  public void initializeRunsTheWorkOnTheExecutorAtHighPriorityTimed() {
    Base kit = initialize(new Base());

    // Still false after initialization: the work only runs once the queued Runnable is run.
    assertFalse(kit.ran);
    assertEquals(1, queued.size());
    assertEquals(d.a.a.a.a.c.j.HIGH, ((d.a.a.a.a.c.l<?, ?, ?>) queued.get(0)).i());
    queued.get(0).run();

    assertTrue(kit.ran);
    assertTrue(ShadowLog.getLogsForTag("KitInitialization").get(0).msg.startsWith("Base.doInBackground: "));
  }

  @Test
  public void cancelledInitializationDoesNotRunTheWork() {
    Base kit = initialize(new Base());
    // Cancelled before the queued Runnable runs, so running it afterwards must leave ran false.
    kit.b.cancel();
    queued.get(0).run();
    assertFalse(kit.ran);
  }
}
