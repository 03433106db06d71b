package app.auth.dataobject;

import org.json.JSONObject;

/**
 * An app registered for authorization: its family and variant ids, package, client id, the scopes
 * it may ask for, its permissions and hosts.
 */
public class AppInfoEntity extends Entity {
  public static final String TAG = AppInfoEntity.class.getName();
  public static final String[] COLUMNS = {"Id", "AppFamilyId", "PackageName", "AllowedScopes",
      "GrantedPermissions", "ClientId", "AppVariantId", "AuthzHost", "ExchangeHost", "Payload"};

  public String appFamilyId;
  public String appVariantId;
  public String packageName;
  public String clientId;
  public String authzHost;
  public String exchangeHost;
  public String[] allowedScopes;
  public String[] grantedPermissions;
  public JSONObject payload;

  public enum Column {
    ROW_ID(0),
    APP_FAMILY_ID(1),
    PACKAGE_NAME(2),
    ALLOWED_SCOPES(3),
    GRANTED_PERMISSIONS(4),
    CLIENT_ID(5),
    APP_VARIANT_ID(6),
    AUTHZ_HOST(7),
    EXCHANGE_HOST(8),
    PAYLOAD(9);

    public final String colName;

    Column(int index) {
      // Each constant takes its name from COLUMNS by position, so the two lists must keep the same
      // order; an index past 9 fails when the enum loads.
      colName = COLUMNS[index];
    }
  }
}
