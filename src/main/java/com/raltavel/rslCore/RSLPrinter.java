/*
 * Output target for RSLDebug; its default writes each call to System.err.
 */
package com.raltavel.rslCore;

public interface RSLPrinter
{
    void print(Object genericObject);

    void print(String string);

    void println(Object genericObject);

    void println(String string);
}
