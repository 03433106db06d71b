package app.auth.options;

/**
 * Keys of the options bundle of an authorize request.
 */
public enum RequestOption {
  /**
   * The bundle is read under this key string, not the constant's name.
   */
  RETURN_ACCESS_TOKEN("com.amazon.identity.auth.device.authorization.returnAccessToken");

  public final String key;

  RequestOption(String key) {
    this.key = key;
  }
}
