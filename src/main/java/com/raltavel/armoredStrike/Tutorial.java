/*
 * Runs a scripted, self-playing tutorial match. The constructor resets the game under the app lock
 * and sets up a two-player, one-round match. start() then queues one RSLTutorialEvent per id
 * constant, each pairing an actuator with a caption whose stems point at HUD elements, and begins
 * the queue. The manager calls back into this object: eventActivated performs a step's scripted
 * action, such as choosing a vehicle, buying a weapon or scheduling aim, fire, drive or map pans,
 * and eventUpdated polls game state and calls nextEvent() once that step's condition holds. The
 * firingComplete flag is set from outside through firingComplete() and is consumed by the two
 * firing steps.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.Caption;
import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLActuator;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.RSLTutorialEvent;
import com.raltavel.RSL.RSLTutorialManager;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpSettings;

/**
 * 
 * The Tutorial class handles the execution of all tutorial events
 *   
 *
 */
public class Tutorial implements RSLTutorialManager.TutorialEventListener{
	
	/**
	 * Event ids run from 0 to 26, and start() adds exactly one event for each id in this same
	 * ascending order, so an id is also that step's position in the script; both callbacks switch
	 * on it.
	 */
	public static final int VEHICLE_MOVE = 0;
	public static final int VEHICLE_INTRO = 1;	
	public static final int VEHICLE_CHOOSE = 2;
	public static final int VEHICLE_STATS = 3;
	public static final int VEHICLE_DONE = 4;
	
	public static final int ARSENAL_MOVE = 5;
	public static final int ARSENAL_CHOOSE = 6;
	public static final int ARSENAL_BUY = 7;
	public static final int ARSENAL_DONE = 8;
	
	public static final int INFO_HUD_SHOWN = 9;
	
	public static final int AIMER_ARROW_MOVE = 10;	
	public static final int ANGLE_BUTTONS_PRESS = 11;
	public static final int POWER_BUTTONS_PRESS = 12;
	public static final int FIRE_BUTTON_PRESS = 13;   
	public static final int WEAPON_SELECTOR_OPEN = 14;
	public static final int WEAPON_SELECTOR_MOVE = 15;
	public static final int WEAPON_SELECTOR_PRESS = 16;	
	public static final int AIMER_ADJUST_AND_SECOND_SHOT = 17;
	
	public static final int PARATROOPER_INFO = 18;
	public static final int MOVE_TANK = 19;
	public static final int PARATROOPER_DIALOG = 20;
	public static final int PARATROOPER_PRESS = 21;
	public static final int SCROLL_MAP = 22;
	public static final int ZOOM_MAP = 23;
	public static final int WIND_SHOWN = 24;
	public static final int MONEY_SHOWN = 25;
	public static final int TUTORIAL_OVER = 26;
	
	/**
	 * Number of update ticks the scripted zoom sweep takes in ZOOM_MAP before that step advances.
	 */
	private static final int MAX_ZOOM_COUNTER = 45;
	
	/**
	 * Created with this object as its listener, so the eventStarted, eventUpdated and
	 * eventActivated callbacks below are driven by it.
	 */
	public RSLTutorialManager tutorialManager;
	
	Caption weaponHUDCaption;
	
	/**
	 * Item index in the vehicle selector that VEHICLE_INTRO selects and that the VEHICLE_CHOOSE
	 * caption's stem is computed from.
	 */
	int DESIRED_VEHICLE = 2;
	/**
	 * Index into GunType.gunTypes, used for the arsenal scroll target, the arsenal selection, the
	 * weapon selector choice and the extra ammo added in WEAPON_SELECTOR_PRESS.
	 */
	int DESIRED_WEAPON = 7;
	
	/**
	 * Set true in this class only by firingComplete(); FIRE_BUTTON_PRESS and
	 * AIMER_ADJUST_AND_SECOND_SHOT clear it on activation and again before advancing, so a
	 * completion is only counted after that step's own shot was scheduled.
	 */
	private boolean firingComplete = false;
	
	/**
	 * Signed pixel step of the automatic selector scroll. It starts positive, so the offset is
	 * first adjusted by -20 per update, and its sign flips whenever the sweep reaches an end.
	 */
	int trackballDir = 20;
	
