package com.raltavel.RSL;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no question shown over the running Activity; the answer goes to the AnswerInterface (or
 * Action) given. May be called from any thread. Backing out of the dialog counts as no.
 */
public class QuestionAlert {

	public static void ask(AnswerInterface answer, String title, String message) {
		ask(answer, title, message, "Yes", "No");
	}

	public static void ask(final AnswerInterface answer, final String title, final String message,
			final String yes, final String no) {
		RSLMainApp.app.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(RSLMainApp.app)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answer.onYes();
							}
						})
						.setNegativeButton(no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answer.onNo();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								answer.onNo();
							}
						})
						.show();
			}
		});
	}
}
