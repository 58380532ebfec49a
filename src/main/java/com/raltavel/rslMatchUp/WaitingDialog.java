package com.raltavel.rslMatchUp;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.AppConstants.Layouts;
import com.raltavel.RSL.AppConstants.MenuIds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.RSLDebug;

/**
 * The wait shown over the lobby while the client connects and logs in, while a game is created or
 * joined, and while the players of that game gather. In a gathering game the host gets a Start
 * button, enabled once a second player is in, that starts the match; Cancel leaves the game.
 *
 * The methods may be called from any thread. They only change the static state below and ask the
 * UI thread to bring the dialog in line with it, so restore() can show it again after the Activity
 * came back.
 */
public class WaitingDialog {

	private static final int HIDDEN = 0;
	private static final int CONNECTING = 1;
	private static final int CONNECTED = 2;
	private static final int GETTING_SERVER_ADDRESS = 3;
	private static final int CREATING = 4;
	private static final int JOINING = 5;
	private static final int WAITING_FOR_PLAYERS = 6;

	private static volatile int state = HIDDEN;
	private static boolean hosting = false;
	private static int numPlayers = 0;
	private static int userSlots = 0;
	private static String playerNames = "";

	/**
	 * Only touched on the UI thread.
	 */
	private static Dialog dialog;

	public static void showConnectingDialog() {
		setState(CONNECTING);
	}

	public static void connected() {
		if (isVisible()) setState(CONNECTED);
	}

	public static void gettingLatestServerAddress() {
		if (isVisible()) setState(GETTING_SERVER_ADDRESS);
	}

	/**
	 * Logging in is the last step of connecting, so the wait ends here.
	 */
	public static void authenticated() {
		if (isVisible()) hide();
	}

	public static void showCreateDialog() {
		setState(CREATING);
	}

	public static void showJoinDialog() {
		setState(JOINING);
	}

	/**
	 * Shows the players gathered in the current match so far; isHosting gives the Start button.
	 */
	public static void updateNumPlayers(boolean isHosting) {
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		StringBuilder names = new StringBuilder();
		if (match != null && match.userCollection != null) {
			for (RSLUser user : match.userCollection) {
				if (names.length() > 0) names.append(", ");
				names.append(user.rslName);
			}
		}
		synchronized (WaitingDialog.class) {
			hosting = isHosting;
			numPlayers = match == null ? 0 : match.numUsers();
			userSlots = match == null ? 0 : match.userSlots;
			playerNames = names.toString();
		}
		setState(WAITING_FOR_PLAYERS);
	}

	/**
	 * Once the wait is over and the user is back in the lobby (logged in, in no match), the lobby's
	 * join and create buttons, which were disabled for the wait, are enabled again.
	 */
	public static void hide() {
		setState(HIDDEN);
		RSLMatchUp matchUp = RSLMatchUp.get();
		if (matchUp.isAuthenticated() && matchUp.getCurrentMatch() == null) {
			RSLMatchUpMainApp.mLobbyWindow.enableButtons();
		}
	}

	public static boolean isVisible() {
		return state != HIDDEN;
	}

	/**
	 * Shows the dialog again, in its last state, on the current Activity.
	 */
	public static void restore() {
		if (isVisible()) refreshOnUiThread();
	}

	private static void setState(int newState) {
		RSLDebug.println("WaitingDialog state " + state + " -> " + newState);
		state = newState;
		refreshOnUiThread();
	}

	private static void refreshOnUiThread() {
		final RSLMainApp app = RSLMainApp.app;
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh(app);
			}
		});
	}

	/**
	 * Brings the dialog in line with the current state (UI thread).
	 */
	private static void refresh(RSLMainApp app) {
		int current = state;
		if (current == HIDDEN) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			return;
		}
		if (dialog != null && dialog.getOwnerActivity() != app) {
			dialog.dismiss();
			dialog = null;
		}
		if (dialog == null) {
			dialog = create(app);
		}

		boolean isHosting;
		int players, slots;
		String names;
		synchronized (WaitingDialog.class) {
			isHosting = hosting;
			players = numPlayers;
			slots = userSlots;
			names = playerNames;
		}

		TextView message = (TextView) dialog.findViewById(MenuIds.waiting_message);
		TextView playerList = (TextView) dialog.findViewById(MenuIds.waiting_players);
		Button startButton = (Button) dialog.findViewById(MenuIds.waiting_start_button);
		Button cancelButton = (Button) dialog.findViewById(MenuIds.waiting_cancel_button);

		switch (current) {
		case CONNECTING: message.setText("Connecting to the server..."); break;
		case CONNECTED: message.setText("Connected! Logging in..."); break;
		case GETTING_SERVER_ADDRESS: message.setText("Looking up the server's address..."); break;
		case CREATING: message.setText("Creating the game..."); break;
		case JOINING: message.setText("Joining the game..."); break;
		default:
			message.setText(isHosting ? "Waiting for players to join... Press Start when everyone is in."
					: "Waiting for the host to start the game...");
			break;
		}

		boolean waiting = current == WAITING_FOR_PLAYERS;
		playerList.setVisibility(waiting ? View.VISIBLE : View.GONE);
		playerList.setText("Players " + players + "/" + slots + ": " + names);
		startButton.setVisibility(waiting && isHosting ? View.VISIBLE : View.GONE);
		startButton.setEnabled(players > 1);
		// Only a game the server has answered for can be left; the other waits end by themselves.
		cancelButton.setVisibility(waiting ? View.VISIBLE : View.GONE);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private static Dialog create(RSLMainApp app) {
		Dialog d = new Dialog(app);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(Layouts.waiting_dialog);
		d.setOwnerActivity(app);
		d.setCancelable(false);

		((Button) d.findViewById(MenuIds.waiting_start_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized (RSLMainApp.lock) {
					v.setEnabled(false);
					RSLMatchUp.get().startMatch();
				}
			}
		});

		((Button) d.findViewById(MenuIds.waiting_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized (RSLMainApp.lock) {
					if (RSLMatchUp.get().getCurrentMatch() != null) {
						RSLMatchUp.get().leaveGame();
					}
					hide();
				}
			}
		});
		return d;
	}
}
