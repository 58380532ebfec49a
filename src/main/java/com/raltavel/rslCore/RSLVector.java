/*
 * Mutable three-component float vector with two styles of arithmetic. Static methods write into a
 * result vector supplied by the caller. Instance methods either return a new vector or, in the
 * *Equals forms, change this vector in place. Division by zero does not produce infinities, but
 * what is returned or left in place then differs from method to method.
 */
package com.raltavel.rslCore;

public class RSLVector {
    public float x,y,z;

    public RSLVector() { x=y=z=0.0f; }

    public RSLVector(float xx, float yy, float zz) {
        x = xx; y = yy; z = zz;
    }

    public RSLVector(RSLVector that) {
        x = that.x; y = that.y; z = that.z;
    }

    //Static ops. These make it easy to assign the results of operations to a current vector.
    public static void add(RSLVector a, RSLVector b, RSLVector result) { result.set(a.x+b.x, a.y+b.y, a.z+b.z); }
    public static void crossProduct(RSLVector a, RSLVector b, RSLVector result) {
        result.set((a.y*b.z) - (a.z*b.y), (a.z*b.x) - (a.x*b.z), (a.x*b.y) - (a.y*b.x));
    }
    public static void div(RSLVector vector, float scalar, RSLVector result) {
        // A zero scalar skips the set, so result keeps whatever it held before.
        if (scalar != 0) { result.set(vector.x/scalar, vector.y/scalar, vector.z/scalar); }
    }
    public static void div(RSLVector vector1, RSLVector vector2, RSLVector result) {
        // If any divisor component is 0, result is left untouched as a whole, not just that
        // component.
        if ((vector2.x != 0) && (vector2.y != 0) && (vector2.z != 0)) { result.set(vector1.x/vector2.x, vector1.y/vector2.y, vector1.z/vector2.z); }
    }
    public static void mult(RSLVector vector, float scalar, RSLVector result) { result.set(vector.x*scalar, vector.y*scalar, vector.z*scalar); }
    public static void mult(RSLVector vector1, RSLVector vector2, RSLVector result) { result.set(vector1.x*vector2.x, vector1.y*vector2.y, vector1.z*vector2.z); }
    public static void normalize(RSLVector vector, RSLVector result) { result.set(vector); result.normalize(); }
    public static void sub(RSLVector a, RSLVector b, RSLVector result) { result.set(a.x-b.x, a.y-b.y, a.z-b.z); }

    //Instance ops.
    public RSLVector add(RSLVector b) { return new RSLVector(x+b.x, y+b.y, z+b.z); }
    public void addEquals(RSLVector vector) { set(x+vector.x, y+vector.y, z+vector.z); }
    /**
     * acos of the raw dot product is the angle only when both vectors have unit length; angle2
     * divides by both lengths to handle any non-zero lengths.
     */
    public float angle(RSLVector vector) { return (float)Math.acos(dotProduct(vector)); }
    public float angle2(RSLVector vector) { return (float)Math.acos(dotProduct(vector)/(getLength()*vector.getLength())); }
    public float[] asArray() { return new float[] { x, y, z }; }
    public RSLVector crossProduct(RSLVector b) { return new RSLVector((y*b.z) - (z*b.y), (z*b.x) - (x*b.z), (x*b.y) - (y*b.x)); }
    /**
     * Dividing by 0 returns this same object rather than a copy, so changing the result changes
     * this vector.
     */
    public RSLVector div(float scalar) { return (scalar==0) ? this : new RSLVector(x/scalar, y/scalar, z/scalar); }
    /**
     * When any divisor component is 0, the divisor itself is returned, not this vector.
     */
    public RSLVector div(RSLVector vector) { return ((vector.x == 0) || (vector.y == 0) || (vector.z == 0)) ? vector : new RSLVector(x/vector.x, y/vector.y, z/vector.z); }
    public void divEquals(float value) { if (value != 0) { set(x/value, y/value, z/value); } }
    public void divEquals(RSLVector vector) { if ((vector.x != 0) && (vector.y != 0) && (vector.z != 0)) { set(x/vector.x, y/vector.y, z/vector.z); } }
    public float dotProduct(RSLVector b) { return ((x*b.x) + (y*b.y) + (z*b.z)); }
    /**
     * Exact float comparison. This overloads Object.equals rather than overriding it, so
     * hash-based collections still compare by identity.
     */
    public boolean equals(RSLVector vector) { return (x==vector.x) && (y==vector.y) && (z==vector.z); }
    public float getLength() { return (float)Math.sqrt((x*x)+(y*y)+(z*z)); }
    public float getLengthSquared() { return (x*x)+(y*y)+(z*z); }
    public float getXYLengthSquared() {  return (x*x)+(y*y); }
    /**
     * Each component is checked on its own against 0.0001, so (0.00009, 0.00009, 0.00009) counts
     * as near zero.
     */
    public boolean isNearZeroLength() { return (Math.abs(x) < 0.0001) && (Math.abs(y) < 0.0001) && (Math.abs(z) < 0.0001); }
    public boolean isXYzero() { return (x==0.0f) && (y==0.0f); }
    public boolean isZero() { return (x==0.0f) && (y==0.0f) && (z==0.0f); }
    public RSLVector mult(float value) { return new RSLVector(x*value, y*value, z*value); }
    public RSLVector mult(RSLVector vector) { return new RSLVector(x*vector.x, y*vector.y, z*vector.z);  }
    public void multEquals(float value) { set(x*value, y*value, z*value); }
    public void multEquals(RSLVector vector) { set(x*vector.x, y*vector.y, z*vector.z); }
    public void negate() { x = -x; y = -y; z = -z; }

