package c.a.a.a.a.a;

/**
 * Stand-in for Login with Amazon's listener of one call's outcome: a result, an error, or (for
 * interactive requests) a cancel. Calls that cannot be cancelled never call deliverProgress.
 */
public interface ResultListener<T, U, V> {
  void deliverResult(T result);

  void deliverError(V error);

  default void deliverProgress(U cancel) {
  }
}
