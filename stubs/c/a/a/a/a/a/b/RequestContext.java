package c.a.a.a.a.a.b;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.interactive.AggregateListener;
import app.interactive.InteractiveDelegate;
import app.interactive.InteractiveFragment;
import app.interactive.InteractiveListener;
import app.interactive.RequestContextRegistry;
import app.interactive.StateKeys;

/**
 * Stand-in for Login with Amazon's request context of an activity:
 * the listeners registered for each request type, and the InteractiveFragment that keeps the
 * activity's pending requests across a restart. a(activity) = create, a(listener) =
 * registerListener, a() = onResume.
 */
public final class RequestContext {
  public final Context context;
  public final InteractiveFragment fragment;
  public final Map<String, Set<InteractiveListener<?, ?, ?>>> listeners = new HashMap<String, Set<InteractiveListener<?, ?, ?>>>();

  public RequestContext(Context context, InteractiveFragment fragment) {
    this.context = context;
    this.fragment = fragment;
  }

  /**
   * One context per activity; a restarted activity gets its restored fragment back.
   */
  public static RequestContext a(FragmentActivity activity) {
    RequestContextRegistry registry = RequestContextRegistry.getInstance();
    RequestContext requestContext = registry.getRequestContext(activity);
    if (requestContext == null) {
      FragmentManager fragments = activity.getSupportFragmentManager();
      InteractiveFragment fragment = (InteractiveFragment) fragments.findFragmentByTag(StateKeys.TAG);
      if (fragment == null) {
        fragment = new InteractiveFragment();
        fragments.beginTransaction().add(fragment, StateKeys.TAG).commit();
      }
      requestContext = new RequestContext(activity.getApplicationContext(), fragment);
      registry.contexts.put(activity, requestContext);
    }
    return requestContext;
  }

  public void a(InteractiveListener<?, ?, ?> listener) {
    Set<InteractiveListener<?, ?, ?>> registered = listeners.get(listener.getRequestType());
    if (registered == null) {
      registered = new LinkedHashSet<InteractiveListener<?, ?, ?>>();
      listeners.put(listener.getRequestType(), registered);
    }
    registered.add(listener);
  }

  /**
   * The stand-in authorization server answers at once, without a browser, so no answer waits for
   * the activity to come back.
   */
  public void a() {
  }

  public Context getContext() {
    return context;
  }

  public <S, U, V> InteractiveListener<S, U, V> getListener(InteractiveDelegate<?, S, U, V> request) {
    return new AggregateListener(request.getRequestType(), listeners.get(request.getRequestType()));
  }
}
