/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android, with the SDK sample classes
 * SessionEvents, SessionStore and BaseDialogListener). The real SDK and its service cannot be had
 * here; this plain stand-in has only the members the game calls, signs the user in at once and
 * answers the Graph requests it is sent from a local in-memory account, without any network.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	public static interface RequestListener {
		public void onComplete(String response);
		public void onIOException(IOException e);
		public void onFileNotFoundException(FileNotFoundException e);
		public void onMalformedURLException(MalformedURLException e);
		public void onFacebookError(FacebookError e);
	}

	/** The stand-in account's wall: every "me/feed" post made, in order. */
	public static final List<Bundle> feed = new ArrayList<Bundle>();

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener);
	}

	/**
	 * Answers on its own thread, as the real runner does: "me" gives the account's id and name,
	 * a POST to "me/feed" adds the post to the feed and gives its id. Without a valid session,
	 * or for any other path, the answer is a Graph error object.
	 */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					listener.onComplete(answer(graphPath, parameters, httpMethod));
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()));
				}
			}
		}.start();
	}

	private String answer(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
		String token = parameters.containsKey("access_token") ? parameters.getString("access_token") : fb.getAccessToken();
		if (token == null || !fb.isSessionValid() || !token.equals(fb.getAccessToken())) {
			return error("OAuthException", "An active access token must be used.");
		}
		if (graphPath.equals("me") && httpMethod.equals("GET")) {
			return new JSONObject().put("id", Facebook.userId).put("name", Facebook.userName).toString();
		}
		if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
			synchronized (feed) {
				Bundle post = new Bundle(parameters);
				post.remove("access_token");
				feed.add(post);
				return new JSONObject().put("id", Facebook.userId + "_" + feed.size()).toString();
			}
		}
		return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
