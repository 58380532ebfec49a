package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.util.Drawable;

/**
 * A slice of the terrain bitmap that falls from where it was cut to targetY and is then drawn back
 * in.
 */
public class TerrainChunk extends GameObject implements Drawable
{

	Bitmap bitmap;
	Paint paint = new Paint ();

	public void init (int sx, int sy, Bitmap bmp, int destY)
	{
		this.x = sx;
		this.y = sy;
		// Position in thousandths of a pixel: fixedY 52300 means y 52.
		this.fixedX = this.x * 1000;
		this.fixedY = this.y * 1000;
		this.fireTimer = 0;
		this.bitmap = bmp;
		this.targetY = destY;
	}

	public void recycleBitmap ()
	{
		if (bitmap != null)
		{
			bitmap.recycle ();
			bitmap = null;
		}
	}

	private static boolean canSpawn = true;
	private static boolean spawnLocked = false;

	public static void resetFlags ()
	{
		canSpawn = true;
		spawnLocked = false;
	}

	/**
	 * Returns false only on the call that starts the fall. canSpawn then stays false until
	 * resetFlags, so the settle runs once per reset.
	 */
	public static boolean tryLaunch ()
	{
		boolean isReady = false;

		if (BattleState.round.projectiles.active.isEmpty () &&
				BattleState.isSettled () &&
				canSpawn)
		{
			// first ensure that the terrain is redrawn
			TerrainChunk.redrawAll ();
			BattleState.updateObjects ();

			canSpawn = false;
			BattleState.terrainFalling = true;
		} else
		{
			isReady = true;
		}
		return isReady;
	}

	public static void redrawAll ()
	{
		BattleState.terrain.settleColumns ();

		for (int i = 0; i < BattleState.chunks.size (); i++)
		{
			TerrainChunk ch = BattleState.chunks.get (i);
			BattleState.terrain.stampBitmap (ch.bitmap, ch.x, ch.targetY);
		}
	}

	/**
	 * Returns true while the chunk is falling and false once it has landed. Landing is tested
	 * after the move, so the chunk may pass targetY by one step before it snaps back.
	 */
	@Override
	public boolean update ()
	{
		fixedY += velY;
		y = fixedY / 1000;

		boolean destination = false;
		if (gravityEnabled)
		{
			velY += BattleState.terrain.config.gravity;
			if (y > targetY)
			{
				// landed: draw the chunk back into the terrain
				y = targetY;
				velY = 0;
				BattleState.terrain.drawBitmap (bitmap, x, y);

				recycleBitmap ();

				destination = true;
			}
		}
		return !destination;
	}

	@Override
	public Drawable copy ()
	{
		// Returns a fresh chunk with no bitmap; init must run before it is drawn or updated.
		return new TerrainChunk ();
	}

	public void draw (Canvas canvas)
	{
		canvas.drawBitmap (this.bitmap, x, y, this.paint);
	}

}
