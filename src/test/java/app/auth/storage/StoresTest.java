package app.auth.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthException;
import app.auth.dataobject.AppInfoEntity;
import app.auth.dataobject.CodePairEntity;
import app.auth.model.RequestedScopeEntity;
import app.auth.oauth.AuthCredentials;
import app.auth.oauth.AuthorizationService;
import c.a.a.a.a.a.ResultListener;
import c.a.a.a.a.a.a.d_2;
import c.a.a.a.a.c.p;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * The stores are cached in static instance fields, while Robolectric gives each test a fresh
   * application and database. Nulling the fields makes getInstance open a store on this test's
   * database instead of reusing a stale one.
   */
  @Before
  public void openStoresOnThisTestsDatabase() {
    AppInfoStore.instance = null;
    CodePairStore.instance = null;
    ProfileDao.instance = null;
    RequestedScopeDao.instance = null;
  }

  /**
   * Takes alternating column, value arguments. An odd count throws ArrayIndexOutOfBoundsException
   * on the last column.
   */
  private static ContentValues row(String... columnsAndValues) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < columnsAndValues.length; i += 2) {
      values.put(columnsAndValues[i], columnsAndValues[i + 1]);
    }
    return values;
  }

  @Test
  public void storesWriteFindAndDeleteRows() throws Exception {
    AppInfoStore apps = AppInfoStore.getInstance(context);
    // AllowedScopes is stored comma-separated and read back as an array. Payload is stored as JSON
    // text and read back as a parsed object.
    long appId = apps.insertRow(row("PackageName", "com.example", "AllowedScopes", "profile,postal_code",
        "ClientId", "client-1", "Payload", "{\"v\":2}"));
    AppInfoEntity app = (AppInfoEntity) apps.findFirst(new String[]{"PackageName"}, new String[]{"com.example"});
    assertEquals(appId, app.id);
    assertArrayEquals(new String[]{"profile", "postal_code"}, app.allowedScopes);
    // A column that was never written reads back as null, not as an empty array.
    assertNull(app.grantedPermissions);
    assertEquals(2, app.payload.getInt("v"));

    CodePairStore codes = CodePairStore.getInstance(context);
    codes.insertRow(row("AppId", "family", "UserCode", "ABCD", "DeviceCode", "dev", "VerificationUri",
        "https://example.com/code", "Interval", "5", "CreationTime", "2026-01-02 03:04:05Z",
        "ExpirationTime", "2026-01-02 03:14:05Z", "Scopes", "profile"));
    CodePairEntity code = (CodePairEntity) codes.findFirst(new String[]{"UserCode"}, new String[]{"ABCD"});
    assertEquals(5, code.interval);
    // The two times are 03:04:05 and 03:14:05, ten minutes apart: 10 × 60,000 = 600,000 ms.
    assertEquals(600_000, code.expirationTime.getTime() - code.creationTime.getTime());
    // The trailing Z makes the time parse as UTC, so this epoch value does not depend on the test
    // machine's time zone.
    assertEquals(1767323045000L, code.creationTime.getTime());

    ProfileDao profiles = ProfileDao.getInstance(context);
    profiles.insertRow(row("AppId", "family", "ExpirationTime", "2026-01-02 03:04:05Z", "Data", "{\"name\":\"Jane\"}"));
    assertEquals("{\"name\":\"Jane\"}", profiles.findByAppId("family").data);

    RequestedScopeDao scopes = RequestedScopeDao.getInstance(context);
    scopes.insertRow(row("Scope", "profile", "AppFamilyId", "family", "DirectedId", "user-1"));
    // This row has the same scope and family but no DirectedId. A null directedId lookup must
    // return this row, while "user-1" returns the other one.
    scopes.insertRow(row("Scope", "profile", "AppFamilyId", "family"));
    assertEquals("user-1", scopes.findByScopeAndAppFamilyIdAndDirectedId("profile", "family", "user-1").directedId);
    RequestedScopeEntity anonymous = scopes.findByScopeAndAppFamilyIdAndDirectedId("profile", "family", null);
    assertNull(anonymous.directedId);
    assertEquals(2, scopes.findAllByAppFamilyId("family").size());

    for (BaseDao store : new BaseDao[]{apps, codes, profiles, scopes}) {
      // deleteAllRows returns the number of rows removed. Requiring more than zero proves each
      // store really held the rows written above.
      assertTrue(store.getTableName(), store.deleteAllRows() > 0);
    }
    assertNull(apps.findFirst(new String[]{"PackageName"}, new String[]{"com.example"}));
    assertNull(profiles.findByAppId("family"));
    assertTrue(scopes.findAllByAppFamilyId("family").isEmpty());
  }

  @Test
  public void signOutClearsAuthorizationThroughTheService() {
    ProfileDao.getInstance(context).insertRow(row("AppId", "family", "ExpirationTime", "2026-01-02 03:04:05Z"));
    List<String> calls = new ArrayList<>();

    // Nothing idles the looper before the assertion, so the result must be delivered before this
    // call returns. The profile row written above must be gone afterwards.
    p.c(context).a(context, new d_2(new ResultListener<Void, Void, AuthException>() {
      public void deliverResult(Void result) { calls.add("signed out"); }
      public void deliverError(AuthException error) { calls.add("error"); }
    }));

    assertEquals(List.of("signed out"), calls);
    assertNull(ProfileDao.getInstance(context).findByAppId("family"));
  }

  @Test
  public void errorBundleFromTheServiceIsThrownAsAuthException() throws Exception {
    // This service reports failure by returning a bundle with an AuthException under ERROR_KEY,
    // not by throwing. The operation must rethrow it with its code and message intact.
    AuthorizationService refusing = new AuthorizationService() {
      @Override
      public Bundle clearAuthorization(Bundle options, String packageName) {
        Bundle result = new Bundle();
        result.putSerializable(AuthException.ERROR_KEY,
            new AuthException("refused", AuthException.ErrorCode.ERROR_SERVER_RESPONSE));
        return result;
      }
    };
    try {
      new ClearAuthorizationOperation().execute(context, new AuthCredentials.Stub.Proxy(refusing));
      // Reached only if execute returned normally despite the error bundle.
      fail();
    } catch (AuthException e) {
      assertEquals(AuthException.ErrorCode.ERROR_SERVER_RESPONSE, e.errorCode);
      assertEquals("refused", e.getMessage());
    }
  }
}
