/*
 * Keeps one lazily created, process-wide registry that maps arbitrary objects to request contexts.
 * The map holds its keys weakly, so an entry can disappear once nothing else refers to its key
 * object.
 */
package app.interactive;

import java.util.WeakHashMap;

import c.a.a.a.a.a.b.RequestContext;

public final class RequestContextRegistry {

    public static RequestContextRegistry instance;
    public final WeakHashMap<Object, RequestContext> contexts = new WeakHashMap<Object, RequestContext>();
    
    public static synchronized RequestContextRegistry getInstance() {
        if(instance == null)
            instance = new RequestContextRegistry();
        return instance;
    }

    /**
     * Returns null for an object that has no entry.
     */
    public RequestContext getRequestContext(Object obj) {
        return contexts.get(obj);
    }
}
