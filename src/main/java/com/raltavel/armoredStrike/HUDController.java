/*
 * Holds one static instance of each HUD, plus allHUDS for bulk close and align. createHUDS must
 * run before update or draw, since both use the fields without null checks. Update and draw visit
 * the HUDs in a fixed order, and chat is handled only in network games.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

public class HUDController
{
	static WeaponHUD weaponHUD;
	static FiringHUD firingHUD;
	static ZoomHUD zoomHUD;
	static InfoHUD infoHUD;
	static ShopHUD arsenalHUD;
	static VehicleHUD vehicleHUD;
	static ChatHUD chatHUD;
	static HUD[] allHUDS;
	
	public static void closeAll(boolean inAnimated)
	{
		if(allHUDS != null)
		{
			for(HUD hud : allHUDS)
			{
				hud.close(inAnimated);
			}
		}
	}
	
	/**
	 * HUDs are compared by reference, so a null toRemainOpen closes them all.
	 */
	public static void closeAllBut(boolean inAnimated, HUD toRemainOpen)
	{
		if(allHUDS != null)
		{
			for(HUD hud : allHUDS)
			{
				if(hud != toRemainOpen)
				{
					hud.close(inAnimated);
				}
			}
		}
	}

	public static void createHUDS()
	{
		// Each entry is also an assignment, so a named field and its array slot hold the same
		// instance.
		allHUDS = new HUD[]
		                  {
				HUDController.weaponHUD = new WeaponHUD(),
				HUDController.firingHUD = new FiringHUD(),
				HUDController.zoomHUD = new ZoomHUD(),
				HUDController.infoHUD = new InfoHUD(),
				HUDController.arsenalHUD = new ShopHUD(),
				HUDController.vehicleHUD = new VehicleHUD(),
				HUDController.chatHUD = new ChatHUD()
		                  };
		// Built at their open places; closed HUDs wait just outside their screen edges.
		closeAll(false);
	}
	
	public static void alignAll()
	{
		if(allHUDS != null)
		{
			for(HUD hud : allHUDS)
			{
				hud.align();
			}
		}
	}
	
	/**
	 * The zoom and chat HUDs are left as they are.
	 */
	public static void closeGamePlayHUDs(boolean inAnimate)
	{
		if(allHUDS != null)
		{
			weaponHUD.close(inAnimate);
			firingHUD.close(inAnimate);
			infoHUD.close(inAnimate);
			
			arsenalHUD.close(inAnimate);
			vehicleHUD.close(inAnimate);
		}
	}
	
	public static void update()
	{
		infoHUD.update();
		firingHUD.update();
		if(Preferences.wantsZoomHUD)
			zoomHUD.update();
		weaponHUD.update();

		// start the tutorial once the vehicle HUD has finished opening
		boolean tutorialPending = false;
		// The state is read before vehicleHUD.update, so the tutorial starts only in the update
		// where the state goes from 0 to 1, once per change.
		if(GameEngine.tutorial != null && vehicleHUD.state == 0)
			tutorialPending = true;
		
		arsenalHUD.update();
		vehicleHUD.update();
		
		if(tutorialPending && vehicleHUD.state == 1)
			GameEngine.tutorial.start();
		
		// update the chat HUD if there is a match up match
		if(ArmoredStrike.rslMatchUp.isNetworkGame())
		{
			chatHUD.update();
		}
	}
	
	/**
	 * The call order is the paint order, so later HUDs are drawn over earlier ones.
	 */
	public static void draw(Canvas inCanvas, Paint inPaint)
	{
		infoHUD.draw(inCanvas, inPaint);
		firingHUD.draw(inCanvas, inPaint);
		if(Preferences.wantsZoomHUD)
			zoomHUD.draw(inCanvas, inPaint);
		weaponHUD.draw(inCanvas, inPaint);
		
		arsenalHUD.draw(inCanvas, inPaint);
		vehicleHUD.draw(inCanvas, inPaint);
		
		// draw the chat HUD if there is a match up match
				if(ArmoredStrike.rslMatchUp.isNetworkGame())
				{
					chatHUD.draw(inCanvas, inPaint);
				}
	}
}
