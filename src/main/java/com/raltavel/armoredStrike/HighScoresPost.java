package com.raltavel.armoredStrike;

import android.preference.PreferenceManager;

import com.raltavel.RSL.RSLHttpPost;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The online statistics endpoint (the preference "highScoresUrl"). requestHighScores asks for
 * the leaderboards and the local user's own values and hands the reply to the online stats
 * window; sendScores posts a user's cumulative stats and experience.
 *
 * Both post the form fields "requestType" (REQUEST_HIGH_SCORES or SEND_SCORES) and "nickname";
 * a request adds "numRankings", a submission adds "accountName", "experience" and, after the form
 * fields and a CR LF, the stats as written by CumulativeStats.writeToServer.
 */
public class HighScoresPost extends RSLHttpPost
{
	public static final String PREF_HIGH_SCORES_URL = "highScoresUrl";
	public static final String DEFAULT_HIGH_SCORES_URL = "http://highscores.example/scores";

	public static final int REQUEST_HIGH_SCORES = 0;
	public static final int SEND_SCORES = 1;

	private final int requestType;

	private HighScoresPost(int inRequestType)
	{
		super(getHighScoresUrl());
		requestType = inRequestType;
		add("requestType", "" + inRequestType);
	}

	public static String getHighScoresUrl()
	{
		return PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app).getString(PREF_HIGH_SCORES_URL, DEFAULT_HIGH_SCORES_URL);
	}

	/**
	 * Asks for LeaderboardPickerItem.REQUESTED_RANKINGS rows of every leaderboard, and the local
	 * user's own values when a user is signed in.
	 */
	public static void requestHighScores()
	{
		HighScoresPost post = new HighScoresPost(REQUEST_HIGH_SCORES);
		post.add("numRankings", "" + LeaderboardPickerItem.REQUESTED_RANKINGS);
		RSLUser user = RSLMatchUp.get().getRSLUser();
		post.add("nickname", user == null ? "" : user.rslName);
		post.send();
	}

	public static void sendScores(RSLUser inUser, CumulativeStats inStats)
	{
		HighScoresPost post = new HighScoresPost(SEND_SCORES);
		post.add("nickname", inUser.rslName);
		post.add("accountName", inUser.accountName == null ? "" : inUser.accountName);
		int experience = 0;
		if (inUser.extendedUserData instanceof MatchUpUserStats)
			experience = ((MatchUpUserStats)inUser.extendedUserData).getTotalExp();
		post.add("experience", "" + experience);

		ByteArrayOutputStream statsBytes = new ByteArrayOutputStream();
		try
		{
			inStats.writeToServer(new DataOutputStream(statsBytes));
		}
		catch (IOException e)
		{
			RSLDebug.printStackTrace(e);
			return;
		}
		post.add(statsBytes);
		post.send();
	}

	/**
	 * A leaderboard reply goes to the online stats window (which reads it only while it is the
	 * current window). A submission's reply carries nothing the game reads.
	 */
	@Override
	public void readResponse(DataInputStream dis) throws IOException
	{
		if (requestType == REQUEST_HIGH_SCORES && RSLMatchUpMainApp.mOnlineStatsWindow instanceof OnlineStatsWindow)
			((OnlineStatsWindow)RSLMatchUpMainApp.mOnlineStatsWindow).dataReceived(dis);
	}
}
