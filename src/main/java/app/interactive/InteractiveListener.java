/*
 * Combines result, progress and error delivery with a request type and the interaction callback
 * into one listener contract.
 */
package app.interactive;

import c.a.a.a.a.a.ResultListener;

public interface InteractiveListener<T, U, V> extends ResultListener<T, U, V>, RequestTyped, InteractionCallback {

	@Override
	public abstract void deliverResult(T t);

	@Override
	public abstract void deliverError(V v);

	public abstract void deliverProgress(U u);

}
