// Stand-in for the ad SDK's ad unit (not on Maven Central): a unit id at one ad source.
package unnamed;

public class AdUnit {
   private final AdSource source;
   private final String unitId;

   public AdUnit(AdSource source, String unitId) {
      this.source = source;
      this.unitId = unitId;
   }

   public AdSource getSource() { return source; }
   public String getUnitId() { return unitId; }
}
