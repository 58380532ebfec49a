package com.raltavel.RSL;

import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Posts a bug report (subject, message and whether it was broadcast to the match) to the
 * bug-report endpoint. The endpoint is the preference "bugReportUrl". The server's reply and
 * errors go to the ResponseHandler, when one is given.
 */
public class RSLBugReportPost extends RSLHttpPost
{
	public static final String PREF_BUG_REPORT_URL = "bugReportUrl";
	public static final String DEFAULT_BUG_REPORT_URL = "http://bugreport.example/report";

	public interface ResponseHandler
	{
		public void onError(int errorType, String errorMessage);
		public void readResponse(DataInputStream dis) throws IOException;
	}

	private ResponseHandler handler;

	public RSLBugReportPost(String subject, String message, ResponseHandler handler)
	{
		super(getBugReportUrl());
		this.handler = handler;

		add("subject", subject);
		add("message", message);
	}

	public static String getBugReportUrl()
	{
		return PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app).getString(PREF_BUG_REPORT_URL, DEFAULT_BUG_REPORT_URL);
	}

	public static void reportBug(String subject, String message, boolean broadcast, ResponseHandler handler)
	{
		RSLBugReportPost post = new RSLBugReportPost(subject, message, handler);
		post.add("broadcast", "" + broadcast);
		post.send();
	}

	@Override
	public void readResponse(DataInputStream dis) throws IOException
	{
		if (handler != null)
			handler.readResponse(dis);
	}

	@Override
	public void onError(int id, String msg)
	{
		super.onError(id, msg);
		if (handler != null)
			handler.onError(id, msg);
	}
}
