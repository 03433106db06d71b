package app.auth.oauth.api;

/**
 * Keys of the bundle parsed from an authorization response.
 */
public enum ResponseField {
  /**
   * Holds the error_description of a denied authorization; may be null.
   */
  CAUSE_ID("com.amazon.identity.auth.device.authorization.causeId"),
  GET_AUTH_CODE("com.amazon.identity.auth.device.authorization.return_auth_code");

  public final String key;

  ResponseField(String key) {
    this.key = key;
  }
}
