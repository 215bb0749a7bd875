// Stand-in for the analytics SDK's error log (not on Maven Central); hands the error to
// ErrorReporter.
package unnamed;

public class ErrorLog {
   public static void report(Throwable t) {
      ErrorReporter.report(t);
   }
}