	/**
	 * Counts ZOOM_MAP updates from zero up to MAX_ZOOM_COUNTER; it is set to zero only here in the
	 * constructor.
	 */
	private int zoomCounter;
	
	public Tutorial() {
		String rslStr = "End game from Tutorial";
		// The reset, the player setup and the match settings all happen while holding
		// RSLMainApp.lock, so other code synchronizing on that lock sees them as one change.
		synchronized(RSLMainApp.lock){
			RSLExceptionHandler.warning(rslStr);		
			GameEngine.endGame();
			// Two players with indices 0 and 1, each named by the settings' default name for its
			// index; player 1's vehicle is chosen later, when VEHICLE_MOVE activates.
			GameEngine.playerVector.add(new Player(0, 1, 0, ((RSLMatchUpSettings)RSLMainApp.settings).getDefaultNameForIndex(0), null, 0, null));
			GameEngine.playerVector.add(new Player(1, 1, 0, ((RSLMatchUpSettings)RSLMainApp.settings).getDefaultNameForIndex(1), null, 1, null));
			
			Terrain.terrainSetting = 1;
			Terrain.windSetting = 1;
			Terrain.useTerrainDamage = true;
			
			GameEngine.totalRounds = 1;
			// The manager is created only after the game state is reset; it stays empty until
			// start() fills it.
			tutorialManager = new RSLTutorialManager(this);
			
			zoomCounter = 0;
										
			// Starts with the zoom bar marked as not touched; ZOOM_MAP clears this again when its
			// sweep ends.
			ZoomHUD.isTouching = false;
		}
		
	}
	
	/**
	 * Reads HUDController's vehicle, arsenal, info, firing and weapon HUD bounds to place caption
	 * stems, so those HUDs must exist and be laid out before this runs. It must also follow the
	 * constructor, which creates tutorialManager. Events are added in ascending id order and the
	 * queue is started at the end.
	 */
	public void start(){
		RSLFont font = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 14);
		// The whole screen is the tap area of the caption steps; nothing else sets these bounds.
		ScreenConst.SCREEN_BOUNDS = new android.graphics.Rect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
		// One full-screen touch actuator is shared by every caption event, while the 50 duration
		// timer is used only by the caption-less PARATROOPER_PRESS event.
		RSLActuator screenActuator = RSLActuator.createTouchScreen(ScreenConst.SCREEN_BOUNDS, 1);
		RSLActuator timer = RSLActuator.createDuration(50);
		Caption caption;
		
