/*
 * Buffers bytes read from an InputStream in a growable array; the unread bytes sit in a window
 * that starts at readMark and spans bufferSize bytes, which consume and skipBytes advance and
 * which rewinds to index 0 once emptied.
 */
package com.raltavel.rslCore;

import java.io.IOException;
import java.io.InputStream;

public class RSLInputBuffer
{
    final private static int GROW_BY = 1024;

    private byte[] buffer = new byte[GROW_BY];
    private int bufferSize = 0;
    private int readMark = 0;

    public final Object lock = new Object();

    public void addData(InputStream is, int amount) throws IOException
    {
        if(amount > buffer.length - bufferSize)
        {
            // Grows by the shortfall or by GROW_BY, whichever is larger: with length 1024, 1000
            // bytes held and amount 100, the shortfall is 76, so the new length is 2048.
            int growBy = amount - (buffer.length - bufferSize);
            byte[] newBuffer = new byte[buffer.length + Math.max(GROW_BY, growBy)];
            //noinspection SuspiciousSystemArraycopy
            System.arraycopy(buffer, readMark, newBuffer, 0, bufferSize);
            buffer = newBuffer;
            readMark = 0;
        }
        else
        {
            // Enough total room exists but not after the window, so the window is shifted to the
            // front instead of reallocating.
            if(readMark + bufferSize + amount > buffer.length)
            {
                //noinspection SuspiciousSystemArraycopy
                System.arraycopy(buffer, readMark, buffer, 0, bufferSize);
                readMark = 0;
            }
        }

        int bytesRead = 0;

        try
        {
            // Reads into all free space after the window, so more or fewer than amount bytes may
            // be added.
            bytesRead = is.read(buffer, readMark + bufferSize, buffer.length - (readMark + bufferSize));
        }
        catch(IOException e)
        {
            // Read errors propagate to the caller; nothing is added to the buffer
            throw e;
        }

        // -1 means end of stream. An IOException from read is rethrown.
        if(bytesRead < 0) throw new IOException("Connection lost");

        bufferSize += bytesRead;
    }

    public int available()
    {
        return bufferSize;
    }

    public void clear()
    {
        readMark = 0;
        bufferSize = 0;
    }

    public void consume(RSLByteArrayInputStream byteStream, int amount)
    {
        byteStream.wrap(buffer, readMark, amount);
        readMark += amount;
        bufferSize -= amount;
        if(bufferSize == 0) readMark = 0;
    }

    /**
     * start indexes the raw array directly, not relative to readMark.
     */
    public void fill(int start, byte[] buffer, int offset, int len)
    {
        System.arraycopy(this.buffer, start, buffer, offset, len);
    }

    public void skipBytes(int amount)
    {
        readMark += amount;
        bufferSize -= amount;
        if(bufferSize == 0) readMark = 0;
    }
}
