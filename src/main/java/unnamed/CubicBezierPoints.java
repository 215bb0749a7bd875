/*
 * Holds the three mutable points of a cubic Bezier segment: a start point and two control points.
 * The no-argument constructor allocates fresh points, while the other keeps the caller's points by
 * reference. The setters therefore change those same objects in place, and the getters return the
 * stored instances themselves.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.RestrictTo;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

@RestrictTo(LIBRARY)
public class CubicBezierPoints {
    private final PointF startPoint;
    private final PointF controlPoint1;
    private final PointF controlPoint2;

    public CubicBezierPoints() {
        startPoint = new PointF();
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
    }

    public CubicBezierPoints(PointF startPoint, PointF controlPoint1, PointF controlPoint2) {
        this.startPoint = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    public void setStartPoint(float x, float y) {
        startPoint.set(x, y);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setControlPoint1(float x, float y) {
        controlPoint1.set(x, y);
    }

    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint2(float x, float y) {
        controlPoint2.set(x, y);
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }
}
