package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * AdError: type, code and message of a failed ad request.
 */
public class AdError extends Exception {

    /**
     * IMA also has PLAY; only LOAD occurs here.
     */
    public enum AdErrorType { LOAD }

    public enum AdErrorCode { INVALID_ARGUMENTS, VAST_EMPTY_RESPONSE }

    public final AdErrorType errorType;
    public final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }
}
