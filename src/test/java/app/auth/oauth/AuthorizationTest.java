package app.auth.oauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthException;
import app.auth.core.context.AuthContext;
import app.auth.oauth.api.AuthorizationListener;
import app.auth.oauth.api.ResponseField;
import c.a.a.a.a.a.a.AuthorizeListener;
import c.a.a.a.a.a.a.e_2;
import c.a.a.a.a.a.b.RequestContext;

/**
 * Robolectric supplies the Android classes (Bundle, Uri, Looper, activities) on the JVM. Every
 * listener callback writes into the shared fields below.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Each callback appends its name in order, so an assertion on the whole list also proves that no
   * second callback fired.
   */
  private final List<String> calls = new ArrayList<>();
  private Bundle bundle;
  private AuthException error;

  private final AuthorizationListener listener = new AuthorizationListener() {
    public void onSuccess(Bundle response) { calls.add("success"); bundle = response; }
    public void onError(AuthException e) { calls.add("error"); error = e; }
    public void onCancel(Bundle cause) { calls.add("cancel"); bundle = cause; }
  };

  private final AuthorizeListener appListener = new AuthorizeListener() {
    public void deliverResult(Bundle result) { calls.add("result"); bundle = result; }
    public void deliverError(AuthException e) { calls.add("error"); error = e; }
    // Progress is recorded as "cancel", the same name onCancel uses, so the tests tell the two
    // listeners apart only by which one was registered.
    public void deliverProgress(Bundle cause) { calls.add("cancel"); }
  };

  /**
   * The account name is a JVM-wide system property. Clearing it after every test keeps the
   * no-account test from seeing a name set by an earlier test.
   */
  @After
  public void clearAccount() {
    System.clearProperty(Authorizer.ACCOUNT_NAME);
  }

  @Test
  public void pkceVerifierIs43Base64UrlCharsAndChallengeIsItsSha256() throws Exception {
    Bundle params = PkceHelper.getInstance().createChallengeParams();
    String verifier = PkceHelper.getInstance().codeVerifier;

    // 43 is the shortest verifier PKCE allows. The URL-safe alphabet with no '=' means the
    // verifier goes into a URL unescaped.
    assertTrue(verifier, verifier.matches("[A-Za-z0-9_-]{43}"));
    assertEquals("S256", params.getString("code_challenge_method"));
    // The challenge is recomputed independently: the SHA-256 of the verifier's ASCII bytes,
    // base64url without padding. A 32-byte digest gives 43 characters.
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
    assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest), params.getString("code_challenge"));
  }

  @Test
  public void scopesSplitOnSpaceOrPlusAndJoinWithSpace() {
    String[] scopes = {"profile", "postal_code"};
    assertArrayEquals(scopes, ScopeUtils.splitScopes("profile postal_code"));
    // A '+' is how a space arrives from a form-encoded URL, so both separators must split the same
    // way. Joining always uses a space.
    assertArrayEquals(scopes, ScopeUtils.splitScopes("profile+postal_code"));
    assertEquals("profile postal_code", ScopeUtils.joinScopes(scopes));
  }

  @Test
  public void signInExchangesTheCodeForTokensAndReachesTheAppListener() {
    System.setProperty(Authorizer.ACCOUNT_NAME, "Jane");
    RequestContext requestContext = RequestContext.a(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    requestContext.a(appListener);

    e_2.authorize(new AuthContext(requestContext, "profile"));
    // The sign-in work is posted to the main looper. Idling it runs that work, so the callbacks
    // have fired before the assertions.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(List.of("result"), calls);
    assertArrayEquals(new String[]{"profile"}, bundle.getStringArray("scope"));
  }

  @Test
  public void signInWithoutAccountReachesTheAppListenerAsError() {
    RequestContext requestContext = RequestContext.a(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    requestContext.a(appListener);

    // ACCOUNT_NAME is not set here. The flow must end in the app listener's error callback with
    // ERROR_SERVER_RESPONSE, not in a cancel.
    e_2.authorize(new AuthContext(requestContext, "profile"));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(List.of("error"), calls);
    assertEquals(AuthException.ErrorCode.ERROR_SERVER_RESPONSE, error.errorCode);
  }

  @Test
  public void cancelRedirectReachesOnCancel() {
    // error=access_denied counts as a cancel, not an error. error_description arrives URL-decoded
    // under CAUSE_ID.
    OAuthResponseHandler.handleResponse(context,
        Uri.parse("amzn://app?error=access_denied&error_description=User%20cancelled"), null, false, listener);

    assertEquals(List.of("cancel"), calls);
    assertEquals("User cancelled", bundle.getString(ResponseField.CAUSE_ID.key));
  }

  @Test
  public void authCodeRedirectReturnsTheCodeWithClientIdAndRedirectUri() {
    OAuthResponseHandler.handleResponse(context,
        Uri.parse("amzn://app?code=abc&scope=profile&return_auth_code=true"), null, false, listener);

    assertEquals(List.of("success"), calls);
    assertEquals("abc", bundle.getString("code"));
    assertEquals(context.getPackageName(), bundle.getString("clientId"));
    assertEquals("amzn://" + context.getPackageName(), bundle.getString("redirectUri"));
  }

  @Test
  public void authorizeRunnableWithNoBrowserAllowedFailsWithBadParam() {
    // With both boolean flags false, no way of opening the authorization page is allowed. run()
    // reports ERROR_BAD_PARAM synchronously, before it returns.
    new AuthorizeRunnable(null, false, false, null, context, "client", new String[]{"profile"}, listener,
        new Bundle(), null).run();

    assertEquals(List.of("error"), calls);
    assertEquals(AuthException.ErrorCode.ERROR_BAD_PARAM, error.errorCode);
  }
}
