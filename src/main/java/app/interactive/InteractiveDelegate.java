/*
 * Provides a request-typed listener that does not handle its callbacks itself. It forwards them to
 * whatever listener the held request context returns for this object. Each callback calls
 * getDelegate again, so the target is looked up in the context on every call and is not cached.
 * Subclasses supply the extras and the listener class, and the nested builder only insists on a
 * non-null context.
 */
package app.interactive;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import c.a.a.a.a.a.b.RequestContext;

public abstract class InteractiveDelegate<T extends InteractiveListener<S, U, V>, S, U, V> implements RequestTyped, InteractiveListener<S, U, V> {

	public RequestContext requestContext;

	public InteractiveDelegate(RequestContext requestcontext) {
		setRequestContext(requestcontext);
	}

	@Override
	public void onInteraction(Context context, RequestRecord requestrecord, Uri uri) {
		getDelegate().onInteraction(context, requestrecord, uri);
	}

	/**
	 * Both the constructor and later swaps go through this check, so neither can store a null
	 * context that getDelegate would then dereference.
	 */
	public void setRequestContext(RequestContext requestcontext) {
		if (requestcontext == null)
			throw new IllegalArgumentException("requestContext must be non-null");
		else
			requestContext = requestcontext;
	}

	@Override
	public void deliverResult(S s) {
		getDelegate().deliverResult(s);
	}

	// Resolves the listener that the request context holds for this request.
	public final InteractiveListener<S, U, V> getDelegate() {
		return requestContext.getListener(this);
	}

	@Override
	public void deliverError(V v) {
		getDelegate().deliverError(v);
	}

	@Override
	public void deliverProgress(U u) {
		getDelegate().deliverProgress(u);
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}

	public abstract Bundle getExtras();

	public abstract Class<T> getListenerClass();

	public static abstract class Builder<W extends InteractiveDelegate<?, ?, ?, ?>> {

		public RequestContext requestContext;

		public Builder(RequestContext requestcontext) {
			if (requestcontext == null) {
				throw new IllegalArgumentException("A RequestContext is necessary for making interactive requests");
			} else {
				requestContext = requestcontext;
				return;
			}
		}
	}
}
