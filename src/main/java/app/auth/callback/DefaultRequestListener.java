package app.auth.callback;

/**
 * Identifies the calling app to a code-for-token exchange. The token endpoint is the
 * TokenRequester stand-in, which identifies the app by its package name, so it has no members.
 */
public class DefaultRequestListener {
}
