/*
 * Supplies one fixed user-agent string for HTTP requests.
 */
package unnamed;

public final class HttpUserAgent {
  public static String getUserAgent() {
    return "okhttp/3.9.0";
  }
}
