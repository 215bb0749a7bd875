/*
 * Float wrappers over java.lang.Math trigonometry, each narrowing the double result to float.
 */
package unnamed;

public class MathHelper {
    public static float cosDegrees(float degrees) {
        // Math.cos takes radians, so degrees are scaled by a constant factor first.
        return (float)Math.cos(degrees * 0.017453292F);
    }

    public static float sinDegrees(float degrees) {
        return (float)Math.sin(degrees * 0.017453292F);
    }

    public static float cos(float angle) {
        return (float)Math.cos(angle);
    }

    public static float sin(float angle) {
        return (float)Math.sin(angle);
    }

    public static float atan2(float y, float x) {
        // Takes y before x, the same order as Math.atan2.
        return (float)Math.atan2(y, x);
    }
}