		// Each step follows the same pattern: a Caption with text from the tutorial string
		// resource, a screen position, optionally one or more stems whose end points come from a
		// HUD's bounds, and then an event pairing the caption with the shared actuator and its id.
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "To begin the game you will choose your vehicle. You can scroll through your options by dragging your finger along the selector, or by moving up and down with your trackball/d-pad."));
		// The five vehicle captions are centred at three quarters of the screen width and half the
		// height; from ARSENAL_MOVE on, captions are centred at half the width.
		caption.setPosition(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// The stem ends at the right edge of the vehicle HUD, halfway down it. For example, bounds
		// with left 0, top 40, width 120 and height 300 give the point (120, 190).
		caption.addStem(
				HUDController.vehicleHUD.HUD_BOUNDS.left + HUDController.vehicleHUD.HUD_BOUNDS.width(), 
				HUDController.vehicleHUD.HUD_BOUNDS.top + HUDController.vehicleHUD.HUD_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, VEHICLE_MOVE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "When you first play, only one vehicle will be available, but more can be unlocked by earning experience by killing or damaging other players, trees and paratroopers during online play. "));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Aims at item 0: the HUD origin plus the content clip offset, plus the width and half the
		// height of item 0's touch rect.
		caption.addStem(
				HUDController.vehicleHUD.HUD_BOUNDS.left + HUDController.vehicleHUD.contentClip.left + HUDController.vehicleHUD.itemTouchRects[0].width(), 
				HUDController.vehicleHUD.HUD_BOUNDS.top + HUDController.vehicleHUD.contentClip.top + HUDController.vehicleHUD.itemTouchRects[0].height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, VEHICLE_INTRO));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "To view the information about a particular vehicle, simply touch its icon and you will be shown how much is experience is required to unlock it, or the vehicle's stats if it is already unlocked."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Same construction for the DESIRED_VEHICLE item, except y also adds that item's touch
		// rect top, so the stem follows the item's place in the list.
		caption.addStem(
				HUDController.vehicleHUD.HUD_BOUNDS.left + HUDController.vehicleHUD.contentClip.left + HUDController.vehicleHUD.itemTouchRects[DESIRED_VEHICLE].width(), 
				HUDController.vehicleHUD.HUD_BOUNDS.top + HUDController.vehicleHUD.contentClip.top + HUDController.vehicleHUD.itemTouchRects[DESIRED_VEHICLE].getTouchRect().top+ HUDController.vehicleHUD.itemTouchRects[DESIRED_VEHICLE].height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, VEHICLE_CHOOSE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Each vehicle has different strengths and weaknesses so it's a good idea to pay attention to the your starting location, terrain and weather conditions when making your selection."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Aims at the right middle of the blurb area, whose bounds are offsets from the vehicle
		// HUD origin.
		caption.addStem(
				HUDController.vehicleHUD.HUD_BOUNDS.left + HUDController.vehicleHUD.BLURB_BOUNDS.left + HUDController.vehicleHUD.BLURB_BOUNDS.width(), 
				HUDController.vehicleHUD.HUD_BOUNDS.top + HUDController.vehicleHUD.BLURB_BOUNDS.top + HUDController.vehicleHUD.BLURB_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, VEHICLE_STATS));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "For now lets choose the 'Valkyrie' and press the 'Done' button to select it."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH * 3 / 4, RSLMainApp.SCREEN_HEIGHT / 2);
		// Aims at the right middle of button 0's touch rect in the vehicle HUD.
		caption.addStem(
				HUDController.vehicleHUD.HUD_BOUNDS.left + HUDController.vehicleHUD.buttonTouchRects[0].getTouchRect().left + HUDController.vehicleHUD.buttonTouchRects[0].getTouchRect().width(), 
				HUDController.vehicleHUD.HUD_BOUNDS.top + HUDController.vehicleHUD.buttonTouchRects[0].getTouchRect().top + HUDController.vehicleHUD.buttonTouchRects[0].getTouchRect().height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, VEHICLE_DONE));
		
		// The middle argument scales with screen width here and in PARATROOPER_DIALOG, whereas
		// every other caption passes 200; this caption has no stem.
		caption = new Caption(
				0,
				RSLMainApp.SCREEN_WIDTH * 3 / 4,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Next you will be given the opportunity to purchase weapons. You can scroll through your options by dragging your finger across the selector, or by moving left and right with your trackball/d-pad."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ARSENAL_MOVE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "To view a weapon's information, simply touch its icon. For this tutorial, we'll choose the 'Eruption Mortar'."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Arsenal stem x values start from HUD_BOUNDS.right rather than left and then add the
		// inner offsets.
		caption.addStem(
				HUDController.arsenalHUD.HUD_BOUNDS.right + HUDController.arsenalHUD.contentClip.left + HUDController.arsenalHUD.itemTouchRects[0].width(), 
				HUDController.arsenalHUD.HUD_BOUNDS.top + HUDController.arsenalHUD.contentClip.top + HUDController.arsenalHUD.itemTouchRects[0].height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ARSENAL_CHOOSE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Let's buy this weapon by pressing the 'Buy' button."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Aims at the top centre of arsenal button 0: x adds half the touch rect's width, and y
		// uses its top.
		caption.addStem(
				HUDController.arsenalHUD.HUD_BOUNDS.right + HUDController.arsenalHUD.buttonTouchRects[0].getTouchRect().left + HUDController.arsenalHUD.buttonTouchRects[0].getTouchRect().width() / 2, 
				HUDController.arsenalHUD.HUD_BOUNDS.top + HUDController.arsenalHUD.buttonTouchRects[0].getTouchRect().top);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ARSENAL_BUY));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "You can continue shopping, but for this tutorial we'll finish up by pressing the 'Done' button."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// The same top-centre construction for arsenal button 2.
		caption.addStem(
				HUDController.arsenalHUD.HUD_BOUNDS.right + HUDController.arsenalHUD.buttonTouchRects[2].getTouchRect().left + HUDController.arsenalHUD.buttonTouchRects[2].getTouchRect().width() / 2, 
				HUDController.arsenalHUD.HUD_BOUNDS.top + HUDController.arsenalHUD.buttonTouchRects[2].getTouchRect().top);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ARSENAL_DONE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Now you will see your control displays - these provide you with all the information you need to crush your enemy."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// This caption carries two stems, one ending near the info HUD and one near the firing
		// HUD.
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.HUD_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.HUD_BOUNDS.height());
		caption.addStem(
				HUDController.firingHUD.HUD_BOUNDS.right + HUDController.firingHUD.HUD_BOUNDS.width(), 
				HUDController.firingHUD.HUD_BOUNDS.bottom + HUDController.firingHUD.HUD_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, INFO_HUD_SHOWN));
		
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "The arrow projecting from your tank indicates how your shot is being aimed. To adjust the aim, touch and drag the tip of the arrow so that it points in the desired direction. The longer the arrow, the further your shot will go."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, AIMER_ARROW_MOVE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "You might find it helpful to fine tune the angle of your shot by touching the buttons on either side of the 'Angle' display. This can also be done by moving left and right using the trackball/d-pad."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// The angle, power, fuel, wind and money stems all take the horizontal centre of a meter's
		// bounds, with y set to the info HUD bottom plus that meter's bottom.
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.INFO_METER_ANGLE_METER_BOUNDS.left + HUDController.infoHUD.INFO_METER_ANGLE_METER_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.INFO_METER_ANGLE_METER_BOUNDS.bottom);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ANGLE_BUTTONS_PRESS));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "To fine tune the power, simply touch the buttons on either side of the 'Power' display, or by moving up and down using the trackball/dpad."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.INFO_METER_POWER_METER_BOUNDS.left + HUDController.infoHUD.INFO_METER_POWER_METER_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.INFO_METER_POWER_METER_BOUNDS.bottom);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, POWER_BUTTONS_PRESS));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "When you are ready to shoot, press the 'Fire!' button."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// The x value is the firing HUD's right plus FIRE_BOUNDS.right; the y value is the
		// vertical middle of FIRE_BOUNDS, offset from the HUD bottom.
		caption.addStem(
				HUDController.firingHUD.HUD_BOUNDS.right + HUDController.firingHUD.FIRE_BOUNDS.right, 
				HUDController.firingHUD.HUD_BOUNDS.bottom + HUDController.firingHUD.FIRE_BOUNDS.top + HUDController.firingHUD.FIRE_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, FIRE_BUTTON_PRESS));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Good shot! But that weapon was boring, let's try something more fun. Remember the arsenal you picked at the start of the game? Let's find out how to use your available weapons. To open the weapon selector, touch the weapon icon."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		caption.addStem(
				HUDController.firingHUD.HUD_BOUNDS.right + HUDController.firingHUD.WEAPON_BOUNDS.right, 
				HUDController.firingHUD.HUD_BOUNDS.bottom + HUDController.firingHUD.WEAPON_BOUNDS.top + HUDController.firingHUD.WEAPON_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, WEAPON_SELECTOR_OPEN));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "This is the weapon selector, you'll see an icon representing the munition type and a number, which is the amount ammunition available. You can scroll though the list by dragging your finger across the selector, or by moving left and right with your trackball/d-pad."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		// Unlike the other stems, this x value subtracts the weapon HUD's width from its left
		// edge.
		caption.addStem(
				HUDController.weaponHUD.HUD_BOUNDS.left - HUDController.weaponHUD.HUD_BOUNDS.width() , 
				HUDController.weaponHUD.HUD_BOUNDS.top + HUDController.weaponHUD.HUD_BOUNDS.height() / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, WEAPON_SELECTOR_MOVE));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "When you are ready to choose, simply touch the weapon you want to use - provided it has ammo - and it will be readied. Let's choose the 'Eruption Mortar' which we bought earlier."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		weaponHUDCaption = caption;
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, WEAPON_SELECTOR_PRESS));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "We'll adjust the aim slightly as before and fire the shot."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, AIMER_ADJUST_AND_SECOND_SHOT));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "A paratrooper has landed! Paratroopers can provide you with additional weapons to continue the battle. You must drive your tank over to activate him."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, PARATROOPER_INFO));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "You can drive your tank by touching the buttons on either side of the 'Fuel' display. Moving is also a great way to distrupt the enemy's aim once they've zeroed in on your location. At the start of every turn, you will have your fuel replenished."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.INFO_METER_FUEL_METER_BOUNDS.left + HUDController.infoHUD.INFO_METER_FUEL_METER_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.INFO_METER_FUEL_METER_BOUNDS.bottom);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, MOVE_TANK));
		
		caption = new Caption(
				0,
				RSLMainApp.SCREEN_WIDTH * 2 / 4,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Now you'll see the air support radio screen this allows you to call in for supplies. Touch the screen to begin tuning, when the radio stops, that weapon/power up on the screen will be added to your inventory."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, PARATROOPER_DIALOG));
		
		// This event has no caption and uses the timer actuator. Its step advances once no pickup
		// power-ups are pending and the radio is closed, checked both on activation and on each
		// update.
		tutorialManager.add(new RSLTutorialEvent(timer, Integer.valueOf(PARATROOPER_PRESS)));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "You can look around the map by dragging your finger across the screen, this can help you to find a better defensive position to move into."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, SCROLL_MAP));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Another way to view the map is the zoom bar at the bottom, touch it and drag your finger along the bar zoom out and back in"));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, ZOOM_MAP));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "The wind can be a factor in the trajectory of your shot, you can see the wind strength in the display as well."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.INFO_METER_WIND_TEXT_BOUNDS.left + HUDController.infoHUD.INFO_METER_WIND_TEXT_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.INFO_METER_WIND_TEXT_BOUNDS.bottom);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, WIND_SHOWN));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "You earn money by damaging or killing tanks, trees and paratroopers. This can be used to buy more weapons at the start of the next round."));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		caption.addStem(
				HUDController.infoHUD.HUD_BOUNDS.left + HUDController.infoHUD.INFO_METER_MONEY_TEXT_BOUNDS.left + HUDController.infoHUD.INFO_METER_MONEY_TEXT_BOUNDS.width() / 2, 
				HUDController.infoHUD.HUD_BOUNDS.bottom + HUDController.infoHUD.INFO_METER_MONEY_TEXT_BOUNDS.bottom);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, MONEY_SHOWN));
		
		caption = new Caption(
				0,
				200,
				EasyRsrc.getString(RSLResources.string.tutorial_string, "Those are the basics game play, now try it playing on your own!"));
		caption.setPosition(RSLMainApp.SCREEN_WIDTH / 2, RSLMainApp.SCREEN_HEIGHT / 2);
		tutorialManager.add(new RSLTutorialEvent(screenActuator, caption, TUTORIAL_OVER));
	
		// Called once, after every event has been queued, to make the script's first event
		// current.
		tutorialManager.nextEvent();
	}
	
	/**
	 * Update the tutorial Events (also process touch screen/trackball movements)
	 * @return the result of the tutorial manager's update
	 */
	public boolean update() {
		// The manager's boolean result is passed through unchanged.
		return tutorialManager.update();
	}
	
	public boolean handleTouch(MotionEvent inMotionEvent) {
		// Forwards raw touches to the manager, which holds the touch actuators built in start().
		return tutorialManager.handleTouch(inMotionEvent);
	}
	
	/**
	 * Nothing is done when an event starts; each step's work is split between eventActivated and
	 * eventUpdated.
	 */
	@Override
	public void eventStarted(RSLTutorialEvent inEvent) {
		int id = inEvent.getId();
	}

	/**
	 * Called for the current event. A case either calls nextEvent() when its completion condition
	 * holds or, if it has no condition, advances on its first update. WEAPON_SELECTOR_OPEN,
	 * WEAPON_SELECTOR_PRESS, PARATROOPER_INFO, WIND_SHOWN and TUTORIAL_OVER do nothing here.
	 */
	@Override
	public void eventUpdated(RSLTutorialEvent inEvent) {
		int id = inEvent.getId();
		
		switch(id) {
		// Trace with trackballDir 20: each update adjusts the offset by -20 until the last item is
		// visible, then the value flips to -20 and each update adjusts by +20 until item 0 is
		// visible. It then flips back to 20 and advances, so the selector sweeps to the end and
		// back before the step ends.
		case VEHICLE_MOVE:
			HUDController.vehicleHUD.adjustDragYOffset(-trackballDir);
			if(trackballDir > 0 && HUDController.vehicleHUD.isItemVisible(HUDController.vehicleHUD.itemTouchRects.length - 1)) {
				trackballDir = -trackballDir;
			}
			else
				if(trackballDir < 0 && HUDController.vehicleHUD.isItemVisible(0)) {
					trackballDir = -trackballDir;
					tutorialManager.nextEvent();
				}
			break;
		// VEHICLE_INTRO, VEHICLE_CHOOSE, VEHICLE_STATS and VEHICLE_DONE advance on their first
		// update; any scripted work for them happens in eventActivated.
		case VEHICLE_INTRO:
			tutorialManager.nextEvent();
			break;
		case VEHICLE_CHOOSE:
			tutorialManager.nextEvent();
			break;
		case VEHICLE_STATS:
			tutorialManager.nextEvent();
			break;
		case VEHICLE_DONE:
			tutorialManager.nextEvent();
			break;
		// The same sweep runs horizontally over the arsenal, but the return leg stops as soon as
		// the desired weapon's weaponHUDIndex item is visible, not item 0.
		case ARSENAL_MOVE:
			HUDController.arsenalHUD.adjustDragXOffset(-trackballDir);
			if(trackballDir > 0 && HUDController.arsenalHUD.isItemVisible(HUDController.arsenalHUD.itemTouchRects.length - 1)) {
				trackballDir = -trackballDir;
			}
			else
				if(trackballDir < 0 && HUDController.arsenalHUD.isItemVisible(GunType.gunTypes[DESIRED_WEAPON].weaponHUDIndex)) {
					trackballDir = -trackballDir;
					tutorialManager.nextEvent();
				}
			break;
		case ARSENAL_CHOOSE:
			tutorialManager.nextEvent();
			break;
		case ARSENAL_BUY:
			tutorialManager.nextEvent();			
			break;
		case ARSENAL_DONE:
			// Waits until the pickup power-up vector is empty and the info HUD reports itself open
			// before advancing.
			if(GameEngine.pickupPowerUpVector.isEmpty() && HUDController.infoHUD.isOpen())
				tutorialManager.nextEvent();
			break;
		case INFO_HUD_SHOWN:
			tutorialManager.nextEvent();
			break;
		case AIMER_ARROW_MOVE:
		// The three aim steps fall through to one condition: the current player has no current
		// action and no queued action events. Only AIMER_ARROW_MOVE schedules actions on
		// activation, so the angle and power steps advance on their first update when the engine
		// is already idle.
		case ANGLE_BUTTONS_PRESS:
		case POWER_BUTTONS_PRESS:
			if(GameEngine.currentPlayer.actionEngine.currentAction == null && GameEngine.currentPlayer.numActionEvents() == 0)
				tutorialManager.nextEvent();
			break;
		case FIRE_BUTTON_PRESS:
			// Waits for firingComplete() after the shot scheduled on activation; the flag is
			// cleared before advancing so that the later firing step starts from false.
			if(firingComplete) {
				firingComplete = false;
				tutorialManager.nextEvent();
			}
			break;
		case WEAPON_SELECTOR_MOVE:
			tutorialManager.nextEvent();
			break;
		case AIMER_ADJUST_AND_SECOND_SHOT:
			// Also waits for the current paratrooper to be gone, because generateParatooper()
			// returns true only while this step is current.
			if(firingComplete && GameEngine.currentParatrooper == null) {
				firingComplete = false;
				tutorialManager.nextEvent();
			}
			break;
		case MOVE_TANK:
			// Waits until the fuel drive scheduled on activation has left the current player's
			// action engine.
			if(GameEngine.currentPlayer.actionEngine.currentAction == null && GameEngine.currentPlayer.numActionEvents() == 0)
				tutorialManager.nextEvent();
			break;
		case PARATROOPER_DIALOG:
			// Polls the radio opened by the activation click; once it is open and its state is 3,
			// this clicks it a second time and advances.
			if(GameEngine.radio.isOpen() && GameEngine.radio.state == 3) {
				GameEngine.radio.click();
				tutorialManager.nextEvent();
			}
			break;
		case PARATROOPER_PRESS:
			// Repeats the activation check on each update, for the case where pickups or the radio
			// were still busy when the step was activated.
			if(GameEngine.pickupPowerUpVector.isEmpty() && !GameEngine.radio.isOpen())
				tutorialManager.nextEvent();
			break;
		case SCROLL_MAP:
			// Waits for the three pans scheduled on activation to finish: no slide in progress and
			// no scheduled clips left.
			if(!ClipManager.isSliding() && ClipManager.clipScheduleVector.isEmpty())
				tutorialManager.nextEvent();
			break;
		case ZOOM_MAP:
			// Trace: zoomCounter is 0 at first, so updates 1 to 45 set the zoom factor with
			// counter values 1 to 45 mapped from the range 0 to 45 onto MIN_ZOOM to 1.0. The 46th
			// update finds 45, clears ZoomHUD.isTouching and advances.
			if(zoomCounter == MAX_ZOOM_COUNTER) {
				ZoomHUD.isTouching = false;
				tutorialManager.nextEvent();
			}
			else {
				zoomCounter++;
				HUDController.zoomHUD.setZoomFactor((float)RSLUtilities.convertRangesWithMidpoint(zoomCounter, 0.0, MAX_ZOOM_COUNTER, ZoomHUD.MIN_ZOOM, 1.0));
				// Raised after every factor change; the engine reads it to apply the new scale.
				GameEngine.adjustScale = true;
			}
			break;
		case MONEY_SHOWN:
			tutorialManager.nextEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when an event becomes current and performs that step's scripted action. Steps that
	 * have no wait condition call nextEvent() here directly, so they pass through without waiting
	 * for an update.
	 */
	@Override
	public void eventActivated(RSLTutorialEvent inEvent) {
		int id = inEvent.getId();
		
		switch(id) {
		case VEHICLE_MOVE:
			//set up the opponent's vehicle
			GameEngine.playerVector.get(1).chooseVehicle(VehicleType.vehicleTypes[VehicleType.VEHICLE_STANDARD_TANK]);
			GameEngine.playerVector.get(1).crateAnimation = null;
			break;
		case VEHICLE_INTRO:
			// Selects DESIRED_VEHICLE before the VEHICLE_CHOOSE caption, whose stem points at that
			// item, is shown.
			HUDController.vehicleHUD.setValue(DESIRED_VEHICLE);
			break;
		case VEHICLE_CHOOSE:
			break;
		case VEHICLE_STATS:
			break;
		case VEHICLE_DONE:
			// Clicking the vehicle HUD confirms the selection made in VEHICLE_INTRO.
			HUDController.vehicleHUD.click();
			break;
		case ARSENAL_MOVE:
			break;
		case ARSENAL_CHOOSE:
			// Selects by the weapon's weaponHUDIndex rather than by DESIRED_WEAPON, which is the
			// same index the ARSENAL_MOVE sweep stops on.
			HUDController.arsenalHUD.setValue(GunType.gunTypes[DESIRED_WEAPON].weaponHUDIndex);
			break;
		case ARSENAL_BUY:
			HUDController.arsenalHUD.buy();
			break;
		case ARSENAL_DONE:
			HUDController.arsenalHUD.click();
			break;
		case INFO_HUD_SHOWN:
			// INFO_HUD_SHOWN, WEAPON_SELECTOR_OPEN, WEAPON_SELECTOR_PRESS, PARATROOPER_INFO
			// and WIND_SHOWN call nextEvent() as soon as they are activated.
			tutorialManager.nextEvent();
			break;
		case AIMER_ARROW_MOVE:
			// Queues five scripted actions on the current player's action engine, one of which
			// carries the vehicle type's maxPower; AIMER_ARROW_MOVE and the two fine-tuning steps
			// wait in eventUpdated until the engine is idle again.
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 1, 200);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 1, 320);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 2, GameEngine.currentPlayer.vehicle.vehicleType.maxPower);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 1, 300);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 2, 18000);		
			break;
		case FIRE_BUTTON_PRESS:
			//Fire the shot
			firingComplete = false;
			GameEngine.currentPlayer.scheduleFire();
			break;
		case WEAPON_SELECTOR_OPEN:
			// Opens the weapon selector and closes the info and firing HUDs, then moves straight
			// on to WEAPON_SELECTOR_MOVE.
			HUDController.weaponHUD.open();
			HUDController.infoHUD.close(true);
			HUDController.firingHUD.close(true);
			tutorialManager.nextEvent();
			break;
		case WEAPON_SELECTOR_MOVE:
			// Forces the scroll step positive, whatever sign it was left with.
			trackballDir = Math.abs(trackballDir);
			break;
		case WEAPON_SELECTOR_PRESS:
			RSLDebug.println("BAH " + GunType.gunTypes[DESIRED_WEAPON].toString());
			
			// Sets the selector to the desired gun and clicks it, then adds one unit of that gun
			// to the current player before advancing.
			HUDController.weaponHUD.setGun(GunType.gunTypes[DESIRED_WEAPON]);
			HUDController.weaponHUD.click();
			
			GameEngine.currentPlayer.addGun(DESIRED_WEAPON, 1);
			tutorialManager.nextEvent();
			break;
		case AIMER_ADJUST_AND_SECOND_SHOT:
			// Clears the flag, then queues three actions, the last of which carries the selected
			// gun's type; eventUpdated waits for the shot to complete and for no paratrooper to
			// remain.
			firingComplete = false;
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 1, 296);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 2, 17300);
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 3, GameEngine.currentPlayer.selectedGun.type);
			break;
		case PARATROOPER_INFO:
			tutorialManager.nextEvent();
			break;
		case MOVE_TANK:
			// Schedules a drive using the player's whole current fuel value.
			GameEngine.currentPlayer.actionEngine.addToSchedule(0, 0, GameEngine.currentPlayer.fuel);
			break;
		case PARATROOPER_DIALOG:
			// The first radio click; eventUpdated makes the second one once the radio reaches
			// state 3.
			GameEngine.radio.click();
			break;
		case PARATROOPER_PRESS:
			// Advances at once when nothing is pending; otherwise eventUpdated keeps checking the
			// same condition.
			if(GameEngine.pickupPowerUpVector.isEmpty() && !GameEngine.radio.isOpen())
				tutorialManager.nextEvent();
			break;
		case SCROLL_MAP:
			// Pans to the terrain's right edge, then to its left edge, both at the current
			// vertical centre, and finally back to the current player with the vehicle type's
			// clipYOffset added to y.
			ClipManager.addToSchedule(Terrain.TERRAIN_BOUNDS.right, ClipManager.getYCenter(), false);
			ClipManager.addToSchedule(Terrain.TERRAIN_BOUNDS.left, ClipManager.getYCenter(), false);
			ClipManager.addToSchedule(GameEngine.currentPlayer.xPos, GameEngine.currentPlayer.yPos + GameEngine.currentPlayer.vehicle.vehicleType.clipYOffset, false);
			break;
		case ZOOM_MAP:
			// Runs once on activation, before eventUpdated starts changing the zoom factor.
			HUDController.zoomHUD.calculateMinZoom(Terrain.TERRAIN_BOUNDS.width());
			break;
		case WIND_SHOWN:
			tutorialManager.nextEvent();
			break;
		case TUTORIAL_OVER:
			String rslStr = "End game from Tutorial event";
			RSLExceptionHandler.warning(rslStr);
			// Performs the same reset as the constructor, then switches to the title window, which
			// ends the script.
			GameEngine.endGame();
			ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draw the current tutorial event
	 * @param inCanvas
	 * @param inPaint
	 */
	public void draw(Canvas inCanvas, Paint inPaint) {
		// The manager draws whatever its current event shows.
		tutorialManager.draw(inCanvas, inPaint);
	}
	
	/**
	 * Call this method to indicate the end of the projectile explosion animation
	 *
	 */
	public void firingComplete() {
		// Only sets the flag; FIRE_BUTTON_PRESS or AIMER_ADJUST_AND_SECOND_SHOT read it and clear
		// it on their next update.
		firingComplete = true;
	}
	
	/**
	 * 
	 * A paratrooper is only generated while the second shot event is running
	 * 
	 * @return true if the current event is the second shot event
	 */
	public boolean generateParatooper() {
		// Compares the manager's current event id against AIMER_ADJUST_AND_SECOND_SHOT.
		return tutorialManager.currentEvent.getId() == AIMER_ADJUST_AND_SECOND_SHOT;
	}
}
