package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.Drawable;
import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.Sprite;
import com.raltavel.util.Log2;
import com.raltavel.util.TrigTables;

import java.util.ArrayList;

/**
 * A game entity whose position is kept twice: integer x/y for drawing and collision, and
 * fixedX/fixedY scaled by 1000 for sub-pixel movement. Anything that sets x or y directly must
 * also reset the fixed values, or the next update() pulls the object back.
 */
public class GameObject
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static int FIRE_COOLDOWN = 10;
	public static int MAX_SIGNED_BYTE = 127;

	public int x;
	public int y;

	public Drawable sprite;
	public Drawable overlaySprite;

	public int velX;
	public int velY;
	public int targetY;
	public int fixedX;
	public int fixedY;
	public boolean gravityEnabled = true;
	int fireTimer;
	
	int maxHitPoints = 1000;
	int hitPoints = 1000;

	Paint paintOverride = null;

	// additional points to add to the sprite's y-value to report when
	// snapping to the terrain
	public int heightOffset = 16;

	public Rect bounds;
	private int boundsOffsetX;
	private int boundsOffsetY;

	ArrayList<EffectPool> effects;
	SparkEmitter sparkEmitter;

	public GameObject()
	{
	}

	public GameObject(int x, int y)
	{
		this.x = x;
		this.y = y;

		// Fixed-point scale is 1000, e.g. x=5 gives fixedX=5000.
		fixedX = x * 1000;
		fixedY = y * 1000;
		fireTimer = 0;
	}

	public GameObject(int x, int y, int aHitPoints)
	{
		this(x, y);
		hitPoints = aHitPoints;
		maxHitPoints = aHitPoints;
	}

	public void setBounds(Rect aBounds)
	{
		bounds = new Rect(aBounds);
		boundsOffsetX = aBounds.left;
		boundsOffsetY = aBounds.top;
		updateBounds();
	}

	public boolean update()
	{
		// fixedX and fixedY hold the position multiplied by 1000,
		// x and y hold the integral part
		fixedX += velX;
		fixedY += velY;

		// Integer division truncates toward zero, e.g. fixedX=5999 gives x=5 and fixedX=-1500
		// gives x=-1.
		x = fixedX / 1000;
		y = fixedY / 1000;

		applyGravity();

		if (fireTimer > 0)
			fireTimer--;

		boolean hasEffects = tickEffects();
		// True while the sprite is finished and the object still has hit points, or while any
		// effect is still running.
		return (isSpriteFinished() && hitPoints > 0) || hasEffects;
	}

	boolean isFalling()
	{
		return gravityEnabled && y != targetY;
	}

	public void applyGravity()
	{
		if (gravityEnabled && y != targetY)
		{
			velY += BattleState.world.gravity.x;
			// This clamp only runs once y has passed targetY; y is set to the target and vertical
			// speed stops.
			if (y > targetY)
			{
				y = targetY;
				velY = 0;

				if (bounds != null)
					updateBounds();
			}
		}
	}

	public boolean isSpriteFinished()
	{
		return sprite == null || sprite.isAnimationDone() || sprite.stopped;
	}

	// Sets the position and resets the fixed-point coordinates
	public void setPosition(int aX, int aY)
	{
		x = aX;
		y = aY;
		fixedX = x * 1000;
		fixedY = y * 1000;
	}

	public void setSprite(Sprite aSprite)
	{
		sprite = aSprite;
	}

	public void setVelocityFromAngle(int angle, int speed)
	{
		// Multiplying before dividing keeps small trig values from truncating to zero first.
		velX = TrigTables.cosine(angle) * speed / 1000;
		velY = TrigTables.sine(angle) * speed / 1000;
	}

	public void snapToTerrain(boolean instant)
	{
		int h = getSpriteHeight();
		// The ground is sampled from the sprite's top edge (y - h), not from y itself.
		targetY = BattleState.world.getGroundY(x, y - h);

		// offset the y value (e.g. players height)
		targetY += heightOffset;

		// Only when instant is false does y jump to the target; otherwise only targetY changes and
		// applyGravity moves toward it.
		if (!instant)
			y = targetY;

		// Resync fixedY, or the next update() would restore the old y.
		fixedY = y * 1000;

		if (bounds != null)
			updateBounds();
	}

	public Drawable getCurrentSprite()
	{
		return overlaySprite != null ? overlaySprite : sprite;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		int w = getSpriteWidth();
		int h = getSpriteHeight();

		// center the sprite horizontally on x, with its bottom at y
		int dx = x - w / 2;
		// E.g. w=32, h=24 at x=100, y=200 gives dx=84, dy=176.
		int dy = y - h;

		// only draw if the sprite is visible
		if (Camera.isVisible(dx, dy, w, h * 2))
		{
			if (overlaySprite != null)
			{
				// blink while the hit timer runs
				if ((fireTimer & 0x01) == 0)
					sprite.draw(canvas, dx, dy, paintOverride != null
							? paintOverride
							: paint);
				else
				{
					// The paint is shared, so alpha is restored afterward.
					paint.setAlpha(128);
					sprite.draw(canvas, dx, dy, paint);
					paint.setAlpha(255);
				}
			}
			else if (sprite != null)
			{
				sprite.draw(canvas, dx, dy, paintOverride != null ? paintOverride : paint);
			}

			if (effects != null)
				drawEffects(canvas, paint);

			if (DeviceConfig.isTestMode())
			{				
				if (Debug.showBounds)
				{
					paint.setColor(Color.GREEN);
					// The stroke width is saved and restored because the paint is shared with
					// other draws.
					int wh =(int)paint.getStrokeWidth();
					paint.setStrokeWidth(1);
					DebugDraw.drawRect(canvas, paint, this.getBounds());
					paint.setStrokeWidth(wh);
				}

				if (Debug.showOverlay && overlaySprite != null)
					overlaySprite.draw(canvas, dx, dy, paint);

				if (Debug.showSpriteRect)
				{
					paint.setColor(Color.RED);
					DebugDraw.drawBox(canvas, paint, dx, dy, dx + getSpriteWidth(), dy + getSpriteHeight());
				}
			}
		}
	}

	// override for specific damage reported to player
	public int computeDamage(int hitStrength)
	{
		return 0;
	}

	// override for specific damage reported to player on death
	public int getDeathDamage()
	{
		return 0;
	}

	public boolean isDead()
	{
		return hitPoints <= 0;
	}

	public int getSpriteWidth()
	{
		return sprite != null ? sprite.getWidth() : 0;
	}

	public int getSpriteHeight()
	{
		return sprite != null ? sprite.getHeight() : 0;
	}

	public int receiveHit(int hitStrength, Battle shooter, boolean reporting,
			int armorPiercing, int armorResistance)
	{
		// The cooldown only starts when none is running, so repeated hits do not extend it.
		if (!isDead() && hitStrength > 0 && fireTimer == 0)
			fireTimer = FIRE_COOLDOWN;

		// Damage is capped at the remaining hit points, e.g. 30 hp and a hit of 50 removes 30. A
		// negative hitStrength raises hit points with no cap at maxHitPoints.
		int actualHitStrength = Math.min(hitPoints, hitStrength);
		hitPoints = hitPoints - actualHitStrength;
		// Hitting yourself earns no money.
		if (this != shooter)
		{
			int monetaryValue = 0;
			monetaryValue = monetaryValue + computeDamage(actualHitStrength);

			// Only the killing hit adds the death bonus; later hits on a dead object deal 0.
			if (isDead() && actualHitStrength>0)
			{
				monetaryValue = monetaryValue + getDeathDamage();
			}

			if (monetaryValue > 0)
			{
				// scale value
				monetaryValue = Math.max(1, monetaryValue / (BattleState.getPlayerCount() - 1));

				if (shooter == null)
					Log2.message("TODO SHOOTING PLAYER IS NULL!!!");
				else
				{
					shooter.addMoney(monetaryValue, this instanceof Battle && !((Battle) this).isAlly());
					// add to money texts
					BattleState.moneyTexts.addElement(new MoneyText(this, shooter.playerIndex, monetaryValue));
				}
			}
		}

		return actualHitStrength;
	}

	/*
	 * Reports that a hit has occurred. Here it calls receiveHit, but may be overridden for more complex
	 * behavior. 
	 */
	public void applyHit(int hitStrength, Battle aShooter, boolean reporting, int armorPiercing,
			int armorResistance)
	{
		receiveHit(hitStrength, aShooter, reporting, armorPiercing, armorResistance);
	}

	/**
	 * Keeps the current size and moves the rect to x/y plus the offsets from setBounds, e.g. a
	 * rect of (-8,-16,8,0) at (100,200) becomes (92,184,108,200).
	 */
	public void updateBounds()
	{
		int w = bounds.width();
		int h = bounds.height();

		bounds.left = x + boundsOffsetX;
		bounds.top = y + boundsOffsetY;

		bounds.right = w + bounds.left;
		bounds.bottom = h + bounds.top;
	}

	public Rect getBounds()
	{
		return bounds;
	}

	public int getWidth2()
	{
		return bounds.width();
	}

	public int getHeight2()
	{
		return bounds.height();
	}

	public int getCenterX()
	{
		return bounds.centerX();
	}

	public int getCenterY()
	{
		return bounds.centerY();
	}

	public boolean intersects(GameObject o)
	{
		// An object never intersects itself.
		return o == this ? false : Rect.intersects(this.bounds, o.bounds);
	}

	// checks if this gameObject overlaps the rect centered at px, py with the
	// given width and height
	public boolean overlaps(int px, int py, int w, int h)
	{
		// Compares the distance between centers with the summed half sizes; odd sizes lose half a
		// pixel to integer division.
		return Math.abs(getCenterX() - px) <= w / 2 + getWidth2() / 2
				&& Math.abs(getCenterY() - py) <= h / 2 + getHeight2() / 2;
	}

	public void onTick()
	{
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " " + "(" + x + ", " + y + ")"
				+ " HitPoints = " + hitPoints;
	}

	public void setPaint(Paint p)
	{
		paintOverride = p;
	}

	public int distanceTo(GameObject g)
	{
		return MathUtil.distance(x - g.x, y - g.y);
	}

	public void attachEffect(SparkEmitter effect)
	{
		addEffect(effect);
		sparkEmitter = effect;
	}

	private void addEffect(EffectPool effect)
	{
		if (effects == null)
			effects = new ArrayList<EffectPool>();

		effects.add(effect);
		// Each effect is cleared when it is attached.
		effect.clear();
	}

	public void resetEffects()
	{
		if (effects != null)
		{
			for (int i = 0, c = effects.size(); i < c; i++)
				effects.get(i).resume();
		}
	}

	// updates the effects, removing finished ones; returns true while any remain
	public boolean tickEffects()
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
				EffectPool effect = effects.get(i);
				if (!effect.update())
				{
					effect.updateItems();
					effects.remove(i--);
					c--;
				}

				i++;
			}

			running = c > 0;
		}

		return running;
	}

	public void drawEffects(Canvas g, Paint paint)
	{
		// Callers must ensure effects is non-null; draw() checks this before calling.
		for (int i = 0, c = effects.size(); i < c; i++)
			effects.get(i).draw(g, paint);
	}
}
