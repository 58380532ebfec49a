package com.raltavel.rslCore;

/**
 * A reusable character buffer for text redrawn every frame. setLength(0) empties it, and append
 * writes ints straight into the buffer, so refilling it allocates nothing until it has to grow.
 */
public class RSLStringBuilder implements CharSequence
{
    private char[] chars;
    private int length = 0;

    public RSLStringBuilder(int capacity)
    {
        chars = new char[Math.max(capacity, 1)];
    }

    public RSLStringBuilder(String str)
    {
        this(str.length() + 16);
        append(str);
    }

    private void ensureCapacity(int capacity)
    {
        if(capacity > chars.length)
        {
            char[] newChars = new char[Math.max(capacity, chars.length * 2)];
            System.arraycopy(chars, 0, newChars, 0, length);
            chars = newChars;
        }
    }

    public RSLStringBuilder append(char c)
    {
        ensureCapacity(length + 1);
        chars[length++] = c;
        return this;
    }

    public RSLStringBuilder append(int value)
    {
        if(value == Integer.MIN_VALUE) return append(String.valueOf(value));

        if(value < 0)
        {
            append('-');
            value = -value;
        }

        // Count the digits, then write them from the last one back.
        int digits = 1;
        for(int v = value / 10; v > 0; v /= 10) ++digits;

        ensureCapacity(length + digits);
        for(int i = length + digits - 1; i >= length; --i)
        {
            chars[i] = (char)('0' + value % 10);
            value /= 10;
        }
        length += digits;
        return this;
    }

    public RSLStringBuilder append(CharSequence str)
    {
        if(str == null) str = "null";

        int len = str.length();
        ensureCapacity(length + len);
        for(int i = 0; i < len; ++i) chars[length++] = str.charAt(i);
        return this;
    }

    public RSLStringBuilder append(String str)
    {
        return append((CharSequence)str);
    }

    /**
     * Shortens the text (setLength(0) empties it) or pads it with '\0'.
     */
    public void setLength(int newLength)
    {
        ensureCapacity(newLength);
        for(int i = length; i < newLength; ++i) chars[i] = '\0';
        length = newLength;
    }

    public int length()
    {
        return length;
    }

    public char charAt(int index)
    {
        if(index < 0 || index >= length) throw new IndexOutOfBoundsException("index " + index + ", length " + length);
        return chars[index];
    }

    public CharSequence subSequence(int start, int end)
    {
        return toString().substring(start, end);
    }

    @Override
    public String toString()
    {
        return new String(chars, 0, length);
    }
}
