/*
 * An immutable holder of two floats, fixed in the constructor and read back through the two
 * getters.
 */
package unnamed;

/** Two floats, as an x and y scale. */
public class FloatPair {
   private final float first;
   private final float second;

   public FloatPair(float first, float second) {
      this.first = first;
      this.second = second;
   }

   public float getFirst() {
      return first;
   }

   public float getSecond() {
      return second;
   }
}
