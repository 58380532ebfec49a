package com.raltavel.rslCore;

/**
 * Provides a pooling data structure for objects that derive from RSLPoolObject. Ensures that the data structure will
 * maintain compact continuous elements have a maximum size and new entries are moved into the array to reduce cache
 * errors.
 * <p/>
 * No objects are actually deleted out of the array so the memory is reused efficientl. Furhter objects are marked active or
 * inactive, where getting an active object only returns the first X active ones where X is the last active object in the array. Useful
 * for doing something like maintaining a pool entries that are pooled to maximize speed and minimuze memory churn.
 * <p/>
 * Thus the usage is as follows
 * 1.) Create RSLPool providing an object to create and a size for the pool.
 * 2.) Once the pool size is exceeded, activateNextObject() returns null; activateOrGrow() grows the pool instead.
 * 3.) Get an new empty object from the pool with RSLPool.activateNextObject() which will mark an inactive object active.
 * 4.) Pool must be iterated through and any "finished" objects should be marked as such and impleneted in update(), so
 * finished elements in the array can be moved to the end
 *
 */
public class RSLPool<E extends RSLPoolObject>
{
    /**
     * Invariant: slots [0, firstInactiveChunk) hold the active objects, and everything above is
     * inactive but kept for reuse.
     */
    private int             firstInactiveChunk = 0;
    private RSLPoolObject[] poolObjects;
    private int growBy = 5;
    /**
     * Prototype whose alloc() creates every new instance when the pool grows.
     */
    private RSLPoolObject poolObjectClass;

    public RSLPool(RSLPoolObject poolObjectClass, int initialSize)
    {
        this(poolObjectClass, initialSize, 5);
    }

