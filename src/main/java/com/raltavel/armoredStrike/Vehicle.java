/*
 * Base for the drawable vehicles a Player drives: it holds the vehicle's type data, preferences
 * and animations, and turns an aim angle into a turret frame shared by the body and shift
 * animations. A subclass builds animation and shiftAnimation in its own init, assigns
 * owningPlayer, then calls this init. This init adds the destroyed-flames animation and pushes the
 * body animation and terrain offset onto the player. Each frame update advances the animations and
 * draw renders at the player's position; kill starts the flames that subclasses draw through
 * drawFlames once the player is dead.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLUtilities;

public abstract class Vehicle
	{
	protected Player owningPlayer;
	VehicleType     vehicleType;
	/**
	 * Frame index chosen from the aim angle; both the body and shift animations are set to it so
	 * they stay aligned.
	 */
	public int      turretPosition = 0;
	int             muzzleXOffsetTestPoint = 0;
	int             muzzleYOffsetTestPoint = 0;
	
	AnimationBase    animation, destroyedAnimation;
	AnimationBase        shiftAnimation;
	
	VehiclePreferences vehiclePreferences;

	public Vehicle(VehicleType inVehicleType)
		{
		vehicleType = inVehicleType;
		vehiclePreferences = new VehiclePreferences();
		// Attribute index 0 of the fresh preferences is seeded from the vehicle type's value;
		// setVehiclePreferences later replaces the whole object.
		vehiclePreferences.setAttributeIndex(0, vehicleType.type);
		}
	
	public void setVehiclePreferences(VehiclePreferences inVehiclePreferences)
		{
		vehiclePreferences = inVehiclePreferences;
		}

	public void init(Player inOwningPlayer)
		{
		destroyedAnimation = new AnimationStrip(Globals.vehicle_flames, null, 1, true);
		
		// owningPlayer is not assigned here, so subclasses must set it and build animation before
		// calling this, or this block is skipped.
		if (owningPlayer != null)
			{
			owningPlayer.animation = animation;
			owningPlayer.terrainYOffset = vehicleType.terrainYOffset;
			}
		}

	public abstract void startMoving(int inDirection);
	
	public abstract void stopMoving();

	public void kill()
		{
		destroyedAnimation.play();
		}

	public void update()
		{
		destroyedAnimation.update();
		}
	
	public void draw(Canvas inCanvas, Paint inPaint, Paint inShiftedPaint)
		{
		// Needs a non-null owning player; the five-argument form takes explicit coordinates
		// instead.
		draw(inCanvas, owningPlayer.xPos, owningPlayer.yPos, inPaint, inShiftedPaint);
		}
	/**
	 * Empty here; each subclass draws its own parts and calls this last.
	 */
	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
		{
		}

	public void drawFlames(Canvas inCanvas, Paint inPaint)
		{
		// Flames start at the vehicle's left edge and top, shifted by the type's offsets; for
		// example xPos 100 and pixelWidth 60 put the left edge at 70 before flamesXOffset is
		// added.
		destroyedAnimation.draw(inCanvas, owningPlayer.xPos - (vehicleType.pixelWidth / 2) + vehicleType.flamesXOffset,
						owningPlayer.yPos - vehicleType.pixelHeight + vehicleType.flamesYOffset, inPaint);
		
		if (Settings.showAnimationBounds)
			{
			inPaint.setStyle(Paint.Style.STROKE);
			inPaint.setColor(Color.BLUE);
			inCanvas.drawRect(owningPlayer.xPos - (vehicleType.pixelWidth / 2) + vehicleType.flamesXOffset,
							owningPlayer.yPos - vehicleType.pixelHeight + vehicleType.flamesYOffset,
							owningPlayer.xPos - (vehicleType.pixelWidth / 2) + vehicleType.flamesXOffset + destroyedAnimation.getWidth(),
							owningPlayer.yPos - vehicleType.pixelHeight + vehicleType.flamesYOffset + destroyedAnimation.getHeight(),
							inPaint);
			}
		}
	
	public void drawCollisionMask(Canvas inCanvas, Paint inPaint)
		{
		int maskX, maskY;

		maskX = owningPlayer.xPos - (owningPlayer.maskAnimation.getWidth() / 2);
		maskY = owningPlayer.yPos - owningPlayer.maskAnimation.getHeight();

		// The mask is drawn at alpha 150 so the sprite beneath shows through; alpha is then set to
		// 255, not back to its earlier value.
		inPaint.setAlpha(150);
		owningPlayer.maskAnimation.draw(inCanvas, maskX, maskY, inPaint);
		inPaint.setAlpha(255);
		}

	public void drawCollisionBounds(Canvas inCanvas, Paint inPaint)
		{
		// Stroke width is saved as an int, so a fractional width comes back truncated.
		int prevStrokeWidth = (int) (inPaint.getStrokeWidth());

		inPaint.setStrokeWidth(1);
		inPaint.setColor(Color.GREEN);
		RSLPen.drawRect(inCanvas, inPaint, owningPlayer.getCollisionRect());
		inPaint.setStrokeWidth(prevStrokeWidth);
		}

	public void updateTurretFrameIndex()
		{
		// Skipped until init has given the player an animation.
		if (owningPlayer.animation != null)
			{
			updateTurretLocation(owningPlayer.angle);
			animation.setAnimationSequenceIndex(turretPosition);
			shiftAnimation.setAnimationSequenceIndex(turretPosition);
			}
		}

	public void updateTurretLocation(int inAngle)
		{
		// Map the angle range onto the turret frame range
		int newTurretx = RSLUtilities.convertRanges(inAngle, vehicleType.minAngle, vehicleType.maxAngle, 0, animation.numFrames-1);
		
		// The mapped value is used directly as a frame index, which is why the target range stops
		// at numFrames-1.
		muzzleXOffsetTestPoint = 0;
		muzzleYOffsetTestPoint = 0;
		turretPosition = newTurretx;
		}

	public void updateTurretLocationForPreview(int inAngle)
		{
		// Unlike updateTurretFrameIndex this needs no owning player, only the animations built by
		// init, so it works for a vehicle drawn without one.
		updateTurretLocation(inAngle);
		animation.setAnimationSequenceIndex(turretPosition);
		shiftAnimation.setAnimationSequenceIndex(turretPosition);
		}
	}
