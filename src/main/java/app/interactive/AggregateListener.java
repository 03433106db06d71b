/*
 * Fans one listener's calls out to a set of listeners that all share one request type. The
 * constructor fixes the type and checks every member against it. Each of the four callbacks then
 * loops over the set and passes its argument, unchanged, to each member in the set's iteration
 * order.
 */
package app.interactive;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class AggregateListener<T extends InteractiveListener<S, U, V>, S, U, V> implements InteractiveListener<S, U, V> {

    public String requestType;
    public Set<T> listeners;

    public AggregateListener(String requestType, Set<T> set) {
        this.requestType = requestType;
        // A null set becomes the immutable empty set, so every callback below then does nothing.
        if(set == null)
            set = Collections.emptySet();
        listeners = set;
        // A member whose request type differs aborts construction with IllegalStateException.
        // Because the check calls requestType.equals, a null requestType throws
        // NullPointerException as soon as the set has a member.
        for(T t : listeners)
            if(!requestType.equals(t.getRequestType()))
                throw new IllegalStateException((new StringBuilder()).append("AggregateInteractiveListener created for request type \"").append(requestType).append("\" but received listener with request type \"").append(t.getRequestType()).append("\"").toString());

    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    @Override
    public void onInteraction(Context context, RequestRecord requestrecord, Uri uri) {
        T t;
        // The loop's update clause does the work: each pass first fetches the next member into t
        // and then calls it.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); t.onInteraction(context, requestrecord, uri))
            t = (T)iterator.next();

    }

    @Override
    public void deliverResult(S s) {
        T t;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); t.deliverResult(s))
            t = (T)iterator.next();

    }

    @Override
    public void deliverError(V v) {
        T t;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); t.deliverError(v))
            t = (T)iterator.next();

    }

    @Override
    public void deliverProgress(U u) {
        T t;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); t.deliverProgress(u))
            t = (T)iterator.next();

    }
}
