/*
 * Fills the awards screen: for every award named in the string resources it picks one winning
 * player from the players' stats, then lists up to four of each player's awards, chosen at random,
 * under that player's name. onShow does all the work each time the window appears. It first
 * gathers the award winners, then groups the awards by player, then draws the random picks, and
 * finally arms two buttons. Each button disarms itself when pressed, so it acts on at most one
 * press per showing. The back key is swallowed, so this screen is left only through the buttons.
 */
package com.raltavel.armoredStrike;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPlayerStats;
import com.raltavel.RSL.RSLScreenWindow;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

import java.util.Random;
import java.util.Vector;

public class PlayerAwardsWindow extends RSLScreenWindow {

    public PlayerAwardsWindow() {
        super(R.layout.player_awards);
    }

    @Override
    public void onShow() {
        // The four slots are indexed by player position, so getPlayersAsArray must return at most
        // four entries.
        TextView[] playerNameArray = new TextView[4];
        playerNameArray[0] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p1_name);
        playerNameArray[1] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p2_name);
        playerNameArray[2] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p3_name);
        playerNameArray[3] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p4_name);

        TextView[] playerStatsArray = new TextView[4];
        playerStatsArray[0] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p1_awards);
        playerStatsArray[1] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p2_awards);
        playerStatsArray[2] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p3_awards);
        playerStatsArray[3] = (TextView)RSLMainApp.app.findViewById(R.id.player_awards_p4_awards);

        Player[] players = GameEngine.getPlayersAsArray();
        // determine best guy for each stat for every player
        String[] awardNames = EasyRsrc.getStringArray(R.array.AWARDS_STRING_ARRAY);
        Random rand = NetRand.netRand;
        final int MAX_AWARDS = 4;
        String[] awardsEarnedStings = new String[players.length];
        // award recipient is player index, the guy who qualifies most for stat #x

        int[] awardRecipientAmount = new int[awardNames.length];
        // -1 marks an award with no recipient yet; awardRecipientAmount starts at 0 and then holds
        // the current holder's stat.
        int[] awardRecipientIndex = new int[awardNames.length];
        for (int i = 0; i < awardRecipientIndex.length; i++) {
            awardRecipientIndex[i] = -1;
        }
        // determine winners per player
        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            if (players[playerIndex] != null) {
                awardsEarnedStings[playerIndex] = "";
                RSLPlayerStats stats = players[playerIndex].getPlayerStats();
                for (int awardIndex = 0; awardIndex < awardNames.length; awardIndex++) {
                    // awardWorthy gets the current best amount and whether the award is still
                    // unclaimed; when it accepts, this player replaces any earlier holder, so how
                    // ties fall depends on awardWorthy.
                    if (stats.awardWorthy(awardIndex, awardRecipientAmount[awardIndex], awardRecipientIndex[awardIndex] == -1)) {
                        awardRecipientAmount[awardIndex] = stats.getStatForAward(awardIndex);
                        awardRecipientIndex[awardIndex] = playerIndex;
                        RSLDebug.println(players[playerIndex].getName() + " new potential recipient of " + awardNames[awardIndex] + " with stats " + stats.getStatForAward(awardIndex));
                    }
                    else {
                        RSLDebug.println(players[playerIndex].getName() + " cannot receive award " + awardNames[awardIndex] + " with stats " + stats.getStatForAward(awardIndex));
                    }
                }
            }
        }
        // get full list of awards for each player
        Vector<Integer>[] awardsByPlayer = new Vector[players.length];
        // Inverts the award-to-player map into a list of award indices per player; players who won
        // nothing keep a null entry and are skipped below.
        for (int i = 0; i < awardNames.length; i++) {
            int winningPlayerIndex = awardRecipientIndex[i];
            if (winningPlayerIndex != -1) {
                if (awardsByPlayer[winningPlayerIndex] == null) {
                    awardsByPlayer[winningPlayerIndex] = new Vector<Integer>();
                }
                RSLDebug.println("Eligible Award: " + awardNames[i] + " for " + players[winningPlayerIndex].getName());
                awardsByPlayer[winningPlayerIndex].add(i);
            }
        }
        // give random awards from that full list for each player
        for (int i = 0; i < awardsByPlayer.length; i++) { // for each player
            if (awardsByPlayer[i] != null) {
                // now pick MAX_AWARDS if possible
                    for (int j = 0; j < MAX_AWARDS; j++) {
                        if (awardsByPlayer[i].isEmpty()) break;
                        // The expression equals nextInt(size), a uniform pick among the remaining
                        // awards; removing it below avoids repeats, so a player with six awards
                        // shows four and one with two shows both.
                        int index = rand.nextInt(awardsByPlayer[i].size()-1-0+1) + 0;
                        int awardIndex = awardsByPlayer[i].elementAt(index);
                        awardsEarnedStings[i] = awardsEarnedStings[i] + awardNames[awardIndex] + "\n";
                        awardsByPlayer[i].remove(index);
                    }
            }
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                playerNameArray[i].setVisibility(View.VISIBLE);
                playerNameArray[i].setText(players[i].getName());
                playerStatsArray[i].setVisibility(View.VISIBLE);
                // A present player who won nothing is shown with an empty award list.
                playerStatsArray[i].setText(awardsEarnedStings[i]);
            }
            else {
                // Only hidden, not cleared, so text left from an earlier showing stays in these
                // views unseen.
                playerNameArray[i].setVisibility(View.INVISIBLE);
                playerStatsArray[i].setVisibility(View.INVISIBLE);
            }
        }
        final Button viewStatsButton = (Button)RSLMainApp.app.findViewById(R.id.player_awards_view_stats_button);
        // Each listener is set again on the next onShow, so each button works once per showing of
        // this window.
        viewStatsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ensure double-clicking buttons doesn't cause multiple actions
                viewStatsButton.setOnClickListener(null);
                RSLMainApp.switchToWindow(ArmoredStrike.mPlayerStatsWindow);
            }
        } );
        final Button endGameButton = (Button)RSLMainApp.app.findViewById(R.id.player_awards_end_game_button);
        endGameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ensure double-clicking buttons doesn't cause multiple actions
                endGameButton.setOnClickListener(null);
                // multithreaded issue
                synchronized (RSLMainApp.lock) {
                    // The end-game steps run under RSLMainApp.lock, so other code holding that
                    // lock cannot run between endGame and the switch to the title window.
                    RSLExceptionHandler.warning("End game from PlayerAwardsWindow");
                    GameEngine.endGame();
                    RSLMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
                }
            }
        } );
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key; every other key goes to the base window.
            case KeyEvent.KEYCODE_BACK:
                return true; // do not propagate
        }

        return super.onKeyDown(keyCode, event); // propagate
    }
}
