package com.raltavel.rslCore;

import java.util.Comparator;

/**
 * Orders by squared length, which avoids sqrt and keeps the same order. Nulls sort last. Equal
 * lengths fall back to hashCode and return 0 only when the hash codes are equal too.
 */
public class RSLVectorComparator implements Comparator {
    /**
    * Compares 2 vectors. Returns -1 if vector1 must be earlier in the list than vector2 and 1 if vector1 must be later
    */
    public int compare(Object o1, Object o2) {
        int result;

        RSLVector vector1 = (RSLVector)o1;
        RSLVector vector2 = (RSLVector)o2;

        if (vector1 == null) {
            result = vector2 == null ? 0 : 1;
        } else {
            if (vector2 == null) {
                result = -1;
            } else {
                float length1 = vector1.getLengthSquared();
                float length2 = vector2.getLengthSquared();
                if (length1 < length2) {
                    result = -1;
                } else {
                    if (length1 == length2) {
                        if (vector1.hashCode() < vector2.hashCode()) {
                            result = -1;
                        } else if (vector1.hashCode() > vector2.hashCode()) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 1;
                    }
                }
            }
        }
        return result;
    }
}
