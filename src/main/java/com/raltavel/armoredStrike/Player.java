/*
 * Represents one tank participant in a match. It holds the player's aim, money, fuel, guns,
 * burning napalm and chosen vehicle, and moves them through a turn cycle. Game code calls
 * newRound, then startTurn, then processBehavior and update each frame, then endTurn, while fire,
 * damage and fireDamage change the shared GameEngine state and the HUDs. Human, network and
 * computer players share this class and branch on type 1, 2 and 4; humans aim by touch, computers
 * through FiringEngine and NetRand draws, and network players through queued ActionEvents. Aim and
 * fire go out as GamePlayEvents, and writeObject and readObject must keep the same field order so
 * a joining device can rebuild the player.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.raltavel.RSL.Animation;
import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.Avatar;
import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLPlayerStats;
import com.raltavel.RSL.RSLPlayerTypeInfo;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;
import com.raltavel.rslCore.RSLSerializationUtils;
import com.raltavel.rslCore.StopWatch;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLUser;
import com.raltavel.rslMatchUp.RSLUserId;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Extends GameObject for position, hit points, dropping and collision. The money field is paired
 * with checksumMoney, which setMoney keeps in step and which update checks for human players.
 */
public class Player extends GameObject implements RSLSerializable {
    /**
     * Minimum sendTimer time between aim updates sent over the network, as tested by
     * shouldSendAnglePower; fire sends its angle and power without this check.
     */
    private static final int         AIM_THROTTLE_TIME                 = 3000;

    /**
     * Angles are degrees in screen coordinates, where y grows downward, so 270 points straight up;
     * the 330 and 210 that reset uses lean right and left of it.
     */
    public static final int          ANGLE_UP                          = 270;
    /**
     * This divider and the STEM, TIP and TRIANGLE constants below size the aimer arrow in
     * updateAimerPath. Each length is power divided by its divider, so at power 10000 the base
     * half-width is 4, the triangle base 55, the tip base 6 and the tip height 83.
     */
    public static final int          BASE_HALF_WIDTH_DIVIDER           = 2300;
    /**
     * Values of touchState: NONE before contact, TOUCHING after ACTION_DOWN on the arrow, and
     * DRAGGING once a move follows.
     */
    public static final int          DRAGGING                          = 2;
    /**
     * Values of computerDifficulty, also used as indices into typeString by toString.
     */
    public static final int          EASY                              = 0;
    /**
     * Values of state: WAITING_TO_FIRE until fire or forceEndTurn sets FIRED; processBehavior does
     * not run the action engine or crate while FIRED.
     */
    public static final int          FIRED                             = 1;

    public static final float        DEFAULT_DAMAGE_MODIFIER           = 1.0f;

    public static final int          DEFAULT_FUEL                      = 350;
    /**
     * Hit points passed to GameObject by the no-argument constructor; once a vehicle exists, reset
     * takes maxHitPoints from it.
     */
    public static final int DEFAULT_HIT_POINTS                 = 1000;
    public static final int DEFAULT_MAX_POWER                  = 32000;
    public static final int DEFAULT_MIN_POWER                  = 8000;

    public static final int          HARD                              = 2;
    /**
     * Money taken by goIdle for each of the first two idle turns; the toast and alert texts state
     * the same $50.
     */
    public static final int          IDLE_PENALTY                      = 50;
    public static final int          LEFT                              = 0;
    /**
     * Used in startTurn as Math.min(1, this) * 45, which evaluates to 45 damage per napalm entry
     * per turn.
     */
    public static final int          MAX_NAPALM_ON_VEHICLE_FOR_DAMAGE  = 5;

    public static final int          MEDIUM                            = 1;
    public static final int          NONE                              = 0;
    public static final int          RIGHT                             = 1;
    public static final int          STEM_ANGLE_OFFSET                 = 5;
    /**
     * Number of drawThoughtBubble calls each icon stays up before it cycles; the icon's alpha is
     * ramped across this count.
     */
    public static final int          THOUGH_BUBBLE_ICON_DELAY          = 10;
    public static final int          TIP_BASE_ANGLE_OFFSET             = 20;
    public static final int          TIP_BASE_LENGTH_DIVIDER           = 1531;
    public static final int          TIP_HEIGHT_DIVIDER                = 120;
    public static final int          TOUCHING                          = 1;
    public static final int          TRIANGLE_BASE_LENGTH_DIVIDER      = 180;
    public static final int          WAITING_TO_FIRE                   = 0;

    /**
     * Pairs of minimum and maximum x per start position, filled by createStartZones;
     * setStartingPosition picks the table by player count.
     */
    public static int[][]            startZones;
    public static int[][]            startZones3Player;
    /**
     * Read once at class load; newRound checks its checksum before paying it out each round.
     */
    public static final int          NEW_ROUND_MONEY;
    /**
     * Minimum side of aimerTouchRect, scaled for the screen so the arrow can still be grabbed when
     * low power makes it small.
     */
    public static final int          AIMER_TOUCH_RECT_IDEAL_SIZE;

    /**
     * Indexed by computerDifficulty in toString; the order matches EASY, MEDIUM and HARD.
     */
    public static final String[]            typeString;
    public static final String[]            TYPE_STRING_ARRAY;
    /**
     * Size of the first scroll-icon clip; drawIndicators uses it to place all eight direction
     * icons.
     */
    public static final int SCROLL_INDICATOR_WIDTH;
    public static final int SCROLL_INDICATOR_HEIGHT;
    /**
     * Distance above yPos where drawName puts the name, taken from the font ascent.
     */
    public static int                       NAME_HEIGHT_OFFSET;

    /**
     * Distance below yPos where drawBadge starts the online rank badge: one font line height plus
     * 2.
     */
    public static int                       ONLINE_RANK_HEIGHT_OFFSET;
    /**
     * These eight values index ScreenConst.SCROLL_ICONS_CLIP_ARRAY, going clockwise from up-left
     * (0) to left (7).
     */
    public static int                       SCROLL_ICON_UP_LEFT;
    public static int                       SCROLL_ICON_UP;
    public static int                       SCROLL_ICON_UP_RIGHT;
    public static int                       SCROLL_ICON_RIGHT;
    public static int                       SCROLL_ICON_DOWN_RIGHT;
    public static int                       SCROLL_ICON_DOWN;
    public static int                       SCROLL_ICON_DOWN_LEFT;
    public static int                       SCROLL_ICON_LEFT;