    public void normalize() {
        float length = getLength();
        // A zero vector is left unchanged instead of being filled with NaN.
        if (length != 0.0f) {
            x /= length;
            y /= length;
            z /= length;
        }
    }

    public float reflectEquals(RSLVector normal) { return reflectEquals(normal,false); }

    /**
     * Reflects across the plane with the given normal as v minus 2(v·n)n, which is a true
     * reflection only when normal has unit length. With approaching_only set, only vectors whose
     * dot with the normal is negative are reflected. Returns the negated dot, or 0 when nothing
     * changed. Example: v=(0,-3,0) and n=(0,1,0) give dot -3, v becomes (0,3,0), and 3 is
     * returned.
     */
    public float reflectEquals(RSLVector normal, boolean approaching_only) {
        float dot = this.dotProduct(normal);
        float proj = 0.0f;
        if ((dot != 0.0f) && (!approaching_only || !(dot > 0.0f))) {
            this.x -= 2.0f * dot * normal.x;
            this.y -= 2.0f * dot * normal.y;
            this.z -= 2.0f * dot * normal.z;
            proj = -dot;
        }
        return proj;
    }

    public void set(float xx, float yy, float zz) { x = xx; y = yy; z = zz; }
    public void set(RSLVector vector) { x = vector.x; y = vector.y; z = vector.z; }

    public void setLength(float length) {
        float current_length = getLength();
        if (current_length != 0.0f) {
            // Each component is scaled by length/current_length, so (3,4,0) with length 10 becomes
            // (6,8,0); a zero vector stays unchanged.
            x *= (length/current_length);
            y *= (length/current_length);
            z *= (length/current_length);
        }
    }

    public RSLVector sub(RSLVector b) { return new RSLVector(x-b.x, y-b.y, z-b.z); }
    public void subEquals(RSLVector vector) { set(x-vector.x, y-vector.y, z-vector.z); }
    public String toString() { return ("("+x+", "+y+", "+z+")"); }
    /**
     * Unlike normalize, there is no zero check here, so a zero vector gives NaN components.
     */
    public RSLVector unitVector() { float length = getLength(); return new RSLVector(x/length,y/length, z/length); }

    /**
     * Sets small components to exactly 0; with threshold 0.01, (0.005, 1, -0.02) becomes (0, 1,
     * -0.02).
     */
    public void zeroComponentsBelowThreshold(float threshold) {
        if (Math.abs(x) < threshold) { x = 0; }
        if (Math.abs(y) < threshold) { y = 0; }
        if (Math.abs(z) < threshold) { z = 0; }
    }
}
