// Stand-in for the crash/error reporting SDK (not on Maven Central): writes the error to stderr.
package unnamed;

public class ErrorReporter {
   public static void report(Throwable t) {
      System.err.println("ErrorReporter: " + t);
      t.printStackTrace();
   }
}
