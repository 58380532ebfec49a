/*
 * Describes one tile cut from a sheet bitmap: a type id, the source rectangle to draw from, and an
 * optional int array of flags whose slot 0 marks the tile as blocked. The static factories walk
 * the sheet row by row, left to right, and build one type per whole cell. The GL variants also
 * wrap each cell in an RSLGLBitmap and hand it to the loader, and they leave tileBmp unset.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.raltavel.rslCore.RSLDebug;

public class RSLTileType
{

	public int		type;
	public Bitmap	tileBmp;
	public Rect		clip;
	/**
	 * Null means no flags are set, so getMetaData reads 0 and isSet reads false for any offset.
	 */
	public int[]	metaData;
	public RSLGLBitmap tileTexture;

	public RSLTileType(int type, Bitmap bmp, Rect clip) {
		this(type, bmp, clip, null);
	}

	public RSLTileType(int type, Bitmap bmp, Rect clip, boolean blocked) {
		this.type = type;
		tileBmp = bmp;
		this.clip = new Rect(clip);
		// A false blocked flag leaves metaData null rather than {0}, which reads the same through
		// isBlocked.
		metaData = blocked ? new int[] { 1 } : null;
	}

	public RSLTileType(int type, Bitmap bmp, Rect clip, int[] metaData) {
		this.type = type;
		tileBmp = bmp;
		this.clip = new Rect(clip);
		this.metaData = metaData;
	}

	public RSLTileType(RSLGLLoader loader, int type, Bitmap bmp, Rect clip) {
		this(loader, type, bmp, clip, null);
	}

	public RSLTileType(RSLGLLoader loader, int type, Bitmap bmp, Rect clip, int[] metaData) {
		this.type = type;
		this.clip = new Rect(clip);
		this.metaData = metaData;
		tileTexture = new RSLGLBitmap(bmp,clip);
		loader.add(tileTexture);
	}

	public static RSLTileType[] createGLTileTypes(RSLGLLoader loader, Bitmap bmp, int width, int height) {
		int numAcross = bmp.getWidth() / width;
		int numVertical = bmp.getHeight() / height;
		int tileCount = 0;
		RSLTileType[] types = new RSLTileType[numAcross * numVertical];

		Rect clip = new Rect(0, 0, width, height);
		for (int index1 = 0; index1 < numVertical; index1++) {
			for (int index = 0; index < numAcross; index++) {
				// The pre-increment numbers GL types from 1, while createTileTypes numbers them
				// from 0.
				types[tileCount] = new RSLTileType(loader, ++tileCount,bmp, clip);
				Thread.yield();
				clip.offsetTo(clip.left + width, clip.top);
			}
			clip.offsetTo(0, clip.top + height);
		}

		RSLDebug.println("Created " + tileCount + " tile types");
		return types;
	}

	/**
	 * This static method creates an array of tile types given the bitmap and the tile size.
	 * 
	 * @param bmp
	 *            The bitmap holding all the tiles.
	 * @param width
	 *            The width of a tile.
	 * @param height
	 *            The height of a tile.
	 * @return
	 */
	public static RSLTileType[] createTileTypes(Bitmap bmp, int width, int height) {
		// Integer division drops partial cells: a 100x64 sheet with 32x32 tiles gives 3 across, 2
		// down and 6 types.
		int numAcross = bmp.getWidth() / width;
		int numVertical = bmp.getHeight() / height;
		int tileCount = 0;
		RSLTileType[] types = new RSLTileType[numAcross * numVertical];

		Rect clip = new Rect(0, 0, width, height);
		for (int index1 = 0; index1 < numVertical; index1++) {
			for (int index = 0; index < numAcross; index++) {
				// The constructor copies clip, so moving the shared rectangle afterwards does not
				// change the stored type.
				types[tileCount] = new RSLTileType(tileCount++, bmp, clip);
				clip.offsetTo(clip.left + width, clip.top);
			}
			clip.offsetTo(0, clip.top + height);
		}

		RSLDebug.println("Created " + tileCount + " tile types");
		return types;
	}

	public final int getHeight() {
		return clip.height();
	}

	public final int getMetaData(int offset) {
		return metaData == null ? 0 : metaData[offset];
	}

	public final int getWidth() {
		return clip.width();
	}

	public boolean isBlocked() {
		return isSet(0);
	}

	public final boolean isSet(int offset) {
		return metaData != null && metaData[offset] != 0;
	}

	public void setBlocked() {
		if (metaData == null)
			metaData = new int[] { 1 };
		else
			metaData[0] = 1;
	}

	public final void setMetaData(int[] data) {
		metaData = data;
	}
}
