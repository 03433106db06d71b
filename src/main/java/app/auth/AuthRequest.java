package app.auth;

import app.auth.core.context.AuthContext;

/**
 * Base of the requests sent on behalf of an interactive request: holds the interactive request it
 * serves.
 */
public class AuthRequest {
  /**
   * The interactive request this one serves; stored as given, null included.
   */
  public final AuthContext originalRequest;

  public AuthRequest(AuthContext originalRequest) {
    this.originalRequest = originalRequest;
  }
}
