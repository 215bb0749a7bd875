// Stand-in for the analytics SDK's sink interface (not on Maven Central).
package unnamed;

public interface AnalyticsSink {
   void setLogLevel(int level);

   void logUserEvent(String pageName, String eventTag, String tag);

   void logPageEvent(String pageName, String propertyName, String value);
}
