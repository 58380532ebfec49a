/*
 * Keeps log text in a StringBuilder and cuts off the oldest text once a size cap would be reached.
 */
package com.raltavel.rslCore;

public class RSLLogger
{
    int maximumCapacity;
    StringBuilder stringBuilder;

    public RSLLogger(int maximumCapacity)
    {
        this.maximumCapacity = maximumCapacity;
        stringBuilder = new StringBuilder(1024);
    }

    public void append(String str)
    {
        // With a cap of 100, 90 held and 15 incoming, the first 50 characters are dropped before
        // the marker and the new text are appended.
        if(stringBuilder.length() + str.length() >= maximumCapacity)
        {
            stringBuilder.delete(0, maximumCapacity / 2);
            stringBuilder.append("--Log Was Chopped--\n\n");
            stringBuilder.append(str);
        }
        else
        {
            stringBuilder.append(str);
        }
    }

    public StringBuilder getStringBuilder()
    {
        return stringBuilder;
    }

    @Override
    public String toString()
    {
        return stringBuilder.toString();
    }
}
