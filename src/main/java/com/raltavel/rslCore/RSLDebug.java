package com.raltavel.rslCore;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Storage and output/log macros for general purpose debugging. Useful as an output device
 * if the program is at a high enough level to allow output to system output or to an output
 * buffer. In general, if the class has any way of knowing where or how to output/log strings and
 * is instantiated.
 * <p/>
 * In general a class should implement a public static void initDebug() function which passes the
 * appropriate printer and loggerBuffer to init() and possibly some sort of configuration file which can be used to set the
 * printing flag and the size of the loggerBuffer. It is best if the loggerBuffer can also be shown to the user somehow. This
 * must be implemented at a higher level class, but can be exposed using the getter in this class
 *
 * Note - an RSLPrinter should be passed in unless the system this will be running on is guaranteed to have
 * System.err
 */
public class RSLDebug
{
    /**
     * All state is static, so init configures debugging for the whole process.
     */
    public static RSLLogger log = null;
    public static boolean printing = true;
    public static boolean logging = false;

    /**
     * The default printer writes to System.err until init replaces it.
     */
    static RSLPrinter printer = new RSLPrinter()
    {
        @Override
        public void print(Object o)
        {
            System.err.println(o);
        }

        @Override
        public void print(String string)
        {
            System.err.print(string);
        }

        @Override
        public void println(Object o)
        {
            System.err.println(o);
        }

        @Override
        public void println(String string)
        {
            System.err.println(string);
        }
    };

    public static void dumpStack()
    {
        try
        {
            Object ref = null;
            // Dereferencing null on purpose produces an exception whose stack trace shows the
            // caller of dumpStack.
            ref.toString();
        }
        catch(NullPointerException e)
        {
            printStackTrace(e);
        }
    }

    public static void init(RSLPrinter printer, RSLLogger log, boolean printing, boolean logging)
    {
        // The given printer replaces the System.err default outright.
        RSLDebug.printer = printer;
        RSLDebug.log = log;
        RSLDebug.printing = printing;
        RSLDebug.logging = logging;

        // Don't log if there is no where to log
        if(log == null) RSLDebug.logging = false;
    }

    /**
     * If a printer was specified with the init function it will print the values out to the appropriate place
     * (usually the console if printer is System.out). Does not include a line ending
     */
    public static void print(String debugString)
    {
        // If printing is enabled, push the string to the printer
        if(RSLDebug.printing) printer.print(debugString);

        // Note this is different from RSLDebug.printing because you want an entire loggerBuffer even if it printing has been temporarily
        // turned off
        if(RSLDebug.logging) log.append(debugString);
    }

    public static void printStackTrace(Throwable throwable)
    {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        println(sw.toString()); // stack trace as a string

        // println above already logs when logging is on. This append puts the trace into the log
        // even while logging is off, as long as a log exists.
        if(!logging && (log != null)) log.append(sw.toString());
    }

    /**
     * If a printer was specified with the init function it will print the values out to the appropriate place
     * (usually the console if printer is System.out)
     */
    public static void println(Object genericObject)
    {
        // If printing is enabled, push the string to the printer
        if(RSLDebug.printing) printer.println(genericObject);

        // Note this is different from RSLDebug.printing because you want an entire loggerBuffer even if it printing has been temporarily
        // turned off
        if(RSLDebug.logging) log.append(genericObject.toString() + "\n");
    }

    /**
     * If a printer was specified with the init function it will print the values out to the appropriate place
     * (usually the console if printer is System.out)
     */
    public static void println(String debugString)
    {
        // If printing is enabled, push the string to the printer
        if(RSLDebug.printing) printer.println(debugString);

        // Note this is different from RSLDebug.printing because you want an entire loggerBuffer even if it printing has been temporarily
        // turned off
        if(RSLDebug.logging) log.append(debugString + "\n");
    }
}
