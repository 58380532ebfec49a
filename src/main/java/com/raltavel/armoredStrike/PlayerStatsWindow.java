/*
 * Shows the end-of-round statistics screen for up to four players and then moves play on to the
 * next window. onShow fills four slots, one per player. For each active player it builds a crate
 * bitmap from a plain layer and a palette-tinted layer, then shows that player's name and
 * formatted stats. It hides the unused slots and labels the end button with the same round test
 * that closeWindow applies. The built bitmaps stay in tankBmpArray until onHide recycles them. The
 * end button and the back key both call closeWindow while holding RSLMainApp.lock.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLScreenWindow;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

public class PlayerStatsWindow extends RSLScreenWindow {


    //instance variables/////////////////////////////////////////////////////////////////////
    private Bitmap[] tankBmpArray;

    //constructor////////////////////////////////////////////////////////////////////////////
    public PlayerStatsWindow(){
        super(R.layout.player_stats);
    }

    //methods////////////////////////////////////////////////////////////////////////////////
    public void onShow() {
        // Reallocated on every show with four slots. onHide recycles whatever bitmaps are stored
        // here, so each show starts from empty slots.
        tankBmpArray = new Bitmap[4];

        // The four view arrays share an index: slot i holds the avatar, name and stats views of
        // player i. GameEngine.numPlayers() must therefore be at most four for the loop below to
        // stay inside the arrays.
        ImageView  [] avatarImages = {(ImageView)   RSLMainApp.app.findViewById(R.id.player_stats_p1_avatar),    (ImageView)   RSLMainApp.app.findViewById(R.id.player_stats_p2_avatar),    (ImageView)   RSLMainApp.app.findViewById(R.id.player_stats_p3_avatar),    (ImageView)   RSLMainApp.app.findViewById(R.id.player_stats_p4_avatar)};
        TextView   [] playerNames  = new TextView[4];
                      playerNames[0]=(TextView)    RSLMainApp.app.findViewById(R.id.player_stats_col_name_p1);
                      playerNames[1]=(TextView)    RSLMainApp.app.findViewById(R.id.player_stats_col_name_p2);
                      playerNames[2]=(TextView)    RSLMainApp.app.findViewById(R.id.player_stats_col_name_p3);
                      playerNames[3]=(TextView)    RSLMainApp.app.findViewById(R.id.player_stats_col_name_p4);
        // One text box holds the stat row labels for all columns, while each player column carries
        // only its values.
        TextView                      statNamesTextBox =  (TextView)  RSLMainApp.app.findViewById(R.id.player_stats_row_name);
        TextView []                   playerStatsTextBox = new TextView[4];
                                      playerStatsTextBox[0]=(TextView)RSLMainApp.app.findViewById(R.id.player_stats_p1);
                                      playerStatsTextBox[1]=(TextView)RSLMainApp.app.findViewById(R.id.player_stats_p2);
                                      playerStatsTextBox[2]=(TextView)RSLMainApp.app.findViewById(R.id.player_stats_p3);
                                      playerStatsTextBox[3]=(TextView)RSLMainApp.app.findViewById(R.id.player_stats_p4);


        //setup the tank images in bmpArray
        Bitmap crateDefault     = EasyRsrc.getBitmap(R.drawable.crate);
        // Both source layers are loaded once per show, and every pass of the player loop draws
        // from them.
        Bitmap crateShiftDefault= EasyRsrc.getBitmap(R.drawable.crate_shift);

        for(int i=0; i<GameEngine.numPlayers(); i++){
            Player player       = GameEngine.getASPlayer(i);
            // Each player gets a separate bitmap sized to CRATE_CLIP. The base layer is drawn
            // untinted, and then the shift layer is drawn through the player's palette matrix, so
            // only the second layer takes the player color.
            Bitmap crateBmp     = Bitmap.createBitmap(ScreenConst.CRATE_CLIP.width(),ScreenConst.CRATE_CLIP.height(),Bitmap.Config.ARGB_8888);
            Canvas crateBmpCanvas = new Canvas(crateBmp);
            Paint paint = new Paint();
            RSLPen.drawBitmap(crateBmpCanvas,paint,0,0,crateDefault,ScreenConst.CRATE_CLIP);
             // player.color is used directly as an index into Globals.COLOR_PALETTE_MATRIX, so it
             // must be a valid palette index.
             ColorMatrixColorFilter filter = new ColorMatrixColorFilter( Globals.COLOR_PALETTE_MATRIX[player.color]);
             paint.setColorFilter(filter);
             RSLPen.drawBitmap(crateBmpCanvas,paint,0,0,crateShiftDefault,ScreenConst.CRATE_CLIP);
            tankBmpArray[i]     =crateBmp;

            //reset the color filter on the paint
            paint.setColorFilter(null);

            //set the actual tanks onScreen with colors and stuff
             avatarImages[i].setVisibility(View.VISIBLE);
             // The bitmap stays referenced in tankBmpArray as well as in the image view, so onHide
             // can recycle it later.
             avatarImages[i].setImageBitmap(tankBmpArray[i]);
            playerNames[i].setVisibility(View.VISIBLE);
            playerNames[i].setText(player.getName());
            playerStatsTextBox[i].setVisibility(View.VISIBLE);
            playerStatsTextBox[i].setText(player.getPlayerStats().getFormattedStats());
        };
        //recycle the source crate bitmaps
        crateDefault.recycle();
        // The source layers are recycled only after the loop, because every player's pass draws
        // from them.
        crateShiftDefault.recycle();

        //hide the tanks i won't be using
        for(int i = GameEngine.numPlayers(); i<tankBmpArray.length; i++){
             // Slots from numPlayers() up to index three get no bitmap, and their views are
             // hidden. For example, with two players, slots 2 and 3 are cleared. INVISIBLE keeps
             // their space in the layout.
             tankBmpArray[i]=null;
             avatarImages[i].setVisibility(View.INVISIBLE);
            playerNames[i].setVisibility(View.INVISIBLE);
            playerStatsTextBox[i].setVisibility(View.INVISIBLE);
        };


        //set stats boxes

        String[]statStringNameArray = EasyRsrc.getStringArray(R.array.STATS_STRING_ARRAY);
        // The labels are joined with a newline before every label except the first. For example,
        // labels A, B and C become "A\nB\nC" with no trailing newline.
        String statString = "";
        for(int i = 0; i<statStringNameArray.length; i++){
            if(i != 0) statString += "\n";
            statString += statStringNameArray[i];

        }
        statNamesTextBox.setText(statString);



        //////////////////////////////////////////
        final boolean isNetworkGame = RSLMatchUp.get().isNetworkGame();

        //award button ///////////////////////////
        Button viewAwardsButton = (Button)RSLMainApp.app.findViewById(R.id.player_stats_view_awards_button);
        viewAwardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                RSLMainApp.switchToWindow(ArmoredStrike.mPlayerAwardsWindow);
                }
                });
        // In network games the awards button is GONE, so it takes no layout space.
        viewAwardsButton.setVisibility(isNetworkGame? View.GONE: View.VISIBLE);





        //end button/////////////////////////////
        final Button endGameButton = (Button)RSLMainApp.app.findViewById(R.id.player_stats_end_game_button);

        endGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener before closing makes any further taps do nothing, so a
                // quick double tap cannot call closeWindow twice.
                endGameButton.setOnClickListener(null);
                // This is the same lock that onKeyDown takes, so the button path and the back-key
                // path never run closeWindow at the same time.
                synchronized(RSLMainApp.lock) {
                    closeWindow();

                }
            }
        });

        if(RSLMatchUp.get().isNetworkGame()) {
            RSLMatch match = RSLMatchUp.get().getCurrentMatch();
            // This mirrors the test in closeWindow: more than one active user or spectator means
            // another round. For example, 1 user plus 1 spectator is 2, which gives "Next Round".
            endGameButton.setText((match.numActiveUsers() + match.numSpectators()) > 1? "Next Round":"End Game");
        }else{
            // Example with totalRounds 3: currentRound 1 gives 2 < 3, so "Next Round";
            // currentRound 2 gives 3 >= 3, so "End Game".
            endGameButton.setText(GameEngine.currentRound +1 >= GameEngine.totalRounds ?"End Game" : "Next Round");
        }


        RSLMatch match = RSLMatchUp.get().getCurrentMatch();
        // The idle check is requested only when a current match exists and its idle timer is not
        // already running.
        if(match!=null&& RSLMatchUp.get().isIdleTimerRunning()==false) {
            match.checkShouldIdle();

        }


    }

    public void onHide(){
        RSLDebug.println("Releasing");
        // This assumes onShow has already run and allocated tankBmpArray. Null slots are the
        // unused ones that onShow cleared.
        for(int i = 0; i<tankBmpArray.length; i++){

            if(tankBmpArray[i]!= null){

                tankBmpArray[i].recycle();
                tankBmpArray[i]=null;
            }

        }
        // The base class's hide runs only after every crate bitmap has been released.
        super.onHide();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed and behaves like the end button; all other keys fall through to the
        // base window.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            synchronized (RSLMainApp.lock) {
                closeWindow();
                return true;
            }
        }else return super.onKeyDown(keyCode, event);
    }

    /**
     * In a network game, play moves to a new round while more than one user or spectator remains,
     * otherwise the game ends and the lobby opens. Offline, the next round loads while rounds
     * remain; after the last one the game ends and the title screen opens.
     */
    public void closeWindow(){

        if(RSLMatchUp.get().isNetworkGame()) {
            final RSLMatch match = RSLMatchUp.get().getCurrentMatch();
            // The user count is read again at close time, so it can differ from the count used for
            // the button label in onShow.
            final boolean isMoreThanOnePlayer = (match.numActiveUsers() + match.numSpectators()) > 1;



            if (isMoreThanOnePlayer) {
                ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newRound);
                ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
            } else {
                RSLDebug.println("No players, ending game");
                GameEngine.endGame();
                RSLMatchUp.get().leaveGame();
                ArmoredStrike.switchToWindow(ArmoredStrike.mLobbyWindow);
            }
        }else if (GameEngine.currentRound + 1 < GameEngine.totalRounds) {
            // The same test as the button label: rounds remain, so the next one loads.
            ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newRound);
            ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
        }else{
            GameEngine.endGame();
            RSLMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
        }



    }


}
