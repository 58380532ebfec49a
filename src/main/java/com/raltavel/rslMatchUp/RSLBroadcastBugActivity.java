/*
 * Bug report post whose private constructor only hands subject, message and handler to its
 * superclass.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLBugReportPost;

public class RSLBroadcastBugActivity extends RSLBugReportPost
{
    /************
     Constructors
     ************/
    private RSLBroadcastBugActivity(String subject, String message, ResponseHandler handler)
    {
        super(subject, message, handler);
    }
}