    /**
     * Creates an RSLPool that pools objects derived from RSLPoolObject up to a size for efficiency.
     * The RSLPoolObject class passed must have and accessable alloc function that returns an instance derived from
     * RSLPoolObject. It is used to allocate new objects. If the size of the RSLPoolObject class is exceeded then the amount of items the pool
     * grows by will equal growBy
     *
     */
    public RSLPool(RSLPoolObject poolObjectClass, int initialSize, int growBy)
    {
        try
        {
            this.poolObjectClass = poolObjectClass;
            this.poolObjects = new RSLPoolObject[initialSize];
            this.growBy = growBy;

            // The pool is filled up front, so activation does not allocate until the pool has to
            // grow.
            for(int i = 0; i < initialSize; ++i) poolObjects[i] = poolObjectClass.alloc();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    public RSLPool(Class<RSLPoolObject> c, int size, int growBy)
    {
        try
        {
            // One extra instance becomes the alloc prototype. The class needs an accessible
            // no-argument constructor.
            this.poolObjectClass = c.newInstance();
            poolObjects = new RSLPoolObject[size];
            this.growBy = growBy;
            for(int i = 0; i < size; ++i) poolObjects[i] = c.newInstance();
        }
        catch(Exception e)
        {
            RSLDebug.printStackTrace(e);
            throw new IllegalArgumentException(e);
        }
    }

    public RSLPool(E[] poolObjects)
    {
        // All given objects start inactive, and no prototype is kept for growth.
        this.poolObjects = poolObjects;
    }

    /**
     * swaps the position of two elements in the poolObjects array
     * @param index the index of the first element to exchange
     * @param newIndex the index of the second element to exchange
     */
    private void swap(int index, int newIndex)
    {
        RSLPoolObject q = poolObjects[index];
        poolObjects[index] =     poolObjects[newIndex];
        poolObjects[newIndex] =  q;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the next inactive object in the array if there are still objects left and moves the start of the inactive section
     * to include the returned object. If all objects are active or uninitialized returns null
     * @return the next inactive object in the array or null if there are no more inactive objects
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public E activateNextObject()
    {
        if(firstInactiveChunk == poolObjects.length) return null;

        // The object comes back in whatever state it had when freed, so callers must reinitialize
        // it.
        return (E)poolObjects[firstInactiveChunk++];
    }

    /**
     * Returns the next inactive object in the pool and marks it active. If no inactive object exists the pool is grown and
     * a newly allocated one is returned.
     */
    public E activateOrGrow()
    {
        // Create new pool entries if they don't exist
        if(firstInactiveChunk == poolObjects.length)
        {
            try
            {
                // Existing objects keep their slots and identities; only the growBy new slots are
                // allocated.
                RSLPoolObject[] p = new RSLPoolObject[poolObjects.length + growBy];
                System.arraycopy(poolObjects, 0, p, 0, poolObjects.length);

                for(int i = poolObjects.length; i < p.length; ++i) p[i] = poolObjectClass.alloc();

                poolObjects = p;
            }
            catch(Exception e)
            {
                RSLDebug.printStackTrace(e);
                return null;
            }
        }

        return (E)poolObjects[firstInactiveChunk++];
    }

    /**
     * Marks all objects inactive.
     */
    public void clear()
    {
        // Objects keep their state and are handed out again by later activations.
        reset();
    }

    /**
     * Given a pool object, marks the object as inactive and moves the remaining active objects down so they stay
     * contiguous.
     */
    public void freeObject(RSLPoolObject poolObject)
    {
        int freeCount = 0;
        // Removes every occurrence of poolObject, compared by identity, and keeps the remaining
        // active objects in order. Example: [A, B, C, D] with 4 active; freeing B gives [A, C, D,
        // B] with 3 active. If the object is not found, nothing changes.
        for(int i = 0; i < firstInactiveChunk;)
        {
            // If the element is equal to the passed id, just keep track of it and move along
            if(poolObjects[i] == poolObject)
            {
                ++freeCount;
                ++i;
            }
            // If an element was being skipped because it was active and nex thing wasn't mark inactive, move it down now instead of later
            else if(freeCount > 0)
            {
                // Each surviving object moves down by the number freed so far, pushing freed
                // objects toward the end.
                swap(i, i - freeCount);
                ++i; // Move to next item
            }
            // Otherwise nothing was skipped so go to next item
            else
            {
                ++i;
            }
        }
        // Freed objects now sit just past the active section, ready for reuse.
        firstInactiveChunk -= freeCount;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Given an index into the list of active objects, returns the active object at that position. If no objects exist
     * at that index or the index is out of range null is returned
     * @param index an index of the pool to retrieve, where an index of zero returns the first active object in the pool
     * @return an RSLPoolObject pointing to the requested object or null if that object is no longer active
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public E get(int index)
    {
        // Only active objects are reachable. A negative index throws
        // ArrayIndexOutOfBoundsException.
        if(index >= firstInactiveChunk) return null;

        return (E)poolObjects[index];
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the number of active objects.
     * @return the number of active objects
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public int getNumActive()
    {
        return firstInactiveChunk;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the maxSize of the pool
     * @return the maxSize of the pool
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public int getPoolMemSize()
    {
        // Counts active and inactive slots together.
        return poolObjects.length;
    }

    public boolean isEmpty()
    {
        return firstInactiveChunk == 0;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Reset the pool so that all objects are now marked inactive, but no objects are actually deleted.
     */
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void reset()
    {
        // Objects are not cleared or released.
        firstInactiveChunk = 0;
    }

    public void setGrowBy(int growBy)
    {
        this.growBy = growBy;
    }

    /**
     * Same value as getNumActive.
     */
    public int size()
    {
        return firstInactiveChunk;
    }

    /**
     * Updates the pool by updating every element and marking those that return false as inactive. These inactive items
     * are then moved to the end of the list so that next update they are not touched in any way
     * @return returns the number of items that were freed by the pool
     */
    public int update()
    {
        int freeCount = 0;
        // update() runs once per active object. Objects returning false are compacted out the same
        // way as in freeObject, so survivors keep their order.
        for(int i = 0; i < firstInactiveChunk;)
        {
            // If the update asks for an item to be freed, just keep track of it and move along
            if(!poolObjects[i].update())
            {
                ++freeCount;
                ++i;
            }
            // If an element was being skipped because it was active and nex thing wasn't mark inactive, move it down now instead of later
            else if(freeCount > 0)
            {
                swap(i, i - freeCount);
                ++i; // Move to next item
            }
            // Otherwise nothing was skipped so go to next item
            else
            {
                ++i;
            }
        }
        firstInactiveChunk -= freeCount;

        return freeCount;
    }
}
