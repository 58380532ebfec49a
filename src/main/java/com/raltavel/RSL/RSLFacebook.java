/*
 * Wraps a Facebook SDK session for posting feed stories from the app, with one progress spinner
 * shown over each network step. The constructor restores any saved session and subscribes this
 * object to the SessionEvents login and logout events. A post goes straight through postToFacebook
 * when a session exists. Otherwise showFacebookLoginDialog stores the bundle and listener and
 * authorizes, and LoginDialogListener fetches the user name before sending the pending post. The
 * fields waitingToPost, attachmentBundle and listener are shared by these paths, and every login
 * failure or cancel for a pending post goes through endPendingPost.
 */
package com.raltavel.RSL;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseDialogListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.facebook.android.Util;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLThread;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RSLFacebook implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

	/**
	 * Outcome callbacks for one post; onPostDeclined is reached only through a cancelled login
	 * dialog.
	 */
	public static interface RequestListener {
		void onPostFailure();
		void onPostSuccessful();
		void onPostDeclined();
	}
	
	/**
	 * The same instance backs mAsyncRunner and is what SessionStore restores into and saves from.
	 */
	public Facebook mFacebook;

	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Requested on every authorize call, by both login() and showFacebookLoginDialog.
	 */
	public static final String[] FB_PERMISSIONS = { "publish_stream" , "read_stream" , "offline_access" };

	private String apiKey;

	/**
	 * True only from showFacebookLoginDialog until the "me" request posts the pending attachment
	 * or the login attempt ends without posting.
	 * login() clears it so a plain login never posts a leftover bundle.
	 */
	private boolean waitingToPost = false;
	/**
	 * A single spinner is reused for loading, posting and logging out, and its message is reset
	 * before each show.
	 */
	private ProgressDialog mSpinner;
	/**
	 * Held between showFacebookLoginDialog and the "me" response, then cleared once it is posted
	 * or dropped.
	 */
	private Bundle attachmentBundle = null;
	/**
	 * Overwritten by each postToFacebook or showFacebookLoginDialog call. The request callbacks
	 * read it when they run, so a newer call also receives the outcome of an earlier post still in
	 * flight.
	 */
	private RequestListener listener;

	public RSLFacebook(Facebook fb, String apiKey) {
		this.mFacebook = fb;
		this.apiKey = apiKey;
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// Built on the app activity; requestWindowFeature has to be called before the dialog is
		// first shown.
		mSpinner = new ProgressDialog(RSLMainApp.app);

		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");		
		
		// The saved session is restored before any listener is added, so isSessionValid can be
		// true right after construction without a login event.
		SessionStore.restore(mFacebook, RSLMainApp.app);
		
		// Registered through static SessionEvents methods, so this object hears login and logout
		// events raised anywhere in the process.
		SessionEvents.addAuthListener(this);
		SessionEvents.addLogoutListener(this);
	}
	
	public boolean isSessionValid(){
		return mFacebook.isSessionValid();
	}
	
	public void login(){
		waitingToPost = false;
		
		// With waitingToPost false, the "me" step of LoginDialogListener only saves the name and
		// fires the success event, and no RequestListener is called on failure.
		mFacebook.authorize(RSLMainApp.app, apiKey, FB_PERMISSIONS, new LoginDialogListener());
	}

	public void logout(){
		mSpinner.setMessage("Logging out...");
		mSpinner.show();
		
		// Logout runs on its own thread. The spinner is dismissed whether logout returns
		// normally or throws; a Throwable is also logged.
		new RSLThread(){
			public void run(){
				try{
					mFacebook.logout(RSLMainApp.app);

					mSpinner.dismiss();
				} catch (Throwable t){
					RSLDebug.printStackTrace(t);
					mSpinner.dismiss();
				}
			}
		}.start();
	}
	
	//////////////////////////////////////////////
	////////////AUTH LISTENER METHODS/////////////
	/////////////////////////////////////////////

	public void onAuthFail(String error) {
		RSLDebug.println("FbAuthListener: Login Failed: " + error);		
	}

	public void onAuthSucceed() {
		RSLDebug.println("FbAuthListener: You have logged in!");

		// Save session
		SessionStore.save(mFacebook, RSLMainApp.app);		
	}

	
	/////////////////////////////////////////////////
	////////////LOGOUT LISTENER METHODS//////////////
	/////////////////////////////////////////////////

	public void onLogoutBegin() {
		RSLDebug.println("FbLogoutListener: Logging out...");
	}

	public void onLogoutFinish() {
		RSLDebug.println("FbLogoutListener: You have logged out!");
	}

	//////////////////////////////////////////////
	////////FACEBOOK MESSAGE POST METHODS/////////
	/////////////////////////////////////////////
	

	
	public void postToFacebook(Bundle inBundle, final RequestListener listener){
		// inBundle is changed in place. The access token is added, and name, caption and
		// description are each replaced by their value formatted with RSLSettings.facebookName as
		// the only argument.
		this.listener = listener;
		
		//set access token
		inBundle.putString("access_token", mFacebook.getAccessToken());
		
		//set name
		inBundle.putString("name", EasyRsrc.withFormat(inBundle.getString("name"), new String[]{RSLSettings.facebookName}));
		
		//set caption
		inBundle.putString("caption", EasyRsrc.withFormat(inBundle.getString("caption"), new String[]{RSLSettings.facebookName}));
		
		//set description
		inBundle.putString("description", EasyRsrc.withFormat(inBundle.getString("description"), new String[]{RSLSettings.facebookName}));
		
		// postToFacebook is also reached from the "me" request callback, so the spinner is shown
		// through runOnUiThread. The request below starts without waiting for it to appear.
		RSLMainApp.app.runOnUiThread(new Runnable() { public void run() {
			mSpinner.setMessage("Posting...");
			mSpinner.show();
		} });
		
		
		// A POST to me/feed with the bundle as parameters. Every outcome dismisses the spinner,
		// shows a toast and then notifies the listener if one is set.
		mAsyncRunner.request("me/feed", inBundle, "POST", new AsyncFacebookRunner.RequestListener() {

			public void onComplete(String response) {
				try {
					mSpinner.dismiss();

					RSLDebug.println("response = " + response);

					// If Util.parseJson throws on an error response or bad JSON, the catch below
					// handles it and reports a failure.
					JSONObject resp = Util.parseJson(response);
					
					if (resp.getString("id") == null){
						RSLUtilities.addToastMessage("Facebook post failed", true);
						if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
					} else {
						RSLUtilities.addToastMessage("Successfully posted to facebook!", true);
						if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostSuccessful();
					}
				} catch (Throwable t){
					RSLDebug.printStackTrace(t);
					RSLUtilities.addToastMessage("Could not post to facebook", true);
					if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
				}
			}

			public void onIOException(IOException e) {
				mSpinner.dismiss();
				RSLDebug.printStackTrace(e);
				RSLUtilities.addToastMessage("Error posting to facebook", true);
				if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
			}

			public void onFileNotFoundException(FileNotFoundException e) {
				mSpinner.dismiss();
				RSLDebug.printStackTrace(e);
				RSLUtilities.addToastMessage("Error posting to facebook", true);
				if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
			}

			public void onMalformedURLException(MalformedURLException e) {
				mSpinner.dismiss();
				RSLDebug.printStackTrace(e);
				RSLUtilities.addToastMessage("Error posting to facebook", true);
				if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
			}

			public void onFacebookError(FacebookError e) {
				mSpinner.dismiss();
				RSLDebug.printStackTrace(e);
				RSLUtilities.addToastMessage("Error posting to facebook", true);
				if (RSLFacebook.this.listener != null) RSLFacebook.this.listener.onPostFailure();
			}
		});
	}
	
	/**
	 * The pending post is stored before authorize so that LoginDialogListener can send it once the
	 * user name is fetched.
	 */
	public void showFacebookLoginDialog(Bundle fbAttachmentBundle, RequestListener reqListener){
		attachmentBundle  = fbAttachmentBundle;
		waitingToPost = true;
		listener = reqListener;
		
		mFacebook.authorize(RSLMainApp.app, apiKey, FB_PERMISSIONS, new LoginDialogListener());
	}

	
	/**
	 * Does nothing unless a post is pending, so failures of a plain login() reach no
	 * RequestListener. The state is cleared before the callback, so a listener that starts a new
	 * post from inside it keeps that new post.
	 */
	private void endPendingPost(boolean declined){
		if (!waitingToPost) return;
		waitingToPost = false;
		attachmentBundle = null;
		if (listener == null) return;
		if (declined) listener.onPostDeclined(); else listener.onPostFailure();
	}

	/**
	 * After authorization, fetches "me" and stores the user name in settings. It then sends any
	 * pending post, and only after that fires SessionEvents.onLoginSuccess, which reaches
	 * onAuthSucceed and saves the session. If the request or parsing fails, no success event
	 * fires and the pending post is dropped with a failure callback.
	 */
	private final class LoginDialogListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			RSLDebug.println("Login success");

			mSpinner.setMessage("Loading...");
			mSpinner.show();

			mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

				public void onComplete(String response) {
					mSpinner.dismiss();
					try {
						// The name is stored and saved before postToFacebook runs, because
						// postToFacebook formats name, caption and description with
						// RSLSettings.facebookName.
						RSLSettings.facebookName = Util.parseJson(response).getString("name");
						RSLMainApp.settings.saveSettings();
						// Post the attachment that was pending on login
						if (waitingToPost){
							// The post's own result reaches the listener through postToFacebook's
							// callbacks. The pending state is cleared here whatever that result
							// turns out to be.
							postToFacebook(attachmentBundle, listener);
							attachmentBundle = null;
							
							waitingToPost = false;
						}
						// Fires once the post request has been started, not when it finishes.
						SessionEvents.onLoginSuccess();
					} catch (JSONException e) {
						RSLDebug.printStackTrace(e);
						endPendingPost(false);
					} catch (FacebookError e) {
						RSLDebug.printStackTrace(e);
						endPendingPost(false);
					}
				}

				public void onIOException(IOException e) {
					mSpinner.dismiss();
					RSLDebug.printStackTrace(e);
					endPendingPost(false);
				}

				public void onFileNotFoundException(FileNotFoundException e) {
					mSpinner.dismiss();
					RSLDebug.printStackTrace(e);
					endPendingPost(false);
				}

				public void onMalformedURLException(MalformedURLException e) {
					mSpinner.dismiss();
					RSLDebug.printStackTrace(e);
					endPendingPost(false);
				}

				public void onFacebookError(FacebookError e) {
					mSpinner.dismiss();
					RSLDebug.printStackTrace(e);
					endPendingPost(false);
				}
			});
		}

		/**
		 * Dialog failures and cancel go through SessionEvents.onLoginError and end up in
		 * onAuthFail. Any pending post is dropped and its listener told.
		 */
		public void onFacebookError(FacebookError e) {
			mSpinner.dismiss();
			SessionEvents.onLoginError(e.getMessage());
			endPendingPost(false);
		}

		public void onError(DialogError e) {
			mSpinner.dismiss();
			SessionEvents.onLoginError(e.getMessage());
			endPendingPost(false);
		}

		/**
		 * This is the only path that passes declined as true, so a cancelled login reaches
		 * onPostDeclined rather than onPostFailure.
		 */
		public void onCancel() {
			mSpinner.dismiss();
			SessionEvents.onLoginError("Action Canceled");
			endPendingPost(true);
		}
	}
	
	/**
	 * The dialog is built and shown on the UI thread, so this method works from any thread; the
	 * bundle, text and listener are handed to RSLFbPostDialog.
	 */
	public void showPostToFacebookDialog(final Bundle inBundle, final String postText, final RequestListener listener){
		RSLMainApp.app.runOnUiThread(new Runnable(){
			public void run(){
				new RSLFbPostDialog(RSLMainApp.app, inBundle, postText, listener).show();
			}
		});
	}
}
