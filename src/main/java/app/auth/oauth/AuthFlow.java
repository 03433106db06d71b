package app.auth.oauth;

/**
 * Enum used to specify the authentication flow that needs to happen.
 */
public enum AuthFlow {
  /**
   * Constant order fixes ordinal values; append new flows rather than reorder.
   */
  AUTHORIZATION,

  PANDA
}
