/*
 * Static pool of RSLVector objects kept on a stack so callers can reuse vectors instead of
 * allocating new ones. allocVector pops one and overwrites its values, or creates and logs a new
 * one when the pool is empty. freeVector pushes a vector back. init fills the pool in advance. The
 * counters and integrityCheck help find vectors that are freed twice or not freed.
 */
package com.raltavel.rslCore;

import java.util.Stack;

public class RSLVectorMemMgr {
    private static Stack rslVectors = new Stack();
    private static int allocs = 0;
    private static int frees = 0;
    private static int extraAllocs = 0;

    public static RSLVector allocVector() { return allocVector(0f,0f,0f); }

    /**
     * Every call counts as an alloc; extraAllocs counts only the vectors the pool could not
     * supply, and init does not reset it.
     */
    public static RSLVector allocVector(float x, float y, float z) {
        RSLVector vector;
        allocs++;
        if (rslVectors.size() > 0) {
            vector = (RSLVector)(rslVectors.pop());
            vector.x = x;
            vector.y = y;
            vector.z = z;
        } else {
            extraAllocs++;
            RSLDebug.println("Creating new RSLVector " + extraAllocs);
            vector = new RSLVector(x,y,z);
        }
        return vector;
    }

    public static RSLVector allocVector(RSLVector that) { return allocVector(that.x, that.y, that.z); }

    public static void freeVector(RSLVector vector) {
        frees++;
        // Nothing checks whether the vector is already pooled; freeing it twice puts it on the
        // stack twice, which integrityCheck reports.
        rslVectors.push(vector);
    }

    /**
    * Pre allocates a bunch of vectors to use. The idea is to force the VM to pre allocate the memory at startup
    */
    public static void init(int num_vectors) {
        allocs = 0;
        frees = 0;
        // Replaces the stack, so vectors handed out earlier join the new pool when they are freed
        // later.
        rslVectors = new Stack();
        for (int n=0;n<num_vectors;n++) {
            rslVectors.push(new RSLVector());
        }
    }

    public static void integrityCheck() {
        RSLVector vector1;
        RSLVector vector2;
        // Compares every pair by identity, which costs time quadratic in the pool size.
        for (int n = 0; n < rslVectors.size(); n++) {
            vector1 = (RSLVector)(rslVectors.get(n));
            if (vector1 == null) {
                RSLDebug.println("A null vector is in the code twice!");
                RSLDebug.dumpStack();
            }
            for (int m = n+1; m < rslVectors.size(); m++) {
                vector2 = (RSLVector)(rslVectors.get(m));
                if (vector1 == vector2) {
                    RSLDebug.println("The same vector is in the code twice!");
                    RSLDebug.dumpStack();
                }
            }
        }
    }

    public static int numVectors() { return rslVectors.size(); }

    public static String report() { return "Size of Vector Stack " + numVectors() + ". Num Allocs " + allocs + ", Num Frees " + frees; }
}
