package com.raltavel.RSL;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.rslCore.RSLDebug;

/**
 * Takes the user's description of a bug and posts it, with the log, to the bug-report endpoint.
 * Extras: "subject" (the report's subject), "broadcast" (posted with the report), and
 * "com.raltavel.RSL.responseHandler", the key in RSLMainApp.weakHashMap of an
 * RSLBugReportPost.ResponseHandler that gets the server's answer.
 */
public class ReportBugDialog extends Activity {

	public static final String EXTRA_BROADCAST = "broadcast";
	public static final String EXTRA_SUBJECT = "subject";
	public static final String EXTRA_RESPONSE_HANDLER = "com.raltavel.RSL.responseHandler";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RSLResources.layout.rsl_report_bug);

		final EditText text = (EditText) findViewById(RSLResources.id.rsl_report_bug_text);

		((Button) findViewById(RSLResources.id.rsl_report_bug_send)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(text.getText().toString());
				finish();
			}
		});

		((Button) findViewById(RSLResources.id.rsl_report_bug_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void send(String userText) {
		String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
		boolean broadcast = getIntent().getBooleanExtra(EXTRA_BROADCAST, false);

		RSLBugReportPost.ResponseHandler handler = null;
		if (getIntent().hasExtra(EXTRA_RESPONSE_HANDLER)) {
			handler = (RSLBugReportPost.ResponseHandler) RSLMainApp.weakHashMap.remove(getIntent().getIntExtra(EXTRA_RESPONSE_HANDLER, 0));
		}

		String log = RSLDebug.log == null ? "" : RSLDebug.log.toString();
		RSLBugReportPost.reportBug(subject, userText + "\n\n" + log, broadcast, handler);
	}
}
