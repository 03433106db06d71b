package d.a.a.a.a.c;

import java.util.concurrent.Executor;

/**
 * Stand-in for Fabric's priority task: a(executor, params) runs the task's work a(params) on the
 * given executor, as a Runnable that reports its priority i() to executors that order by it.
 * c() tells whether the task was cancelled.
 */
public abstract class l<Params, Progress, Result> implements Runnable {
  public volatile boolean cancelled;
  public Object[] params;
  public volatile Object result;

  public abstract Object a(Object[] params);

  public boolean c() {
    return cancelled;
  }

  public j i() {
    return j.NORMAL;
  }

  public void cancel() {
    cancelled = true;
  }

  public final void a(Executor executor, Object... params) {
    this.params = params;
    executor.execute(this);
  }

  @Override
  public void run() {
    result = a(params);
  }
}
