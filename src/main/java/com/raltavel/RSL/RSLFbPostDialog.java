/*
 * The dialog keeps the caller's Bundle, text and listener from construction until a button is
 * pressed. onCreate fills an editable field with the text. Share writes the edited text into that
 * same Bundle, then posts at once or signs in first. Both cancel paths report onPostDeclined.
 */
package com.raltavel.RSL;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * Asks before posting a story: the user may edit the text, then share it (signing in first when
 * there is no session) or decline.
 */
public class RSLFbPostDialog extends Dialog {

	private final Bundle postBundle;
	private final String postText;
	private final RSLFacebook.RequestListener listener;

	public RSLFbPostDialog(Activity activity, Bundle postBundle, String postText, RSLFacebook.RequestListener listener) {
		super(activity);
		this.postBundle = postBundle;
		this.postText = postText;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RSLResources.layout.rsl_fb_post_dialog);

		final EditText text = (EditText) findViewById(RSLResources.id.rsl_fb_post_text);
		text.setText(postText);

		findViewById(RSLResources.id.rsl_fb_post_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The caller's Bundle is changed in place, so both the post and the login path
				// carry the edited text.
				postBundle.putString("message", text.getText().toString());
				dismiss();
				if (RSLMainApp.facebook.isSessionValid()) {
					RSLMainApp.facebook.postToFacebook(postBundle, listener);
				} else {
					RSLMainApp.facebook.showFacebookLoginDialog(postBundle, listener);
				}
			}
		});

		findViewById(RSLResources.id.rsl_fb_post_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});

		// The cancel button and the back key both end here; the dismiss() on share does not fire
		// this listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (listener != null) listener.onPostDeclined();
			}
		});
	}
}
