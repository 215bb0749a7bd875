package com.ui;

import com.badlogic.gdx.math.Vector2;

/**
 * 2x3 affine transform. The defaults form the identity.
 */
public class AffineTransform {
    public static AffineTransform IDENTITY = new AffineTransform();
    static Vector2 temp = new Vector2();

    public float m00 = 1.0f;

    public float m10 = 0.0f;

    public float m01 = 0.0f;

    public float m11 = 1.0f;
    public float tx = 0.0f;
    public float ty = 0.0f;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public Vector2 transformPointInto(float f, float f2, Vector2 vector2) {
        vector2.x = (this.m00 * f) + (this.m01 * f2) + this.tx;
        vector2.y = (this.m10 * f) + (this.m11 * f2) + this.ty;
        return vector2;
    }

    /**
     * Returns the shared static temp. The next transformPoint or inverseTransformPoint overwrites
     * it, so copy the result first.
     */
    public Vector2 transformPoint(float f, float f2) {
        temp.x = (this.m00 * f) + (this.m01 * f2) + this.tx;
        temp.y = (this.m10 * f) + (this.m11 * f2) + this.ty;
        return temp;
    }

    public Vector2 inverseTransformPointInto(float f, float f2, Vector2 vector2) {
        // Reciprocal of the determinant. A zero scale makes it infinite and the results NaN or
        // infinite.
        float f3 = 1.0f / ((this.m00 * this.m11) + (this.m01 * (-this.m10)));
        vector2.x = ((this.m11 * f3) * f) + ((-this.m01) * f3 * f2) + (((this.ty * this.m01) - (this.tx * this.m11)) * f3);
        vector2.y = (this.m00 * f3 * f2) + ((-this.m10) * f3 * f) + ((((-this.ty) * this.m00) + (this.tx * this.m10)) * f3);
        return vector2;
    }

    public Vector2 inverseTransformPoint(float f, float f2) {
        float f3 = 1.0f / ((this.m00 * this.m11) - (this.m01 * this.m10));
        temp.x = (this.m11 * f3 * f) - ((this.m01 * f3) * f2);
        temp.x += ((this.ty * this.m01) - (this.tx * this.m11)) * f3;
        temp.y = (this.m00 * f3 * f2) - (this.m10 * f3 * f) + ((((-this.ty) * this.m00) + (this.tx * this.m10)) * f3);
        return temp;
    }

    /**
     * Scales by f5 and f6 and rotates by f7 radians around pivot (f3,f4), then places the pivot at
     * (f,f2). With unit scale, no rotation, pivot (10,5) and position (100,50), tx is 90; when z
     * is false the pivot is added back and tx is 100.
     */
    public AffineTransform setTransform(float f, float f2, boolean z, float f3, float f4, float f5, float f6, float f7) {
        this.m00 = (float) (f5 * Math.cos(f7));
        this.m10 = (float) (f5 * Math.sin(f7));
        this.m01 = (float) (f6 * (-Math.sin(f7)));
        this.m11 = (float) (f6 * Math.cos(f7));
        this.tx = f - ((this.m00 * f3) + (this.m01 * f4));
        this.ty = f2 - ((this.m10 * f3) + (this.m11 * f4));
        if (!z) {
            this.tx += f3;
            this.ty += f4;
        }
        return this;
    }

    public AffineTransform copy() {
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.m00 = this.m00;
        affineTransform.m10 = this.m10;
        affineTransform.m01 = this.m01;
        affineTransform.m11 = this.m11;
        affineTransform.tx = this.tx;
        affineTransform.ty = this.ty;
        return affineTransform;
    }
}
