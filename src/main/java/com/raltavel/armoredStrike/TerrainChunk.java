package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.rslCore.RSLPoolObject;

/**
 * A slice of the terrain bitmap that falls from where it was cut to fallToYPos and is then drawn back
 * in.
 */
public class TerrainChunk extends GameObject implements RSLPoolObject
{

	Bitmap bitmap;
	Paint paint = new Paint ();

	public void init (int sx, int sy, Bitmap bmp, int destY)
	{
		this.xPos = sx;
		this.yPos = sy;
		// Position in thousandths of a pixel: yPosLarge 52300 means yPos 52.
		this.xPosLarge = this.xPos * 1000;
		this.yPosLarge = this.yPos * 1000;
		this.damageFlash = 0;
		this.bitmap = bmp;
		this.fallToYPos = destY;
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

		if (GameEngine.currentPlayer.selectedGun.currentBullets.isEmpty () &&
				GameEngine.isSettled () &&
				canSpawn)
		{
			// first ensure that the terrain is redrawn
			TerrainChunk.redrawAll ();
			GameEngine.updateObjects ();

			canSpawn = false;
			GameEngine.terrainFalling = true;
		} else
		{
			isReady = true;
		}
		return isReady;
	}

	public static void redrawAll ()
	{
		GameEngine.currentTerrain.settleColumns ();

		for (int i = 0; i < GameEngine.terrainChunks.size (); i++)
		{
			TerrainChunk ch = GameEngine.terrainChunks.get (i);
			GameEngine.currentTerrain.stampBitmap (ch.bitmap, ch.xPos, ch.fallToYPos);
		}
	}

	/**
	 * Returns true while the chunk is falling and false once it has landed. Landing is tested
	 * after the move, so the chunk may pass fallToYPos by one step before it snaps back.
	 */
	@Override
	public boolean update ()
	{
		yPosLarge += ySpeedLarge;
		yPos = yPosLarge / 1000;

		boolean destination = false;
		if (droppable)
		{
			ySpeedLarge += GameEngine.currentTerrain.terrainTypeObj.gravity;
			if (yPos > fallToYPos)
			{
				// landed: draw the chunk back into the terrain
				yPos = fallToYPos;
				ySpeedLarge = 0;
				GameEngine.currentTerrain.drawBitmap (bitmap, xPos, yPos);

				recycleBitmap ();

				destination = true;
			}
		}
		return !destination;
	}

	@Override
	public RSLPoolObject alloc ()
	{
		// Returns a fresh chunk with no bitmap; init must run before it is drawn or updated.
		return new TerrainChunk ();
	}

	public void draw (Canvas canvas)
	{
		canvas.drawBitmap (this.bitmap, xPos, yPos, this.paint);
	}

}
