package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.RSLDebug;

import java.util.ArrayList;

/**
 * A game entity whose position is kept twice: integer xPos/yPos for drawing and collision, and
 * xPosLarge/yPosLarge scaled by 1000 for sub-pixel movement. Anything that sets xPos or yPos directly must
 * also reset the fixed values, or the next update() pulls the object back.
 */
public class GameObject
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static int FIRE_COOLDOWN = 10;
	public static int MAX_SIGNED_BYTE = 127;
	public static boolean showBounds, showOverlay, showSpriteRect; // debug drawing, read only while RSLProperties.debugging

	public int xPos;
	public int yPos;

	public AnimationBase animation;
	public AnimationBase maskAnimation;

	public int xSpeedLarge;
	public int ySpeedLarge;
	public int fallToYPos;
	public int xPosLarge;
	public int yPosLarge;
	public boolean droppable = true;
	int damageFlash;
	
	int maxHitPoints = 1000;
	int hitPoints = 1000;

	Paint shiftedPaint = null;

	// additional points to add to the animation's yPos-value to report when
	// snapping to the terrain
	public int terrainYOffset = 16;

	public Rect collisionRect;
	private int boundsOffsetX;
	private int boundsOffsetY;

	ArrayList<ObjectEffect> effects;
	SmokeEffect smokeTrails;

	public GameObject()
	{
	}

	public GameObject(int xPos, int yPos)
	{
		this.xPos = xPos;
		this.yPos = yPos;

		// Fixed-point scale is 1000, e.g. xPos=5 gives xPosLarge=5000.
		xPosLarge = xPos * 1000;
		yPosLarge = yPos * 1000;
		damageFlash = 0;
	}

	public GameObject(int xPos, int yPos, int aHitPoints)
	{
		this(xPos, yPos);
		hitPoints = aHitPoints;
		maxHitPoints = aHitPoints;
	}

	public void setupCollisionRect(Rect inCollisionRect)
	{
		collisionRect = new Rect(inCollisionRect);
		boundsOffsetX = inCollisionRect.left;
		boundsOffsetY = inCollisionRect.top;
		updateCollisionRect();
	}

	public boolean update()
	{
		// xPosLarge and yPosLarge hold the position multiplied by 1000,
		// xPos and yPos hold the integral part
		xPosLarge += xSpeedLarge;
		yPosLarge += ySpeedLarge;

		// Integer division truncates toward zero, e.g. xPosLarge=5999 gives xPos=5 and xPosLarge=-1500
		// gives xPos=-1.
		xPos = xPosLarge / 1000;
		yPos = yPosLarge / 1000;

		animateDropping();

		if (damageFlash > 0)
			damageFlash--;

		boolean hasEffects = updateObjectEffects();
		// True while the animation runs (a looping one runs on after each wrap) and the object
		// still has hit points, or while any effect is still running.
		return ((animate() || (animation != null && animation.looping)) && hitPoints > 0) || hasEffects;
	}

	boolean dropping()
	{
		return droppable && yPos != fallToYPos;
	}

	public void animateDropping()
	{
		if (droppable && yPos != fallToYPos)
		{
			ySpeedLarge += GameEngine.currentTerrain.terrainTypeObj.gravity;
			// This clamp only runs once yPos has passed fallToYPos; yPos is set to the target and vertical
			// speed stops.
			if (yPos > fallToYPos)
			{
				yPos = fallToYPos;
				ySpeedLarge = 0;

				if (collisionRect != null)
					updateCollisionRect();
			}
		}
	}

	public boolean animate()
	{
		return animation == null || animation.update();
	}

	// Sets the position and resets the fixed-point coordinates
	public void setPos(int aX, int aY)
	{
		xPos = aX;
		yPos = aY;
		xPosLarge = xPos * 1000;
		yPosLarge = yPos * 1000;
	}

	public void setAnimation(AnimationBase inAnimation)
	{
		animation = inAnimation;
	}

	public void setVelocityFromAngle(int angle, int speed)
	{
		// Multiplying before dividing keeps small trig values from truncating to zero first.
		xSpeedLarge = IntegerTrig.cos(angle) * speed / 1000;
		ySpeedLarge = IntegerTrig.sin(angle) * speed / 1000;
	}

	public void dropObject(boolean instant)
	{
		int h = getHeight();
		// The ground is sampled from the animation's top edge (yPos - h), not from yPos itself.
		fallToYPos = GameEngine.currentTerrain.getTerrainHeight(xPos, yPos - h);

		// offset the yPos value (e.g. players height)
		fallToYPos += terrainYOffset;

		// Only when instant is false does yPos jump to the target; otherwise only fallToYPos changes and
		// animateDropping moves toward it.
		if (!instant)
			yPos = fallToYPos;

		// Resync yPosLarge, or the next update() would restore the old yPos.
		yPosLarge = yPos * 1000;

		if (collisionRect != null)
			updateCollisionRect();
	}

	public AnimationBase getCollisionAnimation()
	{
		return maskAnimation != null ? maskAnimation : animation;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		int w = getWidth();
		int h = getHeight();

		// center the animation horizontally on xPos, with its bottom at yPos
		int dx = xPos - w / 2;
		// E.g. w=32, h=24 at xPos=100, yPos=200 gives dx=84, dy=176.
		int dy = yPos - h;

		// only draw if the animation is visible
		if (ClipManager.isVisible(dx, dy, w, h * 2))
		{
			if (maskAnimation != null)
			{
				// blink while the hit timer runs
				if ((damageFlash & 0x01) == 0)
					animation.draw(canvas, dx, dy, shiftedPaint != null
							? shiftedPaint
							: paint);
				else
				{
					// The paint is shared, so alpha is restored afterward.
					paint.setAlpha(128);
					animation.draw(canvas, dx, dy, paint);
					paint.setAlpha(255);
				}
			}
			else if (animation != null)
			{
				animation.draw(canvas, dx, dy, shiftedPaint != null ? shiftedPaint : paint);
			}

			if (effects != null)
				drawObjectEffects(canvas, paint);

			if (RSLProperties.debugging)
			{				
				if (showBounds)
				{
					paint.setColor(Color.GREEN);
					// The stroke width is saved and restored because the paint is shared with
					// other draws.
					int wh =(int)paint.getStrokeWidth();
					paint.setStrokeWidth(1);
					canvas.drawRect(this.getCollisionRect(), paint);
					paint.setStrokeWidth(wh);
				}

				if (showOverlay && maskAnimation != null)
					maskAnimation.draw(canvas, dx, dy, paint);

				if (showSpriteRect)
				{
					paint.setColor(Color.RED);
					canvas.drawRect(dx, dy, dx + getWidth(), dy + getHeight(), paint);
				}
			}
		}
	}

	// override for specific damage reported to player
	public int getDamageMoney(int hitStrength)
	{
		return 0;
	}

	// override for specific damage reported to player on death
	public int getKilledMoney()
	{
		return 0;
	}

	public boolean isDead()
	{
		return hitPoints <= 0;
	}

	public int getWidth()
	{
		return animation != null ? animation.getWidth() : 0;
	}

	public int getHeight()
	{
		return animation != null ? animation.getHeight() : 0;
	}

	public int damage(int hitStrength, Player shooter, boolean reporting,
			int armorPiercing, int armorResistance)
	{
		// The cooldown only starts when none is running, so repeated hits do not extend it.
		if (!isDead() && hitStrength > 0 && damageFlash == 0)
			damageFlash = FIRE_COOLDOWN;

		// Damage is capped at the remaining hit points, e.g. 30 hp and a hit of 50 removes 30. A
		// negative hitStrength raises hit points with no cap at maxHitPoints.
		int actualHitStrength = Math.min(hitPoints, hitStrength);
		hitPoints = hitPoints - actualHitStrength;
		// Hitting yourself earns no money.
		if (this != shooter)
		{
			int monetaryValue = 0;
			monetaryValue = monetaryValue + getDamageMoney(actualHitStrength);

			// Only the killing hit adds the death bonus; later hits on a dead object deal 0.
			if (isDead() && actualHitStrength>0)
			{
				monetaryValue = monetaryValue + getKilledMoney();
			}

			if (monetaryValue > 0)
			{
				// scale value
				monetaryValue = Math.max(1, monetaryValue / (GameEngine.numPlayers() - 1));

				if (shooter == null)
					RSLDebug.println("TODO SHOOTING PLAYER IS NULL!!!");
				else
				{
					shooter.earnMoney(monetaryValue, this instanceof Player && !((Player) this).isComputer());
					// add to money texts
					GameEngine.pickupMoneyVector.addElement(new PickupMoney(this, shooter.color, monetaryValue));
				}
			}
		}

		return actualHitStrength;
	}

	/*
	 * Reports that a hit has occurred. Here it calls damage, but may be overridden for more complex
	 * behavior. 
	 */
	public void fireDamage(int hitStrength, Player aShooter, boolean reporting, int armorPiercing,
			int armorResistance)
	{
		damage(hitStrength, aShooter, reporting, armorPiercing, armorResistance);
	}

	/**
	 * Keeps the current size and moves the rect to xPos/yPos plus the offsets from setupCollisionRect, e.g. a
	 * rect of (-8,-16,8,0) at (100,200) becomes (92,184,108,200).
	 */
	public void updateCollisionRect()
	{
		int w = collisionRect.width();
		int h = collisionRect.height();

		collisionRect.left = xPos + boundsOffsetX;
		collisionRect.top = yPos + boundsOffsetY;

		collisionRect.right = w + collisionRect.left;
		collisionRect.bottom = h + collisionRect.top;
	}

	public Rect getCollisionRect()
	{
		return collisionRect;
	}

	public int getCollisionWidth()
	{
		return collisionRect.width();
	}

	public int getCollisionHeight()
	{
		return collisionRect.height();
	}

	public int getCollisionXPos()
	{
		return collisionRect.centerX();
	}

	public int getCollisionYPos()
	{
		return collisionRect.centerY();
	}

	public boolean objectCollision(GameObject o)
	{
		// An object never objectCollision itself.
		return o == this ? false : Rect.intersects(this.collisionRect, o.collisionRect);
	}

	// checks if this gameObject overlaps the rect centered at px, py with the
	// given width and height
	public boolean overlaps(int px, int py, int w, int h)
	{
		// Compares the distance between centers with the summed half sizes; odd sizes lose half a
		// pixel to integer division.
		return Math.abs(getCollisionXPos() - px) <= w / 2 + getCollisionWidth() / 2
				&& Math.abs(getCollisionYPos() - py) <= h / 2 + getCollisionHeight() / 2;
	}

	public void onTick()
	{
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " " + "(" + xPos + ", " + yPos + ")"
				+ " HitPoints = " + hitPoints;
	}

	public void setShiftedPaint(Paint p)
	{
		shiftedPaint = p;
	}

	public int getDistanceTo(GameObject g)
	{
		return RSLUtilities.approximateDistance(xPos - g.xPos, yPos - g.yPos);
	}

	public void addSmokeEffect(SmokeEffect effect)
	{
		addObjectEffect(effect);
		smokeTrails = effect;
	}

	private void addObjectEffect(ObjectEffect effect)
	{
		if (effects == null)
			effects = new ArrayList<ObjectEffect>();

		effects.add(effect);
		// Each effect is cleared when it is attached.
		effect.reset();
	}

	public void stopAllEffects()
	{
		if (effects != null)
		{
			for (int i = 0, c = effects.size(); i < c; i++)
				effects.get(i).stop();
		}
	}

	// updates the effects, removing finished ones; returns true while any remain
	public boolean updateObjectEffects()
	{
		boolean running = false;
		if (effects != null)
		{
			int i = 0;
			int c = effects.size();
			while (i < c)
			{
				// After a removal, i and c both step back so the element that moved into slot i is
				// not skipped.
				ObjectEffect effect = effects.get(i);
				if (!effect.update())
				{
					effect.recycle();
					effects.remove(i--);
					c--;
				}

				i++;
			}

			running = c > 0;
		}

		return running;
	}

	public void drawObjectEffects(Canvas g, Paint paint)
	{
		// Callers must ensure effects is non-null; draw() checks this before calling.
		for (int i = 0, c = effects.size(); i < c; i++)
			effects.get(i).draw(g, paint);
	}
}
