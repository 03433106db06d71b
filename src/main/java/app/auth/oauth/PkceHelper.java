/*
 * Builds PKCE parameters: a random verifier is kept in the shared instance, and its SHA-256
 * challenge, or the verifier itself if hashing is unavailable, is returned for the authorize
 * request. The verifier stays in the field for the later token exchange.
 */
package app.auth.oauth;

import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import app.common.util.log.Logger;

public class PkceHelper {
  public static final String logTag = "c.a.a.a.a.c.j";
  public static PkceHelper instance;
  public String codeVerifier;
  public String codeChallengeMethod;
  public String codeChallenge;

  public Bundle createChallengeParams() {
    SecureRandom sr = new SecureRandom();
    // 32 random bytes encode, URL-safe without padding, to a 43-character verifier.
    byte[] code = new byte[32];
    sr.nextBytes(code);
    // Each call replaces the stored verifier, so only the latest challenge matches it.
    codeVerifier = this.encodeBase64(code);

    try {
      codeChallengeMethod = "S256";
      // Preset so the plain fallback is already in place if the digest fails.
      codeChallenge = codeVerifier;
      if (codeChallengeMethod.equalsIgnoreCase("S256")) {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(codeVerifier.getBytes());
        codeChallenge = this.encodeBase64(digest);
      }
    } catch (NoSuchAlgorithmException e) {
      Logger.log(logTag, "Error generating Proof Key parmeter", e);
      codeChallengeMethod = "plain";
      codeChallenge = codeVerifier;

    }

    Bundle params = new Bundle();
    params.putString("code_challenge_method", codeChallengeMethod);
    params.putString("code_challenge", codeChallenge);

    return params;
  }

  public final String encodeBase64(byte[] bytes) {
    final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    return Base64.encodeToString(bytes, FLAGS);
  }

  public static PkceHelper getInstance() {
    if (instance == null) {
      instance = new PkceHelper();
    }

    return instance;
  }

}
