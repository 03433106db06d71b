package app.auth.model;

import app.auth.dataobject.Entity;

/**
 * A scope an app family asked for on behalf of a user (directed id), with the ids of the access
 * and refresh tokens that cover it.
 */
public class RequestedScopeEntity extends Entity {
  public static final String[] COLUMNS = {"Id", "Scope", "AppFamilyId", "DirectedId",
      "AuthorizationAccessTokenId", "AuthorizationRefreshTokenId"};

  public String scope;
  public String appFamilyId;
  public String directedId;
  /**
   * Row ids of the token rows; 0 until set.
   */
  public long authorizationAccessTokenId;
  public long authorizationRefreshTokenId;

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setAppFamilyId(String appFamilyId) {
    this.appFamilyId = appFamilyId;
  }

  public void setDirectedId(String directedId) {
    this.directedId = directedId;
  }

  public void setAuthorizationAccessTokenId(long authorizationAccessTokenId) {
    this.authorizationAccessTokenId = authorizationAccessTokenId;
  }

  public void setAuthorizationRefreshTokenId(long authorizationRefreshTokenId) {
    this.authorizationRefreshTokenId = authorizationRefreshTokenId;
  }

  public enum Column {
    ROW_ID(0),
    SCOPE(1),
    APP_FAMILY_ID(2),
    DIRECTED_ID(3),
    AUTHORIZATION_ACCESS_TOKEN_ID(4),
    AUTHORIZATION_REFRESH_TOKEN_ID(5);

    /**
     * Position in COLUMNS, mapped to the cursor's index by name through BaseDao.getColumnIndex;
     * COLUMNS and these constants must keep the same order.
     */
    public final int index;

    Column(int index) {
      this.index = index;
    }
  }
}
