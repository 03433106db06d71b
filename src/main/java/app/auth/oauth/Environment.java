/*
 * Enumerates three target environments, DEVO, PRE_PROD and PROD, with no added state.
 */
package app.auth.oauth;

public enum Environment {
  DEVO,
  PRE_PROD,
  PROD;


}
