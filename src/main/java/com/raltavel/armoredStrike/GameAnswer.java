/*
 * Acts on yes or no answers to two prompts. Yes to END_GAME runs on the draw thread under
 * RSLMainApp.lock, ends the game, and goes to the lobby after leaving a network match, or to the
 * title window otherwise. Yes to WATCH_TUTORIAL starts the tutorial; no goes to the lobby when
 * onlineGame is set, which only the two-argument constructor does, and to player setup otherwise.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnswerInterface;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.RSLMatchUp;

public class GameAnswer extends AnswerInterface
{
    public static final int END_GAME = 0;

    public static final int WATCH_TUTORIAL = 1;

    private boolean onlineGame;

    public GameAnswer(int inType)
    {
        super(inType);
    }

    public GameAnswer(int inType, boolean inOnlineGame)
    {
        super(inType);
        onlineGame = inOnlineGame;
    }

    @Override
    public void onYes()
    {
        switch (type)
        {
        case END_GAME:
            RSLMainApp.runOnDrawThread(new Runnable() {
                @Override
                public void run()
                {
                    synchronized (RSLMainApp.lock)
                    {
                        RSLExceptionHandler.warning("End game from GameAnswer");
                        GameEngine.endGame();
                        if (RSLMatchUp.get().isNetworkGame())
                        {
                            RSLMatchUp.get().leaveGame();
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
        case WATCH_TUTORIAL:
            ArmoredStrike.mTitleWindow.clickTutorial();
            break;
        }
    }

    @Override
    public void onNo()
    {
        switch (type)
        {
        case WATCH_TUTORIAL:
            if (onlineGame)
            {
                // Back from the lobby returns to the title window.
                ArmoredStrike.mLobbyWindow.setBackTargetWindow(ArmoredStrike.mTitleWindow);
                ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
            }
            else
            {
                ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
            }
            break;
        }
    }
}
