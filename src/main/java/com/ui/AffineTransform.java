/*
 * Holds a 2D affine map x' = m00·x + m01·y + tx, y' = m10·x + m11·y + ty. It builds the map from
 * position, pivot, scale and rotation, and maps points through it or back through its inverse.
 */
package com.ui;

import com.badlogic.gdx.math.Vector2;

public class AffineTransform {
    public static AffineTransform IDENTITY = new AffineTransform();
    /**
     * Shared result vector of transformPoint and inverseTransformPoint. Each call overwrites it,
     * so copy the value before the next call and don't use it from several threads at once.
     */
    static Vector2 temp = new Vector2();

    public float m00 = 1.0f;

    public float m10 = 0.0f;

    public float m01 = 0.0f;

    public float m11 = 1.0f;
    public float tx = 0.0f;
    public float ty = 0.0f;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy(), so this never throws despite the declared exception.
        return copy();
    }

    public Vector2 transformPointInto(float x, float y, Vector2 out) {
        out.x = (this.m00 * x) + (this.m01 * y) + this.tx;
        out.y = (this.m10 * x) + (this.m11 * y) + this.ty;
        return out;
    }

    public Vector2 transformPoint(float x, float y) {
        temp.x = (this.m00 * x) + (this.m01 * y) + this.tx;
        temp.y = (this.m10 * x) + (this.m11 * y) + this.ty;
        return temp;
    }

    public Vector2 inverseTransformPointInto(float x, float y, Vector2 out) {
        // Solves the map backwards with the inverse of the 2×2 part and the shifted offset: for
        // scale 2 and tx 10, x 30 maps back to (30-10)/2 = 10. A zero determinant, as with a zero
        // scale, makes invDet infinite and gives infinite or NaN coordinates.
        float invDet = 1.0f / ((this.m00 * this.m11) + (this.m01 * (-this.m10)));
        out.x = ((this.m11 * invDet) * x) + ((-this.m01) * invDet * y) + (((this.ty * this.m01) - (this.tx * this.m11)) * invDet);
        out.y = (this.m00 * invDet * y) + ((-this.m10) * invDet * x) + ((((-this.ty) * this.m00) + (this.tx * this.m10)) * invDet);
        return out;
    }

    public Vector2 inverseTransformPoint(float x, float y) {
        // Gives the same result as inverseTransformPointInto, but writes it into the shared temp.
        float invDet = 1.0f / ((this.m00 * this.m11) - (this.m01 * this.m10));
        temp.x = (this.m11 * invDet * x) - ((this.m01 * invDet) * y);
        temp.x += ((this.ty * this.m01) - (this.tx * this.m11)) * invDet;
        temp.y = (this.m00 * invDet * y) - (this.m10 * invDet * x) + ((((-this.ty) * this.m00) + (this.tx * this.m10)) * invDet);
        return temp;
    }

    /**
     * Scales by scaleX and scaleY and rotates by radians around pivot (pivotX,pivotY), then places
     * the pivot at (x,y). With unit scale, no rotation, pivot (10,5) and position (100,50), tx is
     * 90; when pivotAsAnchor is false the pivot is added back and tx is 100.
     */
    public AffineTransform setTransform(float x, float y, boolean pivotAsAnchor, float pivotX, float pivotY, float scaleX, float scaleY, float radians) {
        this.m00 = (float) (scaleX * Math.cos(radians));
        this.m10 = (float) (scaleX * Math.sin(radians));
        this.m01 = (float) (scaleY * (-Math.sin(radians)));
        this.m11 = (float) (scaleY * Math.cos(radians));
        this.tx = x - ((this.m00 * pivotX) + (this.m01 * pivotY));
        this.ty = y - ((this.m10 * pivotX) + (this.m11 * pivotY));
        if (!pivotAsAnchor) {
            this.tx += pivotX;
            this.ty += pivotY;
        }
        return this;
    }

    public AffineTransform copy() {
        AffineTransform copy = new AffineTransform();
        copy.m00 = this.m00;
        copy.m10 = this.m10;
        copy.m01 = this.m01;
        copy.m11 = this.m11;
        copy.tx = this.tx;
        copy.ty = this.ty;
        return copy;
    }
}
