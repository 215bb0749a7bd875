// Stand-in for the ad SDK's request answer interface (not on Maven Central).
package unnamed;

public interface ResponseCallback {
   void onSuccess(String response);

   void onError(String error);
}
