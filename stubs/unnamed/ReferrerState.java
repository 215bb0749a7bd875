// Stand-in for the referrer SDK's in-memory install-referrer state (not on Maven Central): the
// applied tier (final / primary / secondary / tertiary), the referrer type and its extras.
package unnamed;

public class ReferrerState {
   private static boolean finalized, primary, secondary, tertiary;
   private static String type, typeParam, firstExtra, secondExtra, thirdExtra, fourthExtra;

   public static boolean isFinalized() { return finalized; }
   public static void setFinalized(boolean value) { finalized = value; }
   public static boolean hasPrimary() { return primary; }
   public static void markPrimary() { primary = true; }
   public static boolean hasSecondary() { return secondary; }
   public static void markSecondary() { secondary = true; }
   public static boolean hasTertiary() { return tertiary; }
   public static void markTertiary() { tertiary = true; }
   public static String getType() { return type; }
   public static void setType(String value) { type = value; }
   public static void setTypeParam(String value) { typeParam = value; }
   public static void setFirstExtra(String value) { firstExtra = value; }
   public static void setSecondExtra(String value) { secondExtra = value; }
   public static void setThirdExtra(String value) { thirdExtra = value; }
   public static void setFourthExtra(String value) { fourthExtra = value; }

   /** The applied tier: "final", "primary", "secondary", "tertiary" or "none". */
   public static String getStatus() {
      return finalized ? "final" : primary ? "primary" : secondary ? "secondary" : tertiary ? "tertiary" : "none";
   }

   public static String sourceState() { return type; }
   public static String mediumState() { return typeParam; }
   public static String campaignState() { return firstExtra; }
   public static String contentState() { return secondExtra; }

   /** Back to nothing applied (a new install). */
   public static void reset() {
      finalized = primary = secondary = tertiary = false;
      type = typeParam = firstExtra = secondExtra = thirdExtra = fourthExtra = null;
   }
}
