/*
 * Runs a full-screen radio overlay that cycles through random items and grants the one it stops on
 * to the current player. show moves the radio from HIDDEN to WAITING, and a click moves it on to
 * TUNING. update alternates currentPowerUp between a random pick and null. While TUNING, each new
 * pick lengthens the flip delay until the state becomes STOPPED. A click in STOPPED grants the
 * shown item and hides the radio. flipCounter, flipDelay and currentPowerUp are static, so every
 * Radio instance shares them.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;

public class Radio {
	
	//class constants///////////////////////////////////////////////////////////////////
	
	
	//enum RadioState
	public static final int HIDDEN 		= 0; 
	public static final int WAITING 	= 1; 
	public static final int TUNING 		= 2; 
	public static final int STOPPED 	= 3;
	
	//class variables///////////////////////////////////////////////////////////////////
	public static int flipCounter = 0;
	public static int flipDelay = 0;
	public static ItemType currentPowerUp = null;
	
	
	/**
	 * The state strings are loaded once per instance, and the bounds below are measured from them.
	 */
	private String TITLE_STRING = EasyRsrc.getString(R.string.RADIO_TITLE_STRING); 
	private String WAITING_STRING = EasyRsrc.getString(R.string.RADIO_WAITING_STRING); 
	private String TUNING_STRING = EasyRsrc.getString(R.string.RADIO_TUNING_STRING); 
	private String STOPPED_STRING = EasyRsrc.getString(R.string.RADIO_STOPPED_STRING); 
	
	//bounds
	private Rect RADIO_BOUNDS = RSLBounds.getAlignmentRect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, Globals.radio.getWidth(), Globals.radio.getHeight(), 0, 0, 0);
	private Rect TITLE_BOUNDS = RSLBounds.getAlignmentRect(RADIO_BOUNDS, ScreenConst.RADIO_TITLE_FONT.getWidth(TITLE_STRING), ScreenConst.RADIO_TITLE_FONT.getHeight(), 260, 0, -ScreenConst.RADIO_TITLE_FONT.getHeight() / 2);
	/**
	 * The blurb box is as wide as the widest of the three state strings, so it keeps the same size
	 * whichever text is showing.
	 */
	private Rect BLURB_BOUNDS = RSLBounds.getAlignmentRect(RADIO_BOUNDS, Math.max(Math.max(ScreenConst.RADIO_BLURB_FONT.getWidth(WAITING_STRING), ScreenConst.RADIO_BLURB_FONT.getWidth(TUNING_STRING)), ScreenConst.RADIO_BLURB_FONT.getWidth(STOPPED_STRING)), ScreenConst.RADIO_BLURB_FONT.getHeight(), 520, 0, ScreenConst.RADIO_BLURB_FONT.getHeight() / 2);
	
	//instance variables////////////////////////////////////////////////////////////////
	public int state;
	
	//constructor///////////////////////////////////////////////////////////////////////
	public Radio(){
		state = HIDDEN;	
	}
	
	//methods///////////////////////////////////////////////////////////////////////////
	public boolean isOpen(){
		return state != HIDDEN;
	}
	
	public void show(){
		state = WAITING;
		// With a delay of 1, the counter goes 1, 0, -1, so the first flip happens on the second
		// update.
		flipDelay = 1;
		flipCounter = flipDelay;
		
		return;
	}
	
	public void hide(){
		state = HIDDEN;
		return;
	}
	
	public void addPowerUp(){
		// Nothing is granted when there is no current player or when the radio is showing static
		// instead of an item.
		if(GameEngine.currentPlayer!=null){
			if(currentPowerUp != null){
				
				GameEngine.currentPlayer.addPowerUp(currentPowerUp, 1);
	
				if(RSLMatchUp.get().isNetworkGame()){
					// In network games the grant is also passed to send with code 5 and the item's
					// position in GunType.radioPowerUps. indexOf returns -1 for an item not found
					// in that list.
					GameEngine.currentPlayer.send(5, GunType.radioPowerUps.indexOf(currentPowerUp));
				}
			}
		}
		return;
	}
	
	public boolean handleTouch(MotionEvent event){
		final int x = Math.round(event.getX());
		final int y = Math.round(event.getY());
		boolean handled = false;
		
		// In STOPPED any touch counts, even one outside the radio. In WAITING and TUNING, only
		// touches inside RADIO_BOUNDS are handled.
		if(isOpen() == true && ( RADIO_BOUNDS.contains(x, y) || state == STOPPED)){
			RSLDebug.println("cancel the idle timer bc you touched the radio");
			if(GameEngine.matchUp!=null && GameEngine.matchUp.isNetworkGame()) {
				GameEngine.matchUp.cancelIdle();
			}

			handled = true;
			click();
		}
		return handled;
	}
	
	public void update(){

		//can't be stopped
		if(state != STOPPED){
			// The counter counts down through 0 and fires below it, so each phase lasts flipDelay
			// + 1 updates. For example, a delay of 3 means four updates per phase.
			flipCounter--;
			if(flipCounter < 0){
				if(currentPowerUp == null){
					//not in the tutorial
					if(GameEngine.tutorial == null){
						currentPowerUp = GunType.availablePowerUps.get(RSLUtilities.getRand(0, GunType.availablePowerUps.size() - 1));
					}
					else{
						currentPowerUp = GunType.gunTypes[RSLUtilities.getRand(1, GunType.gunTypes.length - 1)];	//skip index 0
					}
					
					// Only picks made while TUNING slow the flipping. Starting from 1, flipDelay
					// climbs to 2, 3, 4 and 5, and reaching 5 stops the radio with the item just
					// picked still showing.
					if(state == TUNING){
						flipDelay++;
						if(flipDelay == 5){
							state = STOPPED;
						}
					}
				}
				else{
					// Clearing the pick makes draw show static until the next pick.
					currentPowerUp = null;
				}
				flipCounter = flipDelay;
			}
		}
		return;
	}
	
	public void draw(Canvas inCanvas, Paint inPaint){
		if(state != HIDDEN){
			inPaint.setColor(0xFF000000);
			// Alpha 155 dims the whole screen behind the radio.
			inPaint.setAlpha(155);
			RSLPen.fillRect(inCanvas, inPaint, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
			
			inPaint.setAlpha(255);
			RSLBounds.drawBitmap(inCanvas, Globals.radio, RADIO_BOUNDS, 0, inPaint);

			//light
			if(currentPowerUp == null){
				// Static is drawn in the same spot as an item icon, using the same offsets.
				RSLBounds.drawBitmap(inCanvas, Globals.radio_static, RADIO_BOUNDS, 5, 110, 44, inPaint);
			}
			else{
				RSLBounds.drawBitmap(inCanvas, currentPowerUp.icon, RADIO_BOUNDS, 5, 110, 44, inPaint);
			}
			
			//text
			ScreenConst.RADIO_TITLE_FONT.applyFont(inPaint);
			RSLBounds.drawString(inCanvas, TITLE_STRING, 0xFFFFFFFF, 0xFF000000, TITLE_BOUNDS, 0, inPaint);
			
			ScreenConst.RADIO_BLURB_FONT.applyFont(inPaint);
			String blurbString;
			if(state == WAITING){
				blurbString = WAITING_STRING;
			}
			else if(state == TUNING){
				blurbString = TUNING_STRING;
			}
			else{
				// draw returns early for HIDDEN, so this branch covers only STOPPED.
				blurbString = STOPPED_STRING;
			}
			RSLBounds.drawString(inCanvas, blurbString, 0xFFFFFFFF, 0xFF000000, BLURB_BOUNDS, 0, inPaint);
		}
		
		return;
	}
	
	public void click(){
		// TUNING ignores clicks; only WAITING and STOPPED respond.
		if(state == WAITING){
			SoundManager.playSound(10, 0);		
			state = TUNING;
		}
		else if(state == STOPPED){
			addPowerUp();
			hide();
		}
		return;
	}
	
}
