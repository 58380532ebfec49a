/*
 * RSLPool fills itself via alloc and frees an entry when update returns false.
 */
package com.raltavel.rslCore;

public interface RSLPoolObject
{
    public RSLPoolObject alloc();
    public boolean update();
}
