package app.auth.model;

import java.util.Date;

import app.auth.dataobject.Entity;

/**
 * A cached user profile of one app: the profile data and when the cache runs out.
 */
public class ProfileEntity extends Entity {
  public static final String[] COLUMNS = {"Id", "ExpirationTime", "AppId", "Data"};

  public String appId;
  public Date expirationTime;
  public String data;

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setExpirationTime(Date expirationTime) {
    this.expirationTime = expirationTime;
  }

  public void setData(String data) {
    this.data = data;
  }

  public enum Column {
    ID(0),
    EXPIRATION_TIME(1),
    APP_ID(2),
    DATA(3);

    /**
     * Position in COLUMNS; BaseDao.getColumnIndex turns it into the cursor's index by name, so
     * COLUMNS must keep this order.
     */
    public final int index;

    Column(int index) {
      this.index = index;
    }
  }
}
