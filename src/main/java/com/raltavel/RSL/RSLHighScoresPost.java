package com.raltavel.RSL;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLTimer;
import com.raltavel.rslCore.RSLTimerTask;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *	The RSLHighScoresPost class is used to access the high score database on the web to submit
 *	your own personal best, or to download the scores.  
 *  The tokens in the post are:
 *     scoreType = The type of score you have achieved
 *     score = The score you have gotten for this type
 *     uniqueUserId = the unique user id for the person that got this score
 *     nickname = the nickname shown with the score
 *     checksum= the unique checksum (and timestamp) for this transaction to verify 
 *               the data was indeed from this user	 
 */
public class RSLHighScoresPost extends RSLHttpPost
{
	public final static int SUBMIT_SCORE = 0;
	public final static int ALL_BEST_SCORES = 1;
	
	public final static int RESEND = 501;
	
	private int messageType;
	private int numScoreTypes;
	private int numScoresShown;
	private HighScoreHandler handler;
	private int retryTime = 1;
	
	public RSLHighScoresPost(HighScoreHandler handler, String urlToPostTo, String uniqueUserId, int numScoreTypes, int numScoresShown)
	{    
		super(urlToPostTo);
		this.handler = handler;
		messageType = ALL_BEST_SCORES;
		RSLDebug.println("Requesting all scores");
		this.numScoreTypes = numScoreTypes;
		this.numScoresShown = numScoresShown;
		add("uniqueUserId", uniqueUserId);	    
	}

	public RSLHighScoresPost(HighScoreHandler handler, String urlToPostTo, String uniqueUserId, String nickname, int scoreType, int score, int numScoresShown)
	{
		super(urlToPostTo);
		this.handler = handler;
		messageType = SUBMIT_SCORE;
		RSLDebug.println("Submitting high score scoreType = " + scoreType);
		this.numScoresShown = numScoresShown;
		
		add("scoreType", "" + scoreType);
		add("score", "" + score);	    	    
		add("uniqueUserId",	uniqueUserId);
		add("nickname", nickname);
	}

	public void onError(final int id, final String msg)
	{
		super.onError(id, msg);
		if (id == RESEND)
		{
			if (retryTime > 64)
				RSLDebug.println("Error:  Enough trying to resend, forget it already");
			else
			{
				new RSLTimer(true).schedule(new RSLTimerTask (){
					public void run()
					{
						RSLDebug.println("Resubmitting " + retryTime);		
						retryTime*=2;
						send();
					}
				}, retryTime * 1000);
			}
		}
	}

	public void readResponse(DataInputStream dis) throws IOException
	{		
		RSLDebug.println("Reading Response");
		if (messageType == ALL_BEST_SCORES)
		{
			//Read in all high scores for each category 
			if (dis.readBoolean())
			{
				for (int i = 0; i < numScoreTypes; i++)
				{
					int category = dis.readInt();
					int numberOfScores = dis.readInt();
					for(int onScore = 0; onScore < numberOfScores; onScore++)
					{
						// Skip the rank and the checksum
						dis.readShort();
						dis.readUTF();
						String nickname = dis.readUTF();
						int score = dis.readInt();
						
						if (onScore < numScoresShown)
						synchronized (RSLMainApp.lock)
						{
							handler.addHighScore(category, onScore, nickname, score);
						}
					}
				}    			
			}
			else
				RSLDebug.println("Error reading best scores");
		}
		else
		{
			int scoreType = dis.readInt();
			int newRankPosition = dis.readInt();
			
			if (scoreType >= 0)
			{
				synchronized (RSLMainApp.lock)
				{
					handler.updateRankString(scoreType, newRankPosition);
					if (newRankPosition >= 0 && newRankPosition < numScoresShown)
						handler.showNewBestRank(scoreType, newRankPosition);
				}		
			}
			else
			{
				RSLDebug.println("No New Rank");
			}
		}
	}
	
	public interface HighScoreHandler
	{
		public void addHighScore(int category, int onScore, String nickname, int score);
		public void updateRankString(int scoreType, int newRankPosition);
		public void showNewBestRank(int scoreType, int newRankPosition);
	}
}
