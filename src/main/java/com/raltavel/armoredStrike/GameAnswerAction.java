/*
 * Action whose id picks the response: ACTION_END_GAME ends the battle and goes to the lobby or
 * title window, and ACTION_SHOW_TITLE resets the title window or, as its secondary action, opens
 * the lobby or player setup.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.Action;
import com.raltavel.RSL.ErrorLog;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.MatchUpManager;

public class GameAnswerAction extends Action
{
	public static final int ACTION_END_GAME=0;
	public static final int ACTION_SHOW_TITLE=1;

	private boolean returnToLobby;

	public GameAnswerAction(int actionID)
	{
		super(actionID);
	}

	public GameAnswerAction(int actionID,boolean returnToLobby)
	{
		super(actionID);

		this.returnToLobby=returnToLobby;
	}

	@Override
	public void runPrimaryAction()
	{
		switch (id)
		{
			case ACTION_END_GAME:
				// The teardown runs on the draw thread while holding RSLMainApp.lock, so ending
				// the game and switching windows happen as one step for any other code that takes
				// that lock.
				RSLMainApp.runOnDrawThread(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized (RSLMainApp.lock)
						{
							ErrorLog.log("End game from GameAnswer");

                            BattleState.endGame();

                            if (MatchUpManager.getInstance().isInMatch())
                            {
                                MatchUpManager.getInstance().leaveMatch();
                                ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
                            }
                            else
                            {
                                ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
                            }
						}
					}
				});
				break;
			case ACTION_SHOW_TITLE:
				ArmoredStrike.mTitleWindow.reset();
				break;
			default:
				break;
		}
	}

	@Override
	public void runSecondaryAction()
	{
		switch (id)
		{
			case ACTION_SHOW_TITLE:
				// returnToLobby is set only by the two-argument constructor; with the one-argument
				// form it stays false and the secondary action opens player setup.
				if (returnToLobby)
				{
					ArmoredStrike.mLobbyWindow.setReturnWindow(ArmoredStrike.mTitleWindow);
					ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
				}
				else
				{
					ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
				}
				break;
			default:
				break;
		}
	}
}
