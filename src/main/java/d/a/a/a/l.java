/*
 * Wraps one kit m in a task whose work step calls the kit's a() between a() and b() calls on a B
 * labelled with the kit's b() plus "." and the step.
 */
package d.a.a.a;

import d.a.a.a.a.b.B;

public class l<Result> extends d.a.a.a.a.c.l<Void, Void, Result> {
  public final m<Result> o;

  // Runs the kit's work unless cancelled, timing it.
  @Override
  public Object a(Object[] params) {
    B timing = a("doInBackground");
    Object result = !c() ? this.o.a() : null;
    timing.b();
    return result;
  }

  public l(m<Result> kit) {
    this.o = kit;
  }

  @Override
  public d.a.a.a.a.c.j i() {
    return d.a.a.a.a.c.j.HIGH;
  }

  public final B a(String step) {
    B timing = new B(this.o.b() + "." + step, "KitInitialization");
    timing.a();
    return timing;
  }
}
