/*
 * Keeps int arrays that ResourceUtils loads from R.drawable entries matching a name prefix, keyed
 * by a caller-chosen id. Loading the same id again replaces its array.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.ResourceUtils;

import java.util.HashMap;

public class FrameCache
{
    public HashMap<Integer, int[]> framesById;

    public FrameCache()
    {
        framesById = new HashMap<Integer, int[]>();
    }
    public void loadFrames(int id, String location)
    {
        framesById.put(Integer.valueOf(id), ResourceUtils.loadIntsByPrefix(R.drawable.class, location));
    }
}
