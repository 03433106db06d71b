/*
 * Declares the one callback that runs when an interaction for a request record arrives with a URI.
 */
package app.interactive;

import android.content.Context;
import android.net.Uri;

public interface InteractionCallback {
    
    public abstract void onInteraction(Context context, RequestRecord record, Uri uri);
}
