package app.auth.endpoint;

/**
 * Builds the requests of a code-for-token exchange. The token endpoint is the TokenRequester
 * stand-in, which needs nothing from it, so it has no members.
 */
public class DefaultRequestFactory {
}