    static {
        // Each row holds {minX, maxX}; four rows cover four player positions.
        startZones = new int[4][2];
        startZones3Player = new int[4][2];
        NEW_ROUND_MONEY = Globals.getStartingMoney();
        AIMER_TOUCH_RECT_IDEAL_SIZE = RSLGlobals.scaleForScreen(50);
        typeString = new String[] { "EASY", "MEDIUM", "HARD" };
        TYPE_STRING_ARRAY = EasyRsrc.getStringArray(R.array.TYPE_STRING_ARRAY);
        SCROLL_INDICATOR_WIDTH = ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0]
                .width();
        SCROLL_INDICATOR_HEIGHT = ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0]
                .height();

        // Offsets are computed from the name font's metrics.
        Player.NAME_HEIGHT_OFFSET = ScreenConst.NAME_FONT.getAscent();
        Player.ONLINE_RANK_HEIGHT_OFFSET = ScreenConst.NAME_FONT.getHeight() + 2;
        Player.SCROLL_ICON_UP_LEFT = 0;
        Player.SCROLL_ICON_UP = 1;
        Player.SCROLL_ICON_UP_RIGHT = 2;
        Player.SCROLL_ICON_RIGHT = 3;
        Player.SCROLL_ICON_DOWN_RIGHT = 4;
        Player.SCROLL_ICON_DOWN = 5;
        Player.SCROLL_ICON_DOWN_LEFT = 6;
        Player.SCROLL_ICON_LEFT = 7;
    }

    /**
     * Aim angle in degrees; setAngle also refreshes the turret frame and arrow, while handleTouch
     * writes it directly during a drag.
     */
    public int                       angle             = 300;
    /**
     * Runs queued ActionEvents; processBehavior updates it only for the current player and not
     * while the crate is animating.
     */
    public ActionEngine              actionEngine;
    /**
     * First-in first-out queue: addActionEvent appends and popActionEvent takes from index 0.
     */
    public ArrayList<ActionEvent>    actionEvents      = new ArrayList<ActionEvent>();
    /**
     * Per-frame step applied by processBehavior while an angle button is held; startAngle sets it
     * and stopAngle clears it.
     */
    private int                      angleDelta        = 0;
    
    /**
     * Target and remaining gap for animateToAngle; processBehavior shrinks the gap by a sixth each
     * frame until it reaches 0.
     */
    private int angleDestination       = 0;
    private int angleOffset            = 0;
    
    /**
     * Arrow shape, rebuilt under its own lock in updateAimerPath and read under the same lock in
     * drawArrow.
     */
    public Path               aimerPath         = new Path();
    /**
     * Scratch points filled by RSLUtilities.getArrowPath; entries 2 to 4 bound the touch
     * rectangle.
     */
    Point[]             aimerPointArray   = new Point[7];
    /**
     * Touch area of the arrow in coordinates relative to the aimer origin; handleTouch moves it
     * while dragging.
     */
    public Rect               aimerTouchRect    = new Rect();
    /**
     * Set by forceEndTurn and cleared at the start and end of a turn.
     */
    public boolean          blockingInput;
    /**
     * Palette index shared by COLOR_PALETTE_MATRIX, INDICATIVE_PALETTE_COLOR and the pickup
     * effects.
     */
    public int               color             = 0;
    /**
     * Shared drawing paint; drawArrow and drawThoughtBubble put its alpha back to 255 when done.
     */
    Paint          paint             = new Paint();
    public int               computerDifficulty = 0;
    PlayerStats     playerStats;
    

    /**
     * volatile so a write from one thread is seen by another; damage compares it with the victim
     * to reset the shooter's streak.
     */
    public volatile Player         targetedEnemy;

    /**
     * Carries the color filter built from this player's palette matrix in init; the vehicle, crate
     * and scroll indicators are drawn with it.
     */
    Paint            shiftedPaint      = new Paint();
    TextPaint             textPaint         = new TextPaint();

    /**
     * startTurn decrements it before testing for > 0, so a value of 2 or more at turn start
     * randomizes that turn's aim. addPowerUp sets it to 1, and damage passes the shooter's counter
     * > 0 to the stats.
     */
    public int        fogOfWarCounter;
    /**
     * Each movement step in processBehavior costs one unit; movement stops when it reaches 0.
     */
    public int        fuel;

    Bitmap     healthBar;
    Bitmap     healthBarBg;
    /**
     * Set to the vehicle's maximum hit points in chooseVehicle.
     */
    public int        hitPointsLastTurn;
    /**
     * Drives the thought bubble in draw and marks a player that is still choosing or aiming.
     */
    public boolean    isThinking        = false;
    /**
     * Vehicle type index reused by goIdle and removePlayerFromGame when no vehicle is chosen;
     * serialized and range-checked on read.
     */
    int        lastVehicleType   = 0;
    /**
     * Previous touch point; the next ACTION_MOVE offsets the touch rect by the difference.
     */
    int                  lastX;
    int                  lastY;

    public Bitmap     thoughtBubbleIcon;
    public int        thoughtBubbleIconIndex   = 0;

    public int        thoughtBubbleIconCounter     = 0;

    public String     name              = "";

    MovementEngine          movementEngine;

    FiringEngine            firingEngine;

    /**
     * Half the name's pixel width, recomputed by setName so that drawName centres the text on
     * xPos.
     */
    private int                  nameHalfWidth     = 0;
    /**
     * Start zone row used by setStartingPosition; also written with the player's state.
     */
    public int        position          = 0;
    private int                 powerDelta        = 0;

    private int        powerOffset       = 0;

    private int powerDestination = 0;
    public int        state;
    /**
     * Only set from the guns map, through selectGun.
     */
    public Gun        selectedGun;

    /**
     * Keyed by gun type index, one Gun per type whose ammoCount is the shots left; gun 0 is added
     * by init with -1.
     */
    private HashMap<Integer, Gun> guns = new HashMap<Integer, Gun>(3);

    public int        type              = 0;
    /**
     * Null between newRound and chooseVehicle; setAngle, drawHealth, drawThoughtBubble and other
     * aim and drawing methods need it set.
     */
    Vehicle          vehicle;

    /**
     * Passed to playerStats.endTurn so the stats know whether a shot was taken this turn.
     */
    private boolean             firedThisTurn     = false;

    /**
     * Crate drop shown while the vehicle deploys: reset creates it paused, chooseVehicle plays it,
     * and processBehavior clears it and ends the turn when it finishes.
     */
    public Animation          crateAnimation    = null;

    /**
     * Napalm burning on this vehicle; update removes entries whose animation ends, and startTurn
     * burns the player once per entry.
     */
    private ArrayList<Napalm>       napalmVector      = new ArrayList<Napalm>(3);
    /**
     * Firing power; reset sets 10000 and changePower keeps it inside the vehicle's range.
     */
    public int        power             = 10000;
    /**
     * Write it through setMoney or adjustMoney so checksumMoney stays matched; for a human, update
     * reports a mismatch through RSLGlobals.handleCheater.
     */
    public int        money             = 0;
    
    public int checksumMoney = getChecksumMoney(money);
    
    /**
     * Set by the spilt-fuel power-up; the next startTurn gives only a quarter of max fuel and
     * clears it.
     */
    public boolean    spiltLastTurn     = false;

    /**
     * Burning obstacles already touched, so hitBurningTree damages once per contact; startTurn
     * clears it, which allows a fresh hit each turn.
     */
    private ArrayList<Obstacle> touchingObstacleVector = new ArrayList<Obstacle>(
                                                        3);

    /**
     * Explosion animated by processSabotage until its update returns false.
     */
    public Explosion        sabotageExplosion = null;
    /**
     * Stops processBehavior from updating the selected gun; cleared at the start of a turn and on
     * reset.
     */
    public boolean    fakingShot        = false;
    public boolean    playHumanTurnSound = false;

    /**
     * Started after each aim send; shouldSendAnglePower uses it to space out aim updates.
     */
    StopWatch               sendTimer         = new StopWatch();

    /**
     * Reused buffer for outgoing events; send, sendTurnSeed and sendExtendedData reset it before
     * writing, so one event never carries another's bytes.
     */
    private transient ByteArrayOutputStream sendByteStream = new ByteArrayOutputStream();
    private transient DataOutputStream      sendDataStream = new DataOutputStream(
                                                                   sendByteStream);
    
    /**
     * Null for players without an online account and after the user leaves; startTurn removes a
     * network player whose user is gone and who has nothing queued.
     */
    public RSLUser    rslUser;
    public RSLUserId rslUserId;
    /**
     * Both are cleared by newRound; until they are set, showStartTurnDialogs opens the vehicle or
     * arsenal screens or has the computer choose.
     */
    boolean hasChosenArsenal;

    boolean hasChosenVehicle;
    
    int touchState = NONE;
    
    /**
     * Starts at 0,0 with default hit points; callers then set fields and call init, as the other
     * constructor and readObject do.
     */
    public Player() {
        super(0, 0, Player.DEFAULT_HIT_POINTS);
    }

    /**
     * Looks up the user id only when a user is given; otherwise rslUserId stays null, and
     * startTurn and isProcessingEvents read it for network players.
     */
    public Player(int inPlayerNum, int inTypeIndex, int inCompDiff, String inName,
            Avatar inAvatar, int inColorIndex, RSLUser inRSLUser) {
        this();
        computerDifficulty = inCompDiff;
        rslUser = inRSLUser;
        if (rslUser!=null) {
            rslUserId = RSLUserId.get(rslUser.rslName, rslUser.getJoinerId());
        }
        position = inPlayerNum;
        type = inTypeIndex;
        color = inColorIndex;
        name = inName;

        init();
    }

    
    /**
     * Builds the parts that depend on color and name: the palette filter, the three engines, the
     * aimer points and a gun map holding only gun 0. Calling it again replaces the engines and
     * drops every other gun; readObject calls it before adding the stored guns back.
     */
    public void init() {
        // Color
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                Globals.COLOR_PALETTE_MATRIX[color]);
        shiftedPaint.setColorFilter(filter);

        setName(name);

        movementEngine = new MovementEngine(this);
        firingEngine = new FiringEngine(this);
        actionEngine = new ActionEngine(this);

        for (int i = 0; i < aimerPointArray.length; i++) {
            aimerPointArray[i] = new Point();
        }

        // Gun 0 gets -1 shots, which hasAmmo counts as available because it is not 0.
        guns.clear();
        addGun(0, -1);

        selectGun(0);

    }
    
    /**
     * Returns null when no account is attached; the cast expects the user's extended data to be a
     * MatchUpUserStats.
     */
    public MatchUpUserStats getMatchUpUserStats() {
        if (rslUser==null) { 
            return null;
        }
        
        MatchUpUserStats matchUpUserStats = (MatchUpUserStats)rslUser.extendedUserData;
        
        return matchUpUserStats;
    }

    /**
     * Floors at zero: with 30 money and a delta of -50 the result is 0, not -20.
     */
    public void adjustMoney(int inDelta) {
        setMoney(Math.max(0, money+inDelta));
    }
    
    /**
     * The checksum is written together with the value so that update's comparison holds; the HUD
     * text is refreshed only for the current player.
     */
    public void setMoney(int inNewMoney) {
        checksumMoney = getChecksumMoney(inNewMoney);
        money = inNewMoney;
        
        if (GameEngine.currentPlayer == this) {
            HUDController.infoHUD.setMoneyAsString(money);
        }        
    }

    /**
     * When isExp is true, the experience gained equals the money earned.
     */
    public void earnMoney(int inDelta, boolean isExp) {
        adjustMoney(inDelta);
        if (isExp)  addExperience(inDelta);
    }
    
    /**
     * Does nothing in the lite version. In a network game the online stats get the experience; a
     * local human also adds it to the offline total, saves settings and checks vehicle unlocks.
     */
    public void addExperience(int inExp) {
        
        if (RSLMainApp.app.isLiteVersion()) { return; }
        
        if (GameEngine.matchUp.isNetworkGame()) {
            final MatchUpUserStats matchUpUserStats = getMatchUpUserStats();            
            
            if (matchUpUserStats != null) {
                getMatchUpUserStats().addExp(inExp, this);
            }
        }
        
        if (isHuman()) {
            // The online stats automatically get updated in the MatchUpUserStats above.
            // But the offline stats just get updated in this variable.
            Settings.experienceOffline += inExp;
          
            RSLMainApp.settings.saveSettings();
            
            AchievementManager.checkForVehicleUnlock(inExp, true);
        }
    }

    // Money earned by doing damage.
    public int getDamageMoney(int inDamageDealt) {
        // Scales damage to the vehicle's hit point pool: 200 damage against 1000 max hit points
        // gives 200 * 0.15 = 30. Needs a chosen vehicle.
        return (int) (inDamageDealt * (150.0f / vehicle.vehicleType.maxHitPoints));
    }

    // Money earned by killing someone.
    public int getKilledMoney() {
        return 50;
    }

    /**
     * Drops the health bar bitmaps; createHealthBar builds new ones when a vehicle is chosen.
     */
    public void onDestroy() {
        // Release the health bar bitmaps.
        healthBar = null;
        healthBarBg = null;
    }

    /**
     * Applies the name font to textPaint before measuring, so nameHalfWidth matches how drawName
     * renders the text.
     */
    public void setName(String inName) {
        name = inName;
        ScreenConst.NAME_FONT.applyFont(textPaint);
        textPaint.setColor(Color.WHITE);

        nameHalfWidth = ScreenConst.NAME_FONT.getWidth(name) / 2;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Runs as this player's turn begins. It removes a departed network player; otherwise it
     * applies fog of war, fuel, napalm, tree and paratrooper effects, then opens the HUDs or
     * starts the AI through showStartTurnDialogs.
     */
    public void startTurn() {
        RSLDebug.println("Start Turn Player " + getName() + " " + position);
        firedThisTurn = false;

        // A network player that has left with nothing pending is removed
        // instead of starting its turn.
        if (this.isNetwork() && this.rslUser == null && this.numActionEvents() == 0
                && this.rslUserId.numEvents() == 0) {
            this.removePlayerFromGame();
        } else {

            // infoHUD may not exist yet, so its text is set only when present.
            if (HUDController.infoHUD != null) {
                HUDController.infoHUD.setAngleString(angle);
                HUDController.infoHUD.setPowerString(power);
            }
            
            // Network humans re-check milestone experience at each turn start.
            if (GameEngine.matchUp.isNetworkGame() && isHuman()) {
                MatchUpUserStats matchUpUserStats = getMatchUpUserStats();
                matchUpUserStats.checkForMissingMilestoneExp(this);
            }
    
            state = WAITING_TO_FIRE;
            if (vehicle != null) {
                // Decremented before the test, so a counter of 2 gives one randomized turn and a
                // counter of 1 gives none.
                fogOfWarCounter--;
                if (fogOfWarCounter > 0) {

                    RSLDebug.println("NetRand call 35");
                    // The debug line before each NetRand draw numbers it, so the order of draws
                    // can be followed in logs.
                    setAngle(NetRand.getNetRand(vehicle.vehicleType.minAngle,
                            vehicle.vehicleType.maxAngle));
                    RSLDebug.println("NetRand call 36");
                    setPower(NetRand.getNetRand(vehicle.vehicleType.minPower,
                            vehicle.vehicleType.maxPower));

                }
    
                playerStats.startTurn();

                // Both movement counters start from 0 each turn; processBehavior reads them for
                // computer movement.
                movementEngine.moveCounter = 0;
                movementEngine.subMoveCounter = 0;
    
                // With maxFuel 350, a spill leaves 87 units; otherwise fuel is raised to at least
                // 175, or kept if it is already higher.
                if (spiltLastTurn) {
                    fuel = vehicle.vehicleType.maxFuel / 4;
                    spiltLastTurn = false;
                } else {
                    fuel = Math.max(fuel, vehicle.vehicleType.maxFuel / 2);
                }
    
            }
    
            // Two passes. The first counts down each napalm's burnRounds and plays its flame-out
            // at 0. The second burns the player 45 per entry, including entries that just reached
            // 0, since they stay listed until update removes them.
            for (int i = 0; i < napalmVector.size(); i++) {
                final Napalm n = napalmVector.get(i);
                if (--n.burnRounds == 0) {
                    n.playFlameOut();
                }
            }
            for (int i = 0; i < napalmVector.size(); i++) {
                final Napalm n = napalmVector.get(i);
                // Do damage
                RSLDebug.println("1.) NAPALM Damage on " + name);
                fireDamage(
                        Math.min(1, Player.MAX_NAPALM_ON_VEHICLE_FOR_DAMAGE) * 45,
                        n.getShooter(), false, n.originatingGunType, 1);
            }
            // Clearing first lets hitBurningTree damage again for trees still touching at turn
            // start.
            touchingObstacleVector.clear();
            hitBurningTree();
            hitParatrooper();
    
            fakingShot = false;
            // A player killed by the burn, or whose turn was already ended, gets no input and no
            // dialogs.
            if (!isDead() && !isTurnOver()) {
                blockingInput = false;
    
                showStartTurnDialogs();
                playHumanTurnSound = true;
            }
    
            // Stops any held button or running aim animation left from the previous turn.
            powerDelta = 0;
            angleDelta = 0;
            
            angleOffset = 0;
            powerOffset = 0;
            
            // Only humans get the obstacle highlight; for other players any highlight left behind
            // is cleared.
            if (isHuman()) {
                checkTurretUnderObstacle();
            } else {
                clearObstacleAlpha();
            }
        }
    }

    /**
     * Chooses what to show or do as a turn starts, by player type. Humans get the weapon HUD when
     * out of ammo, the aim HUDs otherwise, or the vehicle and arsenal screens before both choices
     * are made. Computers choose a vehicle, then buy weapons, then aim; network players just show
     * as thinking.
     */
    public void showStartTurnDialogs() {
        // Player types: 1 human, 2 network, 4 computer
        if (type == 1) {
            
            if (ArmoredStrike.rslMatchUp.isNetworkGame()) {
                if (ArmoredStrike.currentWindow == ArmoredStrike.mChatWindow) {
                    RSLMatch match = RSLMatchUp.get().getCurrentMatch();
                    match.onStartTurn(RSLMatchUp.get().localUser, match.getTurnId());
                }
                // The turn seed is sent only once every vehicle is placed and this player's
                // arsenal is chosen.
                if (GameEngine.allVehiclesDeployed && hasChosenArsenal) {
                    sendTurnSeed();
                }
                AchievementManager.checkForMilestoneReached(this);
            }

            // An empty selected gun sends the player to the weapon HUD instead of the aim HUDs.
            if (!isTurnOver() && hasChosenArsenal) {
                if (!selectedGunHasAmmo()) {
                    HUDController.infoHUD.close(false);
                    HUDController.firingHUD.close(false);

                    HUDController.weaponHUD.open();
                } else {
                    // The aim HUDs wait until the vehicle exists and its crate drop is over.
                    if (vehicle != null && crateAnimation == null) {
                    	RSLDebug.println("HUDController.infoHUD.open at showStartTurnDialogs");
                        HUDController.infoHUD.open(GameEngine.currentPlayer);
                        HUDController.firingHUD.open();
                        HUDController.zoomHUD.open();

                        HUDController.weaponHUD.close(false);
                        HUDController.chatHUD.close(false);
                    }
                }
            } else {
                // Reached when the turn is over or the arsenal is not yet chosen.
                if (GameEngine.matchUp.isNetworkGame()) {
                    if (!HUDController.arsenalHUD.isOpen()
                            && !HUDController.vehicleHUD.isOpen()) {
                        // An already chosen arsenal is confirmed through the arsenal HUD's click;
                        // otherwise the vehicle screen opens first, unless the vehicle is chosen
                        // or the next queued event is idle.
                        if (hasChosenArsenal) {
                            HUDController.arsenalHUD.click();
                        } else {
                            if (!hasChosenVehicle
                                    && !actionEngine.isNextActionEventIdle()) {
                                HUDController.vehicleHUD.open(this);
                                HUDController.infoHUD.partialOpen(this);
                            } else {
                                HUDController.arsenalHUD.open(this, -1);
                            }
                        }                        
                    } else {
                        // A selection screen is already open, so only the thought bubble is shown.
                        isThinking = true;                        
                    }
                } else {

                    HUDController.vehicleHUD.open(GameEngine.currentPlayer);
                    
                    HUDController.infoHUD.partialOpen(GameEngine.currentPlayer);
                    // Quick launch gives a local human every gun type through addGun with -1
                    // shots.
                    if (RSLProperties.isQuickLaunch() && isHuman() && !GameEngine.matchUp.isNetworkGame() ) {
                        
                        for (int i=0;i<GunType.gunTypes.length;i++) {
                            GameEngine.currentPlayer.addGun(i, -1);
                        }
                        
                    }
                }
            }
        } else {
            // One step happens per call: the vehicle first, then weapons on a later call, with the
            // arsenal marked chosen whether or not anything was affordable.
            if (type == 4) {
                if (!hasChosenVehicle) {
                    computerChooseVehicle();
                } else {
                    if (!hasChosenArsenal) {
                        computerBuyWeapons();
            
                        hasChosenArsenal = true;
                    }
                }
                if (GameEngine.allVehiclesDeployed) {
                    firingEngine.startTurn();
                }
            } else {
                if (type == 2) {
                    isThinking = true;
                    if (hasChosenVehicle) {
                        HUDController.chatHUD.open();
                    }
                }
            }
        }
    }

    /**
     * Buys between 2 and 4 items picked by NetRand. Each pass rebuilds the affordable list because
     * a purchase lowers money; a type qualifies with fewer than 9 shots, a count other than -1 and
     * a cost within money. Stops early when nothing qualifies, then finalizes through ShopHUD.
     */
    private void computerBuyWeapons() {
        final ArrayList<GunType> affordableWeapons = new ArrayList<GunType>();
        RSLDebug.println("NetRand call 37");
        int numToBuy = NetRand.getNetRand(2, 4);
        while (numToBuy > 0) {
            for (GunType g : GunType.gunTypes) {
                final int shots = getAmmoCount(g.type);

                if (shots < 9 && shots != -1 && money >= g.cost) {
                    affordableWeapons.add(g);
                }
            }

            if (affordableWeapons.size() == 0) {
                break;
            }

            RSLDebug.println("NetRand call 38");
            GunType g = affordableWeapons.get(NetRand.getNetRand(0,
                    affordableWeapons.size() - 1));
            RSLDebug.println(name + " buying " + g);
            ShopHUD.cpuBuy(this, g);
            numToBuy--;
            affordableWeapons.clear();
        }
        ShopHUD.finalizePurchase(this);
        isThinking = false;
    }

    /**
     * Picks by NetRand among vehicle types whose experience requirement is within the local
     * offline experience.
     */
    private void computerChooseVehicle() {
        final ArrayList<VehicleType> availableVehicles = new ArrayList<VehicleType>();
        for (VehicleType type : VehicleType.vehicleTypes) {
            if (type.experienceRequired <= Settings.experienceOffline) {
                availableVehicles.add(type);
            }
        }

        RSLDebug.println("NetRand call 39");
        VehicleType type = availableVehicles.get(NetRand
                .getNetRand(0, availableVehicles.size() - 1));

        chooseVehicle(type);
        isThinking = false;
    }

    /**
     * Reports to the stats whether a shot was fired and stops held buttons and aim animations.
     */
    public void endTurn() {
        blockingInput = false;
        playerStats.endTurn(firedThisTurn);
        powerDelta = 0;
        angleDelta = 0;
        
        powerOffset = 0;
        angleOffset = 0;
    }

    /**
     * Places the vehicle at a NetRand x inside its start zone, one body height above y 0 so it can
     * fall; three-player games use their own table. Outside the tutorial state (20) it then resets
     * and drops.
     */
    public void setStartingPosition(int position) {

        if (GameEngine.numPlayers() != 3) {
            RSLDebug.println("NetRand call 40");
            setPos(NetRand.getNetRand(startZones[position][0],
                    startZones[position][1]), -VehicleStandardTank.BODY_CLIP.height());
        } else {
            RSLDebug.println("NetRand call 41");
            setPos(NetRand.getNetRand(startZones3Player[position][0],
                    startZones3Player[position][1]), -VehicleStandardTank.BODY_CLIP.height());
        }
        // Game state 20 is the tutorial
        if (GameEngine.gameState != 20) {
            reset();
            dropObject(false);
        }
    }

    /**
     * Keeps the position the tutorial set and only resets and drops.
     */
    public void setStartingTutorialPosition() {
        reset();
        dropObject(false);
    }

    /**
     * Returns false and leaves selectedGun unchanged when this player has no gun of that type.
     */
    public boolean selectGun(int gunType) {
        Gun g = guns.get(gunType);

        final boolean selected;

        if (g != null) {
            selectedGun = g;

            selected = true;
        } else {
            selected = false;
        }

        return selected;
    }

    /**
     * An existing gun gets numShots added through addShots; a new gun starts with at most 9 shots,
     * so adding 12 to an absent type gives 9, and -1 stays -1.
     */
    public void addGun(int type, int numShots) {
        Gun g = guns.get(type);
        if (g != null) {
            g.addShots(numShots);
        } else {
            Gun gun = GunType.gunTypes[type].createGun();
            gun.init(this, type, Math.min(numShots, 9));
            guns.put(type, gun);
        }
    }

    public boolean hasGun(int type) {
        return guns.get(type) != null;
    }

    public Gun getGun(int gunType) {
        return guns.get(new Integer(gunType));
    }

    public int getAmmoCount(GunType inGunType) {
        return getAmmoCount(inGunType.type);
    }

    /**
     * Absent guns count 0; gun 0 reports -1.
     */
    public int getAmmoCount(int inType) {
        final Gun g = guns.get(inType);

        return (g != null ? g.ammoCount : 0);
    }

    /**
     * Returns a fresh array of the Gun objects sorted by GunComparator.
     */
    public Object[] getGuns() {
        Object[] gunArray = guns.values().toArray();
        QuickSort.sort(gunArray, gunArray.length, new GunComparator());
        return gunArray;
    }
    
    /**
     * Groups guns with nonzero ammo into six Vectors indexed by the gun type's category; -1 counts
     * as nonzero, so gun 0 is included.
     */
    public Vector[] getGunsByCategory() {
        Object[] guns = getGuns();
        Vector[] v = new Vector[6];
        for (int i=0;i<6;i++) {
            v[i] = new Vector();
        }
        for (int i=0;i<guns.length;i++) {
            Gun g = (Gun)guns[i];
            final int category = GunType.gunTypes[g.type].category;
            if (g.ammoCount != 0) {
                v[category].addElement(g);
            }
        }
        
        return v;
        
    }

    public boolean hasAmmo(int inType) {
        return getAmmoCount(inType) != 0;
    }

    /**
     * Looks up ammo on GameEngine.currentPlayer, using this player's selected gun type.
     */
    public boolean selectedGunHasAmmo() {
        return GameEngine.currentPlayer.hasAmmo(selectedGun.type);
    }

    /**
     * Returns the player to start-of-life values for its current vehicle, if any: full hit points,
     * half fuel, aim toward the map centre at power 10000, nothing burning, and a fresh paused
     * crate. chooseVehicle and readObject call it, so both set aim and fuel again afterwards where
     * needed.
     */
    public void reset() {
        RSLDebug.println("Reset " + name);
        selectGun(0);

        if (vehicle != null) {

            maxHitPoints = vehicle.vehicleType.maxHitPoints;

            fuel = vehicle.vehicleType.maxFuel / 2;
            movementEngine.stopMoving();
    
            // Left-half vehicles aim up-right at 330, right-half ones up-left at 210.
            if (this.xPos < Terrain.TERRAIN_BOUNDS.width()/2) {
                setAngle(330);
            } else {
                setAngle(210);
            }
            setPower(10000);
        }

        hitPoints = maxHitPoints;
        powerDelta = 0;
        angleDelta = 0;
        
        angleOffset = 0;
        powerOffset = 0;
        
        fogOfWarCounter = 0;
        damageFlash = 0;

        napalmVector.clear();

        touchingObstacleVector.clear();
        state = WAITING_TO_FIRE;
        spiltLastTurn = false;
        sabotageExplosion = null;
        fakingShot = false;

        targetedEnemy = null;

        // A new crate is created on every reset and stays paused until chooseVehicle plays it.
        crateAnimation = new SpriteAnimation(Globals.crate,
                ScreenConst.CRATE_CLIP, 9, 3, false);
        crateAnimation.pause();

    }
    
    /**
     * Without a vehicle, an action with the last vehicle type is scheduled in its place. With one,
     * hit points go to 0, and if the game is in state 2 with this as current player it moves to
     * state 3, the state fire also sets.
     */
    public void removePlayerFromGame() {
        RSLDebug.println("removePlayerFromGame for " + name + " at position " + position);
        if (this.vehicle == null) {
            this.actionEngine.addToSchedule(0, 8, this.lastVehicleType);
        } else {
            this.isThinking = false;
            if (GameEngine.gameState == 2 && GameEngine.currentPlayer == this) {
                GameEngine.gameState = 3;
            }
            this.hitPoints = 0;
        }
        
        this.rslUser = null;
    }

    public void newGame() {
        playerStats = new PlayerStats(this);
        sabotageExplosion = null;
    }

    /**
     * Pays the round's starting money only if its checksum matches the fixed expected value.
     * Otherwise it reports through handleCheater, bans the device when connected, returns to the
     * title window and closes the match-up. On success the vehicle and both choices are cleared
     * for the new round.
     */
    public void newRound() {
        
        if (getChecksumMoney(NEW_ROUND_MONEY) != 852910806) {
            String value = NEW_ROUND_MONEY + " --- " + getChecksumMoney(NEW_ROUND_MONEY);
              
            RSLGlobals.handleCheater(value);
            if (RSLMatchUp.get().isConnected()) {
                RSLMatchUp.get().banDevice();
            }
              RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
              RSLMatchUp.get().close();
        } else {
            adjustMoney(NEW_ROUND_MONEY);
            hasChosenArsenal = false;
            hasChosenVehicle = false;
            vehicle = null;
            // Network players show as thinking until their choices arrive.
            isThinking = isNetwork();
        }
    }

    /**
     * Per-frame upkeep: vehicle animation, removal of finished napalm and, for a human, a check
     * that money and total experience still match their checksums. Returns the GameObject result.
     */
    public boolean update() {

        if (vehicle != null) {
            vehicle.update();
        }

        for (int i = 0; i < napalmVector.size(); i++) {
            if (!napalmVector.get(i).animate()) {
                // Decrementing i revisits the index that now holds the next entry, so no napalm is
                // skipped.
                napalmVector.remove(i--);
            }
        }
        
        if (type == 1) {
            MatchUpUserStats matchUpUserStats = getMatchUpUserStats();
            // A mismatch means a value was written without its checksum; it is handled the same
            // way as in newRound.
            if (
                (matchUpUserStats != null &&
                MatchUpUserStats.getChecksumExp(matchUpUserStats.getTotalExp()) != matchUpUserStats.totalExpChecksum) || 
                getChecksumMoney(money) != checksumMoney ) {
                
                String value = (matchUpUserStats==null?0:matchUpUserStats.getTotalExp()) + " " + money;
                  
                RSLGlobals.handleCheater(value);
                RSLMatchUp.get().banDevice();
                RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
                RSLMatchUp.get().close();
            }
        }

        return super.update();
    }

    /**
     * Runs the current player's crate drop or action engine, eases any aim animation, moves the
     * vehicle, applies held aim buttons and updates the selected gun. When the gun update returns
     * false, the result is whether the player is alive and waiting to fire; otherwise it is true.
     */
    public boolean processBehavior() {

        if (actionEngine != null && GameEngine.currentPlayer == this
                && state != FIRED && !isDead()) {
            // While the crate is dropping the action engine waits; the crate advances only when
            // the camera is not sliding.
            if (crateAnimation != null && crateAnimation.isAnimating()) {

                if (!ClipManager.isSliding()) {
                    if (crateAnimation != null) {
                        if (crateAnimation.isFirstFrame()) {
                            SoundManager.playSound(34, 100);
                        }
                        // The crate's last frame ends the deploying turn.
                        if (!crateAnimation.update()) {

                            crateAnimation = null;

                            forceEndTurn();
                        }
                    }
                }
            } else {
                actionEngine.update();
            }
        }

        if (vehicle != null) {
            // Each frame keeps five sixths of the gap with integer division, so 30 becomes 25, 20,
            // 16, 13 and onward, and reaches 0 when 1 * 5 / 6 truncates, landing exactly on the
            // destination.
            if (angleOffset != 0) {
                angleOffset = angleOffset * 5 / 6;
                setAngle(angleDestination-angleOffset);
            }
            if (powerOffset != 0) {
                powerOffset = powerOffset * 5 / 6;
                setPower(powerDestination-powerOffset);
            }
        }

        // moving is the x change per step; each pass of the loop below costs one fuel.
        if (movementEngine.moving != 0) {
            final boolean resetSubMoveCounter;
            
            // A computer player whose move counter has run out only moves
            // by its remaining sub-move count.
            if (!isHuman() && movementEngine.moveCounter < 0) {
                resetSubMoveCounter = true;
            } else {
                resetSubMoveCounter = false;
            }
                
            
            int moveSpeed;
            if (resetSubMoveCounter) {
                moveSpeed = movementEngine.subMoveCounter;
            } else {
                moveSpeed = vehicle.vehicleType.moveSpeed;
            }
            
            // Steps run while both the speed count and fuel last; running out of fuel stops
            // movement.
            while (moveSpeed-->0) {
                if (fuel > 0) {

                    // canMove is checked from the vehicle's top; when it refuses, the vehicle is
                    // pushed back one step instead, still using fuel and adding to distanceMoved.
                    if (GameEngine.currentTerrain.canMove(xPos, yPos
                            - vehicle.vehicleType.pixelHeight,
                            movementEngine.moving)) {
                        
                        playerStats.move();
                        movementEngine.distanceMoved += movementEngine.moving;
                        xPos += (movementEngine.moving);
                        dropObject(true);
                        fuel--;
                    } else {
                        xPos += -movementEngine.moving;
                        movementEngine.distanceMoved += movementEngine.moving;
                        dropObject(true);
                        fuel--;
                    }

                    // Keep the vehicle inside the terrain bounds.
                    final int limitedXPos = RSLUtilities.constrain(Terrain.TERRAIN_BOUNDS.left+getWidth()/2,  xPos, Terrain.TERRAIN_BOUNDS.right-getWidth()/2);
                    // Example: with terrain 0..1000 and a 40-wide vehicle, x is kept in 20..980
                    // and movement stops at the edge.
                    if (limitedXPos != xPos) {
                        RSLDebug.println("SM in P.PB lx!=x");
                        movementEngine.stopMoving();
                        xPos = limitedXPos;
                    }

                    // Keeps the thousandths-scale x in step with the new pixel x.
                    xPosLarge = xPos * 1000;

                    // Checked after every step, so contact during movement burns or picks up at
                    // once.
                    hitBurningTree();
                    hitParatrooper();

                    ClipManager
                            .setClip(xPos,
                                    yPos + vehicle.vehicleType.clipYOffset);

                    if (movementEngine.moving != 0) {
                        ThemeManager
                                .startMoveLoop(vehicle.vehicleType.moveThemeId);
                    }

                } else {
                    RSLDebug.println("SM in P.PB F");
                    movementEngine.stopMoving();
                    break;
                }
                
            }
            // A used sub-move count is cleared so it applies only once.
            if (resetSubMoveCounter) {
                movementEngine.subMoveCounter = 0;
            }
        } else {
            // The computer's aiming runs only while it is not moving.
            if (type == 4) {
                if (!isDead() && GameEngine.allVehiclesDeployed
                        && !isTurnOver()) {
                    firingEngine.update();
                }
            }
        }

        // Held aim buttons change the aim by the delta every frame, clamped to the vehicle range.
        if (powerDelta != 0) {
            changePower(powerDelta);
        }
        if (angleDelta != 0) {
            changeAngle(angleDelta);
        }

        // The gun is not updated while faking a shot or in the tutorial state.
        if (!fakingShot && GameEngine.gameState != 20) {
            final boolean gunReturn = selectedGun.update();
            if (!gunReturn) {
                return !isDead() && state == WAITING_TO_FIRE;
            }
        }

        return true;
    }

    /**
     * Gravity step for falling: speed grows by the terrain's gravity each frame, and once the
     * vehicle passes its ground target it snaps there and stops. If it is the current player it
     * then picks up troopers and tree contact; the camera follows the current player while
     * falling.
     */
    public void animateDropping() {
        if (droppable && yPos != fallToYPos) {
            ySpeedLarge += GameEngine.currentTerrain.terrainTypeObj.gravity;

            if (yPos > fallToYPos) {
                yPos = fallToYPos;
                yPosLarge = yPos * 1000;
                ySpeedLarge = 0;

                if (GameEngine.currentPlayer == this) {
                    hitParatrooper();
                    hitBurningTree();
                    
                    ClipManager.setClip(xPos,
                            yPos + vehicle.vehicleType.clipYOffset);
                }
                
                if (collisionRect!=null) {
                    updateCollisionRect();                     
                }
            }
            if (GameEngine.currentPlayer == this) {
                ClipManager.setClip(xPos,
                        yPos + vehicle.vehicleType.clipYOffset);
            }
        }
    }

    /**
     * Draws only with a vehicle: the thought bubble, the aim arrow in states 0 to 2, then, if on
     * screen, health, the online badge, the vehicle and napalm. The crate is drawn plain and with
     * the palette shift. Exceptions are caught and logged so they do not escape draw.
     */
    public void draw(Canvas inCanvas, Paint inPaint) {
        try {
            if (vehicle != null) {

                if (isThinking
                        && (GameEngine.currentPlayer == this || vehicle == null)) {
                    drawThoughtBubble(inCanvas, xPos, yPos);
                }

                if (GameEngine.currentPlayer == this
                        && GameEngine.allVehiclesDeployed
                        && (GameEngine.gameState == 0
                                || GameEngine.gameState == 1 || GameEngine.gameState == 2)) {
                    drawArrow(inCanvas);
                }
    
                // Skip the rest when the player is off screen.
                if (!ClipManager.isVisible(xPos, yPos
                        - vehicle.vehicleType.pixelHeight / 2,
                        getWidth(), vehicle.vehicleType.healthBarYOffset+8)) {
                        return;
                }
                
                drawHealth(inCanvas, xPos, yPos);            
                if (ArmoredStrike.rslMatchUp.isNetworkGame()) {
                    drawBadge(inCanvas, xPos, yPos);
                }
                
                vehicle.draw(inCanvas, inPaint, shiftedPaint);
    
                for (int i = 0; i < napalmVector.size(); i++) {
                    napalmVector.get(i).draw(inCanvas, paint);
    
                }

            }

            if (crateAnimation != null) {

                final int xCrate = xPos - crateAnimation.getWidth() / 2;
                final int yCrate = yPos - crateAnimation.getHeight();
                crateAnimation.draw(inCanvas, xCrate, yCrate, inPaint);
                crateAnimation.draw(inCanvas, xCrate, yCrate, Globals.crateShift,
                        shiftedPaint);
            }
        } catch (Exception e) {
        	RSLDebug.printStackTrace(e);
        }
    }

    /**
     * Works out which way this player lies outside ClipManager.currentRect and draws one of eight
     * icons at the screen edge, using the standard tank size when no vehicle exists. Corner cases
     * are tested before single edges.
     */
    public void drawIndicators(Canvas inCanvas) {
        // When the player is off screen, draw indicator arrows pointing back to them.
        
        int vehiclePixelHeight;
        if (vehicle!=null) {
            vehiclePixelHeight = vehicle.vehicleType.pixelHeight;
        } else {
            vehiclePixelHeight = VehicleStandardTank.BODY_CLIP.height();
        }
        
        int vehiclePixelWidth;
        if (vehicle!=null) {
            vehiclePixelWidth = vehicle.vehicleType.pixelWidth;
        } else {
            vehiclePixelWidth = VehicleStandardTank.BODY_CLIP.width();
        }

        // Down means the top of the vehicle is below the view's bottom; right and left allow half
        // the vehicle width.
        final boolean scrollDown = ClipManager.currentRect.bottom < yPos
                - vehiclePixelHeight;

        final boolean scrollUp = ClipManager.currentRect.top > yPos;

        final boolean scrollRight = ClipManager.currentRect.right < xPos
                - vehiclePixelWidth / 2;

        final boolean scrollLeft = ClipManager.currentRect.left > xPos
                + vehiclePixelWidth / 2;

        // Drawing is scaled by the zoom, so screen bounds are divided by it: at zoom 2, an
        // 800-wide screen spans 400 drawing units.
        if (ZoomHUD.zoomFactor != 1) {
            inCanvas.save();
            inCanvas.scale(ZoomHUD.zoomFactor, ZoomHUD.zoomFactor);
        }

        final float boundsAdjust = 1 / ZoomHUD.zoomFactor;

        int indicatorXPos;
        int indicatorYPos;

        if (scrollDown && scrollRight) {
            indicatorXPos = Math.round(RSLMainApp.SCREEN_WIDTH
                    * boundsAdjust);
            indicatorYPos = Math.round(RSLMainApp.SCREEN_HEIGHT
                    * boundsAdjust);
            RSLPen.drawBitmap(
                    inCanvas,
                    shiftedPaint,
                    indicatorXPos - Player.SCROLL_INDICATOR_WIDTH,
                    indicatorYPos - Player.SCROLL_INDICATOR_HEIGHT,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_DOWN_RIGHT]);
        } else if (scrollDown && scrollLeft) {
            indicatorXPos = 0;
            indicatorYPos = Math.round(RSLMainApp.SCREEN_HEIGHT
                    * boundsAdjust);
            RSLPen.drawBitmap(
                    inCanvas,
                    shiftedPaint,
                    indicatorXPos,
                    indicatorYPos
                            - Player.SCROLL_INDICATOR_HEIGHT,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_DOWN_LEFT]);
        } else if (scrollUp && scrollRight) {
            indicatorXPos = Math.round(RSLMainApp.SCREEN_WIDTH
                    * boundsAdjust);
            indicatorYPos = 0;
            RSLPen.drawBitmap(inCanvas, shiftedPaint, indicatorXPos
                    - Player.SCROLL_INDICATOR_WIDTH,
                    indicatorYPos, Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_UP_RIGHT]);
        } else if (scrollUp && scrollLeft) {
            indicatorXPos = 0;
            indicatorYPos = 0;
            RSLPen.drawBitmap(
                    inCanvas,
                    shiftedPaint,
                    indicatorXPos,
                    indicatorYPos,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_UP_LEFT]);
        } else if (scrollDown) {
            // Edge icons follow the player's screen x or y, clamped to the screen, and are centred
            // on it.
            indicatorXPos = Math.max(0, xPos - ClipManager.currentRect.left);
            indicatorXPos = Math.min(indicatorXPos,
                    Math.round(RSLMainApp.SCREEN_WIDTH * boundsAdjust));
            indicatorYPos = Math.round(RSLMainApp.SCREEN_HEIGHT
                    * boundsAdjust)
                    - Player.SCROLL_INDICATOR_HEIGHT;
            RSLPen.drawBitmap(inCanvas, shiftedPaint,
                    indicatorXPos - Player.SCROLL_INDICATOR_WIDTH / 2, indicatorYPos,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_DOWN]);
        } else if (scrollUp) {
            indicatorXPos = Math.max(0, xPos - ClipManager.currentRect.left);
            indicatorXPos = Math.min(indicatorXPos,
                    Math.round(RSLMainApp.SCREEN_WIDTH * boundsAdjust));
            indicatorYPos = 0;
            RSLPen.drawBitmap(inCanvas, shiftedPaint,
                    indicatorXPos - Player.SCROLL_INDICATOR_WIDTH / 2, indicatorYPos,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_UP]);
        } else if (scrollRight) {
            final int yPosAllocations = vehiclePixelHeight / 2;
            indicatorYPos = yPos - yPosAllocations - ClipManager.currentRect.top;
            indicatorYPos = Math.max(0, indicatorYPos);
            indicatorYPos = Math.min(indicatorYPos,
                    Math.round(RSLMainApp.SCREEN_HEIGHT * boundsAdjust));
            indicatorXPos = Math.round(RSLMainApp.SCREEN_WIDTH
                    * boundsAdjust)
                    - Player.SCROLL_INDICATOR_WIDTH;
            RSLPen.drawBitmap(inCanvas, shiftedPaint, indicatorXPos,
                    indicatorYPos - Player.SCROLL_INDICATOR_HEIGHT / 2,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_RIGHT]);
        } else if (scrollLeft) {
            final int yPosAllocations = vehiclePixelHeight / 2;
            indicatorYPos = yPos - yPosAllocations - ClipManager.currentRect.top;
            indicatorYPos = Math.max(0, indicatorYPos);
            indicatorYPos = Math.min(indicatorYPos,
                    Math.round(RSLMainApp.SCREEN_HEIGHT * boundsAdjust));
            indicatorXPos = 0;
            RSLPen.drawBitmap(inCanvas, shiftedPaint, indicatorXPos,
                    indicatorYPos - Player.SCROLL_INDICATOR_HEIGHT / 2,
                    Globals.scroll_icon,
                    ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_LEFT]);
        }

        if (ZoomHUD.zoomFactor != 1)
            inCanvas.restore();
    }

    // Draws the aiming arrow at the vehicle's aimer offset.
    public void drawArrow(Canvas inPen) {

        // Coordinates below are relative to the aimer origin, the same space as aimerPath and
        // aimerTouchRect.
        inPen.save();

        inPen.translate(xPos + vehicle.vehicleType.aimerXOffset, yPos
                + vehicle.vehicleType.aimerYOffset);

        paint.setAntiAlias(true);

        // Draw inner arrow
        paint.setStyle(Paint.Style.FILL);
        // White while dragging, the palette color otherwise.
        paint.setColor(touchState==DRAGGING?Color.WHITE:Globals.INDICATIVE_PALETTE_COLOR[color]);
        paint.setAlpha(155);
        // The computer's aiming thread rebuilds the path while it tests angles (setAngle).
        synchronized (aimerPath) {
            inPen.drawPath(aimerPath, paint);
        }

        // Draw outer arrow
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        
        // The outline is the fill color darkened by 40 percent.
        paint.setColor(RSLUtilities.darkenColorByPercentage(paint.getColor(), 40));

        paint.setAlpha(155);

        synchronized (aimerPath) {
            inPen.drawPath(aimerPath, paint);
        }
        // The paint is shared, so width, alpha and anti-alias go back to their defaults.
        paint.setStrokeWidth(1);
        paint.setAlpha(255);
        paint.setAntiAlias(false);

        inPen.restore();

    }

    // Updating the path only needs to be done when the power or angle
    // change
    public void updateAimerPath() {
        updateAimerPath(true);
    }

    /**
     * Rebuilds the arrow from angle and power under the path lock. When updateRect is true it then
     * sets aimerTouchRect to the box around points 2 to 4 and grows it to at least
     * AIMER_TOUCH_RECT_IDEAL_SIZE on each side; handleTouch passes false mid-drag because it moves
     * the rect itself.
     */
    public void updateAimerPath(boolean updateRect) {
        synchronized (aimerPath) {
            RSLUtilities.getArrowPath(aimerPath, angle, power / BASE_HALF_WIDTH_DIVIDER,
                    power / TRIANGLE_BASE_LENGTH_DIVIDER, Player.STEM_ANGLE_OFFSET,
                    power / Player.TIP_BASE_LENGTH_DIVIDER, Player.TIP_BASE_ANGLE_OFFSET,
                    power / Player.TIP_HEIGHT_DIVIDER, aimerPointArray);
        }

        if (updateRect) {
            aimerTouchRect.left = Math.min(aimerPointArray[2].x,
                    aimerPointArray[3].x);
            aimerTouchRect.left = Math.min(aimerTouchRect.left,
                    aimerPointArray[4].x);

            aimerTouchRect.top = Math.min(aimerPointArray[2].y,
                    aimerPointArray[3].y);
            aimerTouchRect.top = Math.min(aimerTouchRect.top, aimerPointArray[4].y);

            aimerTouchRect.right = Math.max(aimerPointArray[2].x,
                    aimerPointArray[3].x);
            aimerTouchRect.right = Math.max(aimerTouchRect.right,
                    aimerPointArray[4].x);

            aimerTouchRect.bottom = Math.max(aimerPointArray[2].y,
                    aimerPointArray[3].y);
            aimerTouchRect.bottom = Math.max(aimerTouchRect.bottom,
                    aimerPointArray[4].y);

            final float f = 1f/ZoomHUD.zoomFactor;
            // The growth is split in half each way: a width of 20 against 50 moves both sides out
            // by 15; a width of 19 gives halves of 15 and ends at 49.
            if (aimerTouchRect.width()<AIMER_TOUCH_RECT_IDEAL_SIZE) {
                int deltaWidth = AIMER_TOUCH_RECT_IDEAL_SIZE - aimerTouchRect.width();
                aimerTouchRect.left -= (deltaWidth/2);
                aimerTouchRect.right += (deltaWidth/2);
            }
            if (aimerTouchRect.height()<AIMER_TOUCH_RECT_IDEAL_SIZE) {
                int deltaHeight = AIMER_TOUCH_RECT_IDEAL_SIZE - aimerTouchRect.height();
                aimerTouchRect.top -= (deltaHeight/2);
                aimerTouchRect.bottom += (deltaHeight/2);
            }
        }

    }

    /**
     * Converts the local touch rect to screen space by adding the aimer's viewable position and
     * scaling by zoom, then tests strictly inside, so a touch exactly on the edge misses.
     */
    public boolean isTouchingArrow(int x, int y) {

        if (vehicle == null) {
            return false;
        }

        // Bring the aimer touch rect into zoomed screen coordinates.
        int xOffset = ClipManager.getViewableX(xPos + vehicle.vehicleType.aimerXOffset);
        int yOffset = ClipManager.getViewableY(yPos + vehicle.vehicleType.aimerYOffset);
                
        int left = (int)( (aimerTouchRect.left + xOffset)*ZoomHUD.zoomFactor );
        int right = (int)( (aimerTouchRect.right + xOffset)*ZoomHUD.zoomFactor );
        int top = (int)( (aimerTouchRect.top + yOffset)*ZoomHUD.zoomFactor );
        int bottom = (int)( (aimerTouchRect.bottom + yOffset)*ZoomHUD.zoomFactor );
        

        return (x > left
                && x < right
                && y > top
                && y < bottom);
    }


    /**
     * Handles touches for a human player when the touch is on the arrow or a drag is under way, so
     * a drag keeps working after the finger leaves the rect. Down starts touching, moves drag the
     * rect and derive angle and power from it, and up rebuilds the arrow, sends the aim when
     * allowed and ends the drag.
     */
    public boolean handleTouch(MotionEvent event) {

        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());
        int touchEvent = event.getAction();

        boolean handled = false;
        
        if ( 
        		type == 1 && 
        		( isTouchingArrow(x, y) || touchState == DRAGGING ) ) {
        	
            handled = true;
                        
            if( touchEvent == MotionEvent.ACTION_DOWN ) {
                touchState = TOUCHING;

                lastX = x;
                lastY = y;
            } else if( touchEvent == MotionEvent.ACTION_MOVE ) {
                if (touchState==TOUCHING) {
                    touchState = DRAGGING;
                }
                if (touchState==DRAGGING && vehicle!=null) {
                    aimerTouchRect.offset(x - lastX, y - lastY);

                    // atan2 of the rect centre gives the angle from the aimer origin; adding 360
                    // and taking the remainder keeps it in 0..359.
                    angle = (IntegerTrig
                            .atan2(aimerTouchRect.centerY(),
                                    aimerTouchRect.centerX()) + 360) % 360;

                    // Angles that wrapped past 360 are unwrapped: with a range of 190..350, a drag
                    // to 10 gives min(370, 350) = 350. Angles below the minimum on the other side
                    // snap to the minimum.
                    if (angle < vehicle.vehicleType.minAngle && angle < 90) {
                        angle = Math.min(angle + 360,
                                vehicle.vehicleType.maxAngle);
                    } else if (angle < vehicle.vehicleType.minAngle
                            && angle > 90) {
                        angle = vehicle.vehicleType.minAngle;
                    }

                    lastX = x;
                    lastY = y;

                    vehicle.updateTurretFrameIndex();

                    // Takes the distance from the base of the arrow and compares it with
                    // the length to rescale the power accordingly.
                    final int minDist = vehicle.vehicleType.minPower
                            / TIP_HEIGHT_DIVIDER;
                    final int maxDist = vehicle.vehicleType.maxPower
                            / TIP_HEIGHT_DIVIDER;

                    // Compute the current distance offset from the center by Angle
                    final int aimerX = (int) Math.round(aimerTouchRect.centerX()
                            + (aimerTouchRect.width() / 2)
                            * Math.cos(Math.toRadians(angle)));
                    final int aimerY = (int) Math.round(aimerTouchRect.centerY()
                            + (aimerTouchRect.height() / 2)
                            * Math.sin(Math.toRadians(angle)));

                    // With power 8000..32000 the distance range is 66..266, the arrow tip heights
                    // at those powers, and the distance is mapped onto the vehicle's power range.
                    final int dist = RSLUtilities.approximateDistance(aimerX, aimerY);

                    power = RSLUtilities.convertRanges(dist, minDist, maxDist,
                            vehicle.vehicleType.minPower,
                            vehicle.vehicleType.maxPower);

                    updateAimerPath(false);

                    if (GameEngine.currentPlayer == this) {
                    }

                    HUDController.infoHUD.setAngleString(angle);
                    HUDController.infoHUD.setPowerString(power);
                }
            } else if ( touchEvent == MotionEvent.ACTION_UP ) {
                if (touchState != TOUCHING && touchState != DRAGGING && touchState == DRAGGING) {
                    vehicle.updateTurretFrameIndex();
                }
                // A full rebuild also recomputes the touch rect from the final arrow.
                updateAimerPath();

                if (type == 1 && RSLMatchUp.get().isNetworkGame()
                        && shouldSendAnglePower()) {
                    // 1 = angle, 2 = power
                    send(1, angle);
                    send(2, power);
                    sendTimer.start();
                }
                touchState = NONE;
                checkTurretUnderObstacle();
            }
        }
        return handled;
    }
    
    /**
     * Centres the name on xPos and lifts it by the font ascent plus the vehicle's name offset.
     */
    public void drawName(Canvas inPen) {

        int x = xPos - nameHalfWidth;
        int y = yPos - NAME_HEIGHT_OFFSET;

        if (vehicle != null) {
            y += vehicle.vehicleType.nameYOffset;
        }
        RSLPen.drawText(inPen, name, x, y, Color.BLACK, textPaint);

    }

    /**
     * Builds two 8-pixel-tall bitmaps as wide as the vehicle, a palette-colored bar and a gray
     * background, with each row darkened by an amount that depends on the row.
     */
    private void createHealthBar() {
        healthBar = Bitmap.createBitmap(vehicle.vehicleType.pixelWidth,
                8, Bitmap.Config.ARGB_8888);
        Canvas healthBarCanvas = new Canvas(healthBar);

        healthBarBg = Bitmap.createBitmap(vehicle.vehicleType.pixelWidth,
                8, Bitmap.Config.ARGB_8888);
        
        Canvas healthBarBgCanvas = new Canvas(healthBarBg);

        for (int i = 0; i < 8; i++) {
            paint.setColor(RSLUtilities.darkenColorByPercentage(Globals.INDICATIVE_PALETTE_COLOR[color], RSLUtilities.convertRangesWithMidpoint(i, 0, 8, 0, 50)));
            healthBarCanvas.drawLine(0, i, healthBar.getWidth(),i, paint);
            
            paint.setColor(RSLUtilities.darkenColorByPercentage(Color.GRAY, RSLUtilities.convertRangesWithMidpoint(i, 0, 8, 0, 50)));
            healthBarBgCanvas.drawLine(0, i, healthBarBg.getWidth(),i, paint);
            
        }
    }
    
    /**
     * Stacks text under the vehicle: the online rank badge, then for admin builds the account
     * name, total and round experience, and money, each one font line lower.
     */
    public void drawBadge(Canvas inCanvas, int inX, int inY) {
        int badgeX = inX - MatchUpUserStats.getBadgeWidth()/2;
        int badgeY = inY + Player.ONLINE_RANK_HEIGHT_OFFSET;
        
        MatchUpUserStats matchUpUserStats = getMatchUpUserStats();
        if (matchUpUserStats!=null)  {
            matchUpUserStats.drawBadge(inCanvas, paint, badgeX, badgeY);        
            badgeY+=matchUpUserStats.getBadgeHeight();
        }
        
        if (RSLProperties.isAdmin()) {
            if (rslUser!=null && rslUser.accountName!=null) {
                int accountNameX = xPos - ScreenConst.NAME_FONT.getWidth(rslUser.accountName)/2;
                RSLPen.drawText(inCanvas, rslUser.accountName, accountNameX, badgeY + ScreenConst.NAME_FONT.getHeight(), Color.BLACK, textPaint);
                badgeY+=ScreenConst.NAME_FONT.getHeight();                
                
                if (matchUpUserStats!=null)  {
                    String expString = matchUpUserStats.getTotalExp() + " (" + matchUpUserStats.getRoundExp() + ")";
                    RSLPen.drawText(inCanvas, expString, xPos - ScreenConst.NAME_FONT.getWidth(expString)/2, badgeY + ScreenConst.NAME_FONT.getHeight(), Color.BLACK, textPaint);
                    badgeY+=ScreenConst.NAME_FONT.getHeight();
                }
            }

            String moneyString = "$" + money;
            RSLPen.drawText(inCanvas, moneyString, xPos - ScreenConst.NAME_FONT.getWidth(moneyString)/2, badgeY + ScreenConst.NAME_FONT.getHeight(), Color.BLACK, textPaint);
            badgeY+=ScreenConst.NAME_FONT.getHeight();                            
            
        }              
    }
    
    /**
     * Draws the background, then the colored bar cropped to hitPoints as a share of maxHitPoints,
     * then a black frame one pixel outside.
     */
    public void drawHealth(Canvas inCanvas, int inX, int inY) {

        int healthX = inX
                - (vehicle.vehicleType.pixelWidth / 2 + vehicle.vehicleType.healthBarXOffset);
        int healthY = inY - vehicle.vehicleType.healthBarYOffset;

        inCanvas.drawBitmap(healthBarBg, healthX, healthY, paint);
        
        RSLPen.drawBitmap(
                inCanvas,
                paint,
                healthBar,
                healthX,
                healthY,
                0,
                0,
                RSLUtilities.convertRanges(hitPoints, 0, maxHitPoints, 0,
                        healthBar.getWidth()), healthBar.getHeight());

        paint.setColor(Color.BLACK);

        RSLPen.drawRect(
                inCanvas,
                paint,
                healthX - 1,
                healthY - 1,
                healthX + healthBarBg.getWidth(),
                healthY + healthBarBg.getHeight());

    }

    /**
     * Counts down once per call; at 0 it picks the next icon (the shop icon before the arsenal is
     * chosen, otherwise the next gun type with ammo) and restarts at 10. The alpha maps the count
     * from 0..10 onto 255..0, so a new icon fades in.
     */
    public void drawThoughtBubble(Canvas inCanvas, int inX, int inY) {
        final int bubbleX = inX
                - (vehicle.vehicleType.pixelWidth / 2 - vehicle.vehicleType.thoughtBubbleXOffset);
        final int bubbleY = inY
                - (vehicle.vehicleType.pixelHeight
                        + vehicle.vehicleType.thoughtBubbleYOffset + Globals.thought_bubble
                        .getHeight());

        inCanvas.drawBitmap(Globals.thought_bubble, bubbleX, bubbleY, paint);

        final int iconX = bubbleX + 8;
        final int iconY = bubbleY + 9;

        thoughtBubbleIconCounter--;

        if (thoughtBubbleIconCounter <= 0) {
            thoughtBubbleIconCounter = Player.THOUGH_BUBBLE_ICON_DELAY;

            if (!hasChosenArsenal) {
                thoughtBubbleIcon = Globals.shopping_icon;
            } else {
                thoughtBubbleIconIndex = RSLUtilities.cycle(
                        thoughtBubbleIconIndex, 0, GunType.gunTypes.length, 1);
                // Skips gun types without ammo; it needs at least one owned type with ammo to
                // stop.
                while (!hasAmmo(thoughtBubbleIconIndex)) {
                    thoughtBubbleIconIndex = RSLUtilities.cycle(
                            thoughtBubbleIconIndex, 0, GunType.gunTypes.length, 1);
                }

                thoughtBubbleIcon = GunType.gunTypes[thoughtBubbleIconIndex].icon;
            }
        }

        paint.setAlpha(RSLUtilities.convertRanges(thoughtBubbleIconCounter, 0,
                Player.THOUGH_BUBBLE_ICON_DELAY, 255, 0));

        inCanvas.drawBitmap(thoughtBubbleIcon, iconX, iconY, paint);

        paint.setAlpha(255);
    }

    /**
     * Runs only from state 0; moving to state 3 first means a second call cannot queue another
     * fire.
     */
    public void scheduleFire() {
        if (GameEngine.gameState == 0) {

            GameEngine.gameState = 3;
            actionEngine.addToSchedule(0,
                    3, selectedGun.type);
        }
    }

    /**
     * Ends aiming and launches the selected gun: state FIRED, game state 3, collision terrain
     * built before the projectile exists, movement stopped, and for an online human the final
     * angle, power and gun sent without the throttle.
     */
    public void fire() {
        dropObject(false);

        RSLExceptionHandler.warning(name + " is firing " + selectedGun.type + " at "
                + angle + "(" + (angle - 270) + "), " + power + "("
                + Globals.convertHorizontalInv(power / 100) + ")" + " from " + "("
                + xPos + ", " + yPos + ")");

        isThinking = false;

        firedThisTurn = true;
        state = FIRED;
        GameEngine.gameState = 3;

        // Build the collision terrain for the shot.
        GameEngine.currentTerrain.buildCollisionTerrain();

        movementEngine.stopMoving();
        RSLDebug.println("SM in P.F");
        if (type == 1 && RSLMatchUp.get().isNetworkGame()) {

            // 1 = angle, 2 = power, 3 = fire
            send(1, angle);
            send(2, power);
            send(3, selectedGun.type);
        }

        // The attributes are set before shootGun so the projectile uses this angle and power.
        selectedGun.setFiringAttributes(angle, power);
        selectedGun.shootGun();

        playerStats.fire(selectedGun, angle, power);
    }

    /**
     * Handles a player timing out. The first two idles (counts 0 and 1) cost IDLE_PENALTY with a
     * toast, a floating pickup and, for a human, an alert; later ones cost nothing. A player
     * without a vehicle gets its last vehicle type; otherwise the turn is force-ended.
     */
    public void goIdle(int numTimesIdle) {
        
        RSLDebug.println("going idle " + name + " " + numTimesIdle);
        if (this == GameEngine.currentPlayer && isHuman()) {
            HUDController.closeGamePlayHUDs(false);
        }
        isThinking = false;
    
        if (numTimesIdle < 2 ) {
            RSLUtilities.addToastMessage(name + " is idle.  Player has been docked $50.", true);
    
        	GameEngine.pickupMoneyVector.addElement(new PickupMoney(this,
                    color, -IDLE_PENALTY));
            adjustMoney(-Player.IDLE_PENALTY);
    
            if (isHuman()) {
                OKAlert.show("You Went Idle...",
                    "You went idle and have been docked $50.");
            }
        }

        if (vehicle == null) {
            chooseVehicle(VehicleType.vehicleTypes[lastVehicleType]);
        } else {
            forceEndTurn();
        }
    }

    /**
     * Needs a vehicle, since the turret frame is refreshed; the arrow and the current player's HUD
     * follow.
     */
    public void setAngle( int inAngle ) {
        angle = inAngle;
        vehicle.updateTurretFrameIndex();
        updateAimerPath();

        if (GameEngine.currentPlayer == this) {
            HUDController.infoHUD.setAngleString(angle);
        }
        
    }
    /**
     * Clamps to the vehicle range: at 345 with a maximum of 350, +10 gives 350.
     */
    public void changeAngle(int inDelta) {
        if (vehicle != null) {
            if (inDelta > 0) {
                setAngle(Math.min(vehicle.vehicleType.maxAngle, angle + inDelta));
            } else {
                setAngle(Math.max(vehicle.vehicleType.minAngle, angle + inDelta));
            }

            checkTurretUnderObstacle();
        }
    }

    /**
     * For a human once all vehicles are deployed, and only when the gun's position is on collision
     * terrain, marks each live, unburnt obstacle whose collision rect contains that point with the
     * obstacle shift paint.
     */
    public void checkTurretUnderObstacle() {
        if (vehicle != null && isHuman() && GameEngine.allVehiclesDeployed) {
            clearObstacleAlpha();

            int turretX = selectedGun.getXPos();
            int turretY = selectedGun.getYPos();

            if (GameEngine.currentTerrain.isCollisionTerrain(turretX, turretY)) {
                for (Obstacle t : GameEngine.obstacleVector) {
                    t.setShiftedPaint(null);
                    if (!t.isBurning() && !t.isDead() && t.collisionRect.contains(turretX,
                            turretY)) {
                        t.setShiftedPaint(ObstacleType.obstacleShift);
                    }
                }
            }
        }
    }

    // set them to no longer transparent
    public void clearObstacleAlpha() {
        for (int i = 0; i < GameEngine.obstacleVector.size(); i++) {
            GameEngine.obstacleVector.get(i).setShiftedPaint(null);
        }
    }

    public void setPower( int inPower ) {
        power = inPower;
        updateAimerPath();
        
        if (GameEngine.currentPlayer == this) {
            HUDController.infoHUD.setPowerString(power);
        }

    }
    /**
     * Does nothing without a vehicle; otherwise clamps to the vehicle's power range.
     */
    public void changePower(int inDelta) {
        if (vehicle != null) {
            if (inDelta > 0) {
                setPower(Math.min(vehicle.vehicleType.maxPower, power + inDelta));                            
            } else {
                setPower(Math.max(vehicle.vehicleType.minPower, power + inDelta));            
            }            
        }
    }

    public String toString() {
        return "Player " + name + " type = "
                + RSLPlayerTypeInfo.typeString[type]
                + (type != 4 ? "" : " " + Player.typeString[computerDifficulty])
                + "(" + xPos + ", " + yPos + ") " + "HitPoints = " + hitPoints
                + " pos = " + position
                + (GameEngine.currentPlayer == this ? " <-- CURRENT PLAYER" : "");
    }

    /**
     * Applies damage only while alive. When this player is the shooter's targeted enemy, the
     * shooter's streak resets; hits and kills from weapons fired this round are credited to the
     * shooter. On death the vehicle is killed, a human's weapon HUD closes, napalm flames out and
     * movement stops. Returns the damage GameObject applied, or 0 if already dead.
     */
    public int damage(int inStrength, Player inShootingPlayer, boolean inWeaponFiredThisRound, int inOriginatingGunType, int inDamageType) { 

        if (inWeaponFiredThisRound &&
                inShootingPlayer != null &&
                this == inShootingPlayer.targetedEnemy) {

            inShootingPlayer.firingEngine.currentStreak = 0;
        }

        final int damageDealt;
        if (!isDead()) {
            damageDealt = super.damage(inStrength, inShootingPlayer, inWeaponFiredThisRound, inOriginatingGunType, inDamageType);
    
            if (inWeaponFiredThisRound && inShootingPlayer != null) {
                inShootingPlayer.playerStats.hit(this, inShootingPlayer, damageDealt, inOriginatingGunType, inShootingPlayer.fogOfWarCounter>0);
            }
            
            if (isDead()) {
                vehicle.kill();
                if (HUDController.weaponHUD.isOpen() && type == 1) {
                    HUDController.weaponHUD.close(true);
                }
    
                if (inWeaponFiredThisRound && inShootingPlayer != null) {
                    inShootingPlayer.playerStats.kill(this, inShootingPlayer, inOriginatingGunType, inDamageType, inShootingPlayer.fogOfWarCounter>0);
                }
    
                for (Napalm n : napalmVector) {
                    n.playFlameOut();
                }
                
                RSLDebug.println("SM in P.d");
                movementEngine.stopMoving();
    
                isThinking = false;
            }
        } else {
            // It was already dead.
            damageDealt = 0;
        }
        
        return damageDealt;
    }

    /**
     * Fire damage from napalm or burning obstacles. On death it also plays sound 1, closes the
     * firing and info HUDs, and credits the kill only when inWeaponFiredThisRound is false, the
     * case damage does not cover.
     */
    public void fireDamage(int inStrength, Player inShootingPlayer, boolean inWeaponFiredThisRound, int inOriginatingGunType, int inDamageType) {
        if (!isDead()) {
            super.fireDamage(inStrength, inShootingPlayer, inWeaponFiredThisRound, inOriginatingGunType, inDamageType);
    
            if (isDead()) {

                vehicle.kill();

                // Play destroy sound
                SoundManager.playSound(1,
                         400);

                isThinking = false;
                
                if (!inWeaponFiredThisRound && inShootingPlayer!=null) {
                    inShootingPlayer.playerStats.kill(this, inShootingPlayer, inOriginatingGunType, inDamageType, inShootingPlayer.fogOfWarCounter>0);
                }
                
                if (HUDController.firingHUD.isOpen()) {
                    HUDController.firingHUD.close(true);
                }
                if (HUDController.infoHUD.isOpen()) {
                    HUDController.infoHUD.close(true);
                }
            }
        }
    }

    boolean isOnFire() {
        return !napalmVector.isEmpty();

    }

    /**
     * Damages once per contact with a burning obstacle; moving off it removes it from the list so
     * a new contact burns again.
     */
    void hitBurningTree() {
        for (Obstacle t : GameEngine.obstacleVector) {
            if (t.isBurning()) {
                if (objectCollision(t)) {
                    if (!touchingObstacleVector.contains(t)) {
                        RSLDebug.println("hitBurningTree " + t);

                        fireDamage(100, t.shooter, false, -1, 2);

                        touchingObstacleVector.add(t);
                    }
                } else {
                    touchingObstacleVector.remove(t);
                }
            }
        }
    }

    /**
     * Skipped while the radio is open. The first live trooper touched is removed from both game
     * lists and counted; a human opens the radio, while a computer gets a random power-up and its
     * move counters reset. Local players stop moving, and only one trooper is taken per call.
     */
    void hitParatrooper() {
        if (!(GameEngine.radio != null && GameEngine.radio.isOpen())) {
            for (int i = 0; i < GameEngine.paratrooperVector.size(); i++) {
                Paratrooper p = GameEngine.paratrooperVector.get(i);
                if (objectCollision(p) && !p.isDead()) {
                    RSLDebug.println(name + " hit trooper at " + p.toString());
                    GameEngine.paratrooperVector.remove(p);
                    GameEngine.objectVector.remove(p);

                    playerStats.paratrooperPickedup();

                    if (type == 1) {

                        GameEngine.radio.show();

                    } else if (type == 4) {

                        RSLDebug.println("NetRand call 42");
                        addPowerUp(
                                GunType.availablePowerUps.get(NetRand.getNetRand(0,
                                        GunType.availablePowerUps.size() - 1)), 1);

                        movementEngine.moveCounter = 0;
                        movementEngine.subMoveCounter = 0;
                    }
                    if (!isNetwork()) {
                        RSLDebug.println("SM in P.hp");
                        movementEngine.stopMoving();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Dead players take no new napalm.
     */
    public void addNapalm(Napalm n) {
        if (!isDead())
            napalmVector.add(n);
    }

    /**
     * inPowerUp is an index into radioPowerUps.
     */
    public void addPowerUp(int inPowerUp, int inQuantity) {
        addPowerUp(GunType.radioPowerUps.get(inPowerUp), inQuantity);
    }
    
    /**
     * Gun power-ups add shots; the others act by their type number, and each one adds a pickup
     * effect.
     */
    public void addPowerUp(ItemType inPowerUp, int inQuantity) {
               
        if (inPowerUp instanceof GunType) {
            addGun(inPowerUp.type, inQuantity);
        } else {
            switch (inPowerUp.type) {
                // Heals half of the maximum, capped: with a maximum of 1000, 800 becomes 1000 and
                // 300 becomes 800.
                case 0: {
                    // Health
                    hitPoints = Math.min(hitPoints + maxHitPoints / 2,
                            maxHitPoints);
                    break;
                }
    
                case 1: {
                    // Fuel
                    fuel = vehicle.vehicleType.maxFuel;
    
                    break;
                }
    
                // Raises the cap and heals by the same 500.
                case 2:
                    // Max health
                    maxHitPoints += 500;
                    hitPoints += 500;
    
                    break;
    
                // Because startTurn decrements first, a 1 is used up at the next turn start
                // without randomizing aim.
                case 3:
                    // Fog of war
                    fogOfWarCounter = 1;
                    break;
    
                case 4:
                    // Spilt fuel
                    fuel = 0;
                    spiltLastTurn = true;
                    break;
    
                case 5:
                    // Sabotage
                    GameEngine.gameState = 17;
                    break;
    
                default:
                    break;
    
            }
        }
        
        GameEngine.pickupPowerUpVector.addElement(new PickupPowerUp(this, color,
                inPowerUp, inQuantity));
    }

    /**
     * True while a sabotage explosion is still animating; clears it once it finishes.
     */
    public boolean processSabotage() {

        if (sabotageExplosion == null) {
            return false;
        }

        if (!sabotageExplosion.update()) {
            sabotageExplosion = null;

            return false;
        }

        return true;
    }

    // This is for when we don't currently have access to the shot
    // that was taken.
    public void fakeDamage(int damageAmount, int x, int y) {
        GameEngine.currentPlayer.firingEngine.checkFakeDamage(this, damageAmount, x, y);
    }

    /**
     * Packs two ints into 8 bytes; a fire action (3) goes out as event type 6, angle and power as
     * type 0. Sending also resets the idle count, and IO errors are logged, not thrown.
     */
    public void send(int actionType, int actionValue) {
        try {

            sendByteStream.reset();
            sendDataStream.writeInt(actionType);
            sendDataStream.writeInt(actionValue);
            
            int eventType = actionType == 3 ? 6 : 0;
                        
            GamePlayEvent event = new GamePlayEvent(eventType,
                    sendByteStream.toByteArray());
            RSLMatchUp matchUp = RSLMatchUp.get();
            matchUp.resetTimesIdleCount();
            matchUp.sendPlay(event);
        } catch (IOException e) {
        	RSLDebug.printStackTrace(e);
            
        	RSLExceptionHandler.warning("Error sending! " + e);
        }
    }
    
    /**
     * For an online human, unless processIdleEventIfNext returns true, seeds the match's random
     * stream with the current time and sends that seed with the game checksum as 16 bytes in event
     * type 3.
     */
    public void sendTurnSeed() {
        RSLDebug.println("Send Turn Seed");
        if (isHuman() && 
                GameEngine.matchUp.isNetworkGame() 
                && !actionEngine.processIdleEventIfNext()) {
            try {
                long seed = System.currentTimeMillis();
                long checksum = GameEngine.getCheckSum();
                
                RSLDebug.println("Seeding and sending " + seed + " checksum " + checksum);
                
                // The local seed is set before sending, so this device draws from the same seed it
                // sends.
                GameEngine.matchUp.getCurrentMatch().setNewRandSeed(seed);                
                
                sendByteStream.reset();
                sendDataStream.writeLong(seed);
                sendDataStream.writeLong(checksum);
                
    
                final int eventType = 3;
                final GamePlayEvent event = new GamePlayEvent(eventType,
                        sendByteStream.toByteArray());
                final RSLMatchUp matchUp = RSLMatchUp.get();
                matchUp.sendPlay(event);
            } catch (IOException e) {
            	RSLDebug.printStackTrace(e);
                
            	RSLExceptionHandler.warning("Error sending! " + e);
            }
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int inColor) {
        color = inColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int inType) {
        type = inType;
    }

    public int getCompDifficulty() {
        return computerDifficulty;
    }

    public void setCompDifficulty(int inDiff) {
        computerDifficulty = inDiff;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int inPosition) {
        position = inPosition;
    }

    public void addActionEvent(ActionEvent inActionEvent) {
        RSLDebug.println("addActionEvent for player " + name + " " + inActionEvent);
        actionEvents.add(inActionEvent);
    }

    public int numActionEvents() {
        return actionEvents.size();
    }

    public ActionEvent popActionEvent() {
        if (actionEvents.size() == 0) {
            return null;
        } else {
            ActionEvent actionEvent = actionEvents.remove(0);
            RSLDebug.println("Popping event " + actionEvent);
            return actionEvent;
        }

    }

    public ActionEvent peekActionEvent() {
        if (actionEvents.size() == 0) {
            return null;
        } else {
            ActionEvent actionEvent = actionEvents.get(0);
            RSLDebug.println("Popping event " + actionEvent);
            return actionEvent;
        }
    }

    /**
     * Busy while an action runs, events are queued locally, or, in a network game, the user id
     * still holds events.
     */
    public boolean isProcessingEvents() {
        return actionEngine.currentAction != null || actionEvents.size() > 0 || (GameEngine.matchUp.isNetworkGame() && rslUserId.numEvents() > 0);
    }

    public RSLPlayerStats getPlayerStats() {
        return playerStats;
    }
    
    /**
     * Holding a button cancels the idle timer; processBehavior then applies the delta every frame
     * until stopPower.
     */
    public void startPower(int inDelta) {
        RSLMatchUp.get().cancelIdleTimer();
        powerDelta = inDelta;
    }

    /**
     * Releasing the button sends the final power over the network if the throttle allows.
     */
    public void stopPower() {
        powerDelta = 0;

        if (type == 1 && RSLMatchUp.get().isNetworkGame()
                && shouldSendAnglePower()) {
            send(2, power);
            sendTimer.start();
        }
    }

    public void startAngle(int inDelta) {
        RSLMatchUp.get().cancelIdleTimer();
        angleDelta = inDelta;
    }

    public void stopAngle() {
        angleDelta = 0;

        if (type == 1 && RSLMatchUp.get().isNetworkGame()
                && shouldSendAnglePower()) {
            send(1, angle);
            sendTimer.start();
        }
    }

    /**
     * Splits the usable width, the terrain minus one tank width at each edge, into chunks: 0.143
     * of it for four players with a one-chunk gap between zones, and 0.2 for three. Example:
     * bounds 0..1000 and a 50-wide tank give four-player zones 50..178, 307..435, 563..692 and
     * 821..950.
     */
    public static void createStartZones() {

        float chunk = 0.143f*(Terrain.TERRAIN_BOUNDS.width()-VehicleStandardTank.BODY_CLIP.width()*2);

        startZones[0][0] = Terrain.TERRAIN_BOUNDS.left+VehicleStandardTank.BODY_CLIP.width();
        startZones[0][1] = (int) (startZones[0][0] + chunk);

        startZones[3][1] = Terrain.TERRAIN_BOUNDS.right-VehicleStandardTank.BODY_CLIP.width();
        startZones[3][0] = (int) (startZones[3][1] - chunk);

        startZones[1][0] = (int) (startZones[0][0] + 2 * chunk);
        startZones[1][1] = (int) (startZones[1][0] + chunk);

        startZones[2][1] = (int) (startZones[3][1] - 2 * chunk);
        startZones[2][0] = (int) (startZones[2][1] - chunk);

        chunk = 0.2f*(Terrain.TERRAIN_BOUNDS.width()-VehicleStandardTank.BODY_CLIP.width()*2);

        startZones3Player[0][0] = Terrain.TERRAIN_BOUNDS.left+VehicleStandardTank.BODY_CLIP.width();
        startZones3Player[0][1] = (int) (startZones3Player[0][0] + chunk);

        startZones3Player[3][1] = Terrain.TERRAIN_BOUNDS.right-VehicleStandardTank.BODY_CLIP.width();
        startZones3Player[3][0] = (int) (startZones3Player[3][1] - chunk);

        // Three-player rows 1 and 2 share the centre zone; with the example above that is
        // 410..590, with row 0 at 50..230 and row 3 at 770..950.
        startZones3Player[1][0] = startZones3Player[2][0] = (int) (startZones3Player[0][0] + 2 * chunk);
        startZones3Player[1][1] = startZones3Player[2][1] = (int) (startZones3Player[1][0] + chunk);

    }

    /**
     * No collision mask while dead or before a vehicle exists.
     */
    @Override
    public AnimationBase getCollisionAnimation() {
        return (isDead() || vehicle == null) ? null : maskAnimation;
    }

    /**
     * Field order must match readObject exactly. The vehicle type is written as -1 when there is
     * none, followed by the last type, whether the crate is gone, the queued actions, the touched
     * obstacle positions, napalm and each gun's type and ammo.
     */
    @Override
    public void writeObject(DataOutputStream inBuf) throws IOException {
        RSLDebug.println("\nWriting " + rslUserId + " hit points " + hitPoints);

        inBuf.writeInt(xPos);
        inBuf.writeInt(yPos);
        inBuf.writeInt(hitPoints);
        inBuf.writeInt(maxHitPoints);
        inBuf.writeByte(color);
        inBuf.writeByte(type);
        inBuf.writeUTF(name);
        RSLSerializationUtils.writeObject(inBuf, rslUser);
        
        rslUserId.writeObject(inBuf);
        
        playerStats.writeObject(inBuf);
        
        inBuf.writeInt(position);
        inBuf.writeInt(fogOfWarCounter);
        inBuf.writeInt(angle);
        inBuf.writeInt(power);
        inBuf.writeInt(fuel);
        inBuf.writeBoolean(spiltLastTurn);
        inBuf.writeBoolean(hasChosenArsenal);
        
        inBuf.writeInt(money);
        
        // Write vehicle type numbers
        inBuf.writeInt(vehicle == null ? -1 : vehicle.vehicleType.type);
        inBuf.writeInt(lastVehicleType);
        inBuf.writeBoolean(crateAnimation == null);

        RSLSerializationUtils.writeCollection(inBuf, actionEvents);

        inBuf.writeInt(touchingObstacleVector.size());
        for (Obstacle t : touchingObstacleVector) {
            inBuf.writeInt(t.xPos);
            inBuf.writeInt(t.yPos);
        }

        RSLSerializationUtils.writeCollection(inBuf, napalmVector);

        // Write Guns
        Collection<Gun> gunsCollection = guns.values();
        // Map order is not fixed, but each entry carries its type, so readObject does not depend
        // on it.
        inBuf.writeInt(gunsCollection.size());
        for (Gun g : gunsCollection) {
            inBuf.writeInt(g.type);
            inBuf.writeInt(g.ammoCount);
        }
    }

    /**
     * Rebuilds a player sent by another device. Saved aim, fuel, hit points and fog values are
     * held in locals because init, chooseVehicle and reset overwrite them, and are applied near
     * the end. Out-of-range indices throw IOException through checkIndex before they are used.
     */
    @Override
    public void readObject(DataInputStream inBuf) throws IOException {
        reset();
        setPos(inBuf.readInt(), inBuf.readInt());

        int hitPointsRead = inBuf.readInt();
        hitPoints = hitPointsRead;
        
        final int maxHitPointsRead = inBuf.readInt();
        color = inBuf.readByte();
        checkIndex(color, Globals.COLOR_PALETTE_MATRIX.length);
        type = inBuf.readByte();
        
        // A human player on the sending side is a network player here.
        if (type == 1) {
            type = 2;            
        }
        

        setName(inBuf.readUTF());

        rslUser = (RSLUser) RSLSerializationUtils.readObject(inBuf, RSLUser.class);

        rslUserId = RSLUserId.get(inBuf.readUTF(), inBuf.readInt());
        RSLDebug.println("\nReading " + rslUserId + " hit points " + hitPoints);

        // A new stats object, so nothing from an earlier match is carried over.
        playerStats = new PlayerStats(this);
        playerStats.readObject(inBuf);
        
        position = inBuf.readInt();

        int fogOfWarCounterRead = inBuf.readInt();
        int angleRead = inBuf.readInt();
        int powerRead = inBuf.readInt();
        int fuelRead = inBuf.readInt();
        boolean spiltLastTurnRead = inBuf.readBoolean();
        hasChosenArsenal = inBuf.readBoolean();
        
        setMoney(inBuf.readInt());

        int vehicleType = inBuf.readInt();
        if (vehicleType != -1) {
            checkIndex(vehicleType, VehicleType.vehicleTypes.length);
        }
        lastVehicleType = inBuf.readInt();
        checkIndex(lastVehicleType, VehicleType.vehicleTypes.length);

        boolean crateAnimationIsNull = inBuf.readBoolean();

        RSLSerializationUtils.readCollection(inBuf, actionEvents, ActionEvent.class);

        // Obstacles are rebuilt as position-only placeholders; onFinishJoiningGame swaps them for
        // the game's real obstacles.
        final ArrayList<Obstacle> touchingObstacleRead = new ArrayList<Obstacle>();
        for (int i = 0, size = inBuf.readInt(); i < size; i++) {
            Obstacle t = new Obstacle();
            t.xPos = inBuf.readInt();
            t.yPos = inBuf.readInt();
            touchingObstacleRead.add(t);
        }

        // Replaces the engines and leaves only gun 0 before the vehicle and guns are restored.
        init();

        if (vehicleType != -1) {
            chooseVehicle(VehicleType.vehicleTypes[vehicleType]);
            // The crate that chooseVehicle set up is dropped if it had finished on the sender;
            // otherwise it is played.
            if (crateAnimationIsNull) {
                crateAnimation = null;
            } else {
                crateAnimation.play();
            }
        }

        RSLSerializationUtils.readCollection(inBuf, napalmVector, Napalm.class);
        for (int i = 0; i < napalmVector.size(); i++) {
            final Napalm n = napalmVector.get(i);
            // Napalm with no rounds left is dropped; the rest is reattached to this player.
            if (n.burnRounds > 0) {
                n.restoreOwner(this);
            } else {
                napalmVector.remove(i--);
            }
        }


        // setAngle needs a vehicle, so aim is restored only when one exists.
        if (vehicle != null) {
            setAngle(angleRead);
            setPower(powerRead);
        }
        fuel = fuelRead;
        hitPoints = hitPointsRead;
        maxHitPoints = maxHitPointsRead;
        fogOfWarCounter = fogOfWarCounterRead;
        spiltLastTurn = spiltLastTurnRead;
        touchingObstacleVector = touchingObstacleRead;

        // Read Guns
        for (int i = 0, numGuns = inBuf.readInt(); i < numGuns; i++) {
            final int gunType = inBuf.readInt();
            checkIndex(gunType, GunType.gunTypes.length);
            // Gun 0 already exists from init, so its stored count goes through addShots; other
            // types are created with at most 9 shots.
            addGun(gunType, inBuf.readInt());
        }
        selectGun(0);

        // The restored position may already touch a trooper.
        hitParatrooper();

    }

    /**
     * Range check for indices read from the stream: -1 or length both throw.
     */
    private static void checkIndex(int index, int length) throws IOException {
        if (index < 0 || index >= length) {
            throw new IOException("Index out of range: " + index);
        }
    }

    public void onFinishJoiningGame() {
        // Swap the placeholder obstacles read from the stream for the game's own obstacles.
        ArrayList<Obstacle> oldObstacleVector = touchingObstacleVector;
        touchingObstacleVector = new ArrayList<Obstacle>();

        for (Obstacle t : oldObstacleVector) {

            for (Obstacle obstacleFromGameEngine : GameEngine.obstacleVector) {
                // compareTo returning 0 marks the same obstacle; placeholders with no match are
                // dropped.
                if (obstacleFromGameEngine.compareTo(t) == 0) {
                    RSLDebug.println("Adding tree " + obstacleFromGameEngine);
                    touchingObstacleVector.add(obstacleFromGameEngine);
                    break;
                }
            }
        }

        dropObject(false);

        if (vehicle != null) {
            vehicle.updateTurretFrameIndex();
            updateAimerPath();
        }
    }

    public void onUnpauseWaitingForJoiners() {
        RSLDebug.println("onUnpauseWaitingForJoiners ");
    }

    
    public boolean isNetwork() {
        return type == 2;
    }
    public boolean isHuman() {
        return type == 1;
    }
    public boolean isComputer() {
        return type == 4;
    }
    

    /**
     * Allows a send when none has gone out yet or AIM_THROTTLE_TIME has passed since sendTimer
     * started.
     */
    public boolean shouldSendAnglePower() {
        return !sendTimer.isRunning()
                || sendTimer.getElapsedTime() >= AIM_THROTTLE_TIME;
    }
    
    /**
     * Sends this player's online stats to the match-up; nothing is sent without stats. With
     * inUpdateChecksum the stats checksum is incremented; on the production server the new value
     * is also stored in the cumulative stats, scores are posted and settings saved, while
     * elsewhere the stored checksum becomes -1.
     */
    public void sendExtendedData(boolean inUpdateChecksum) {
        try {
            sendByteStream.reset();
    
            MatchUpUserStats stats = getMatchUpUserStats();
    
            if (stats != null) {
                RSLDebug.println("Send user data");
    
                if (inUpdateChecksum) {
                    stats.checksum++;
                    
                    if (RSLProperties.isProductionServer()) {
                        Settings.cumulativeStats.lastWrittenChecksum = stats.checksum;
                        RSLDebug.println("reporting stats to server...");                        
                        RSLDebug.println("CumulativeStats\n" + Settings.cumulativeStats);
                        RSLDebug
                                .println("Milestone = "
                                        + Integer
                                                .toHexString(stats.milestoneBitField));
    
                        HighScoresPost.sendScores(rslUser, Settings.cumulativeStats);
                        ArmoredStrike.settings.saveSettings();

                    } else {
                        Settings.cumulativeStats.lastWrittenChecksum = -1;
                    }
    
                }
    
                stats.writeObject(sendDataStream);
                RSLMatchUp.get().sendExtendedData(sendByteStream.toByteArray());
            }
        } catch (IOException e) {
        	RSLDebug.printStackTrace(e);
        }
    }



    /**
     * Ends the turn without a shot: state FIRED and game state 6, which isTurnOver tests, with
     * input blocked.
     */
    public void forceEndTurn() {
        RSLDebug.println("forceEndTurn");
        state = FIRED;
        GameEngine.gameState = 6;
        blockingInput = true;
    }

    public boolean isTurnOver() {
        return GameEngine.gameState == 6;
    }

    /**
     * Creates the vehicle, records its type, sets collision and bitmaps, builds the health bar and
     * resets aim and fuel for it. Once a terrain exists, the crate drop starts and the player
     * falls to the ground.
     */
    public void chooseVehicle(VehicleType vehicleType) {
        vehicle = VehicleType.createVehicle(vehicleType);
        RSLDebug.println(name + " chose " + vehicle.getClass().getSimpleName());
        lastVehicleType = vehicleType.type;
        hasChosenVehicle = true;
        hitPointsLastTurn = vehicle.vehicleType.maxHitPoints;
        setupCollisionRect(vehicle.vehicleType.collisionRect);

        vehicle.vehicleType.loadBitmaps();
        vehicle.init(this);
        vehicle.updateTurretFrameIndex();
        createHealthBar();
        reset();

        if (GameEngine.currentTerrain != null) {
            crateAnimation.play();

            dropObject(false);
        }
        
        playerStats.chooseVehicle(vehicleType);

    }
    
    /**
     * Falls back to the first vehicle type's offset when no vehicle is chosen.
     */
    public int getClipYOffset() {
        return vehicle!=null?vehicle.vehicleType.clipYOffset:VehicleType.vehicleTypes[0].clipYOffset;
    }
    
    public int getHealthBarXOffset() {
        return vehicle==null?0:vehicle.vehicleType.healthBarXOffset;
    }
    
    public int getHealthBarYOffset() {
        return vehicle==null?VehicleStandardTank.HEALTH_BAR_Y_OFFSET:vehicle.vehicleType.healthBarYOffset;
    }

    /**
     * Deployed means the vehicle exists and its crate drop has finished.
     */
    public boolean isDeployed() {
        return crateAnimation==null && vehicle!=null;
    }

    public void removedFromNetGame() {
    	rslUser = null;        
    }

    /**
     * Starts easing: with angle 300 and destination 330, the offset of 30 shrinks each frame in
     * processBehavior until the angle reaches 330.
     */
    public void animateToAngle(int destinationValue) {
        angleOffset = destinationValue-angle;
        angleDestination = destinationValue;
    }
    
    public void animateToPower(int destinationValue) {
        powerOffset = destinationValue-power;
        powerDestination = destinationValue;
    }
    
    public boolean isAnimatingAimer() {
        return angleOffset != 0 || powerOffset != 0;
    }

    // Obfuscated checksum of a money value.
    public static int getChecksumMoney(int inMoney) {
        // Bitwise NOT of the difference from a fixed constant; setMoney stores it beside money,
        // and update and newRound compare against it.
        return ~(inMoney-852911007);
    }
    
    public boolean isMoving() {
        return movementEngine.moving != 0;
    }
}
