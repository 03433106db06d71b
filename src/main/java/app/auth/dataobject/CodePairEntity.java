package app.auth.dataobject;

import java.net.URI;
import java.util.Date;

/**
 * A device code pair: the code the user types at the verification URI, the code the device polls
 * with, how often it may poll, when it was made and when it expires.
 */
public class CodePairEntity extends Entity {
  public static final String[] COLUMNS = {"Id", "AppId", "UserCode", "DeviceCode", "VerificationUri",
      "Interval", "CreationTime", "ExpirationTime", "Scopes"};

  public final String appId;
  public final String userCode;
  public final String deviceCode;
  public final URI verificationUri;
  public final int interval;
  public final Date creationTime;
  public final Date expirationTime;
  public final String[] scopes;

  /**
   * Dates, URI and scope array are stored as given, not copied.
   */
  public CodePairEntity(String appId, String userCode, String deviceCode, URI verificationUri, int interval,
                        Date creationTime, Date expirationTime, String[] scopes) {
    this.appId = appId;
    this.userCode = userCode;
    this.deviceCode = deviceCode;
    this.verificationUri = verificationUri;
    this.interval = interval;
    this.creationTime = creationTime;
    this.expirationTime = expirationTime;
    this.scopes = scopes;
  }

  public enum Column {
    ID(0),
    APP_ID(1),
    USER_CODE(2),
    DEVICE_CODE(3),
    VERIFICATION_URI(4),
    INTERVAL(5),
    CREATION_TIME(6),
    EXPIRATION_TIME(7),
    SCOPES(8);

    public final String colName;

    Column(int index) {
      // Names come from COLUMNS by position, so COLUMNS and these constants must keep the same
      // order; an index past 8 fails when the enum loads.
      colName = COLUMNS[index];
    }
  }
}
