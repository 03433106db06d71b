package app.auth;

import java.util.UUID;

import app.auth.core.context.AuthContext;

/**
 * Base of the requests sent on behalf of an interactive request: an id of its own plus the
 * interactive request it serves.
 */
public class AuthRequest {
  public final String requestId;
  public final AuthContext originalRequest;

  public AuthRequest(AuthContext originalRequest) {
    requestId = UUID.randomUUID().toString();
    this.originalRequest = originalRequest;
  }
}
