// Stand-in for the ad SDK's error value com.ads.ness.report.AdError (not on Maven Central).
package com.ads.ness.report;

public class AdError {
   public static final AdError NO_NETWORK = new AdError(1, "no network");
   public static final AdError INTERNAL_ERROR = new AdError(2, "internal error");
   public static final AdError SERVER_ERROR = new AdError(3, "server error");
   public static final AdError EMPTY_RESPONSE = new AdError(4, "empty response");
   public static final AdError NO_FILL = new AdError(5, "no fill");

   private final int errorCode;
   private final String errorMessage;

   public AdError(int errorCode, String errorMessage) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
   }

   /** The same error with another message. */
   public AdError withMessage(String message) {
      return new AdError(errorCode, message);
   }

   public int getErrorCode() { return errorCode; }
   public String getErrorMessage() { return errorMessage; }

   @Override
   public String toString() {
      return "AdError{" + errorCode + ", " + errorMessage + "}";
   }
}
