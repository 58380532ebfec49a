package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.TerrainOutline;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLPool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The terrain is held as a bitmap (buffer) for drawing, a byte cell grid for collision and a
 * surface row per column in heights. Rows grow downward, so a smaller y is higher ground.
 */
public class Terrain
{

	public static final int NO_CELL = 0;

	/**
	 * A short line from the surface along the local slope; its end points are fixed when the blade
	 * is built.
	 */
	private class GrassBlade
	{
		public int x;
		public int startY;
		public int endX;
		public int endY;

		public GrassBlade (int sx)
		{
			x = sx;
			startY = getTerrainHeight (x);
			int heading = getReflectionAngle (x, startY);
			// Trig results are divided by 1000, so a cosine of 1000 gives a 20-pixel horizontal
			// offset.
			endX = x + (IntegerTrig.cos (heading) * 20) / 1000;
			endY = startY + (IntegerTrig.sin (heading) * 20) / 1000;
		}

		public void draw (Canvas canvas, Paint paint)
		{
			canvas.drawLine (x, startY, endX, endY, paint);
		}
	}

	public static int windSetting = 0;

	public static final int CELL_EMPTY = 0;
	public static final int CELL_DIRT = 1;
	public static final int CELL_SOLID = 2;
	public static final int CELL_ROCK = 3;
	public static final int CELL_SAND = 4;
	public static final int CELL_GRASS = 5;

	public static final int MIN_HEIGHT = 0;
	public static final int EDGE_PADDING = 4;
	public static final int TERRAIN_WIDTH = 1700;
	public static final int TERRAIN_HEIGHT = 440;
	public static final int PILLAR_WIDTH = 16;
	public static final int RESERVED_HEIGHT = VehicleStandardTank.PIXEL_HEIGHT + PILLAR_WIDTH + VehicleType.vehicleTypes[VehicleType.VEHICLE_STANDARD_TANK].terrainYOffset; // kept free above the bottom of the terrain
	public static final int SKY_SAMPLE_Y = 3;
	public static final int BOTTOM_MARGIN = 70;

	private static final int STEP_SIZE = 10; // spacing of grass blades and progress steps
	private static final int SLOPE_SPAN = 20;

	public static final int CELL_AIR = 0;

	public static final int COLOR_STONE = 0xFFBDBABD;
	public static final int COLOR_DIRT = 0xFFAD6D9C;
	public static final int COLOR_SAND = 0xFFFF00EF;
	private static final Xfermode clearXfermode = new PorterDuffXfermode (PorterDuff.Mode.CLEAR);

	/**
	 * Indexed by x. An entry is non-null only while that column is dirty, and it comes from
	 * columnPool.
	 */
	public TerrainPoint[] columns; // list of dirty columns in this frame

	// general list of terrain cell types
	public static final byte TYPE_EMPTY = 0;
	public static final byte TYPE_DIRT = 1;
	public static final byte TYPE_SOLID = 2;
	public static final byte TYPE_ROCK = 3;
	public static final byte TYPE_SAND = 5;
	public static final byte TYPE_GRASS = 7;

	public static final Rect TERRAIN_BOUNDS = new Rect (0, 0, 0, 0);
	public static int terrainSetting = TerrainType.TERRAIN_RANDOM;
	final public static int MAX_LEVEL = TerrainType.terrainTypes.length - 1;

	public static boolean useTerrainDamage = true;

	public int depth;

	public TerrainType terrainTypeObj;
	public int terrainType;
	public int baseColor; // the lowest color at the bottom of the terrain
	public int terrainWidth, height;
	public Bitmap buffer;
	public Canvas canvas;

	public Paint paint;
	boolean grassEnabled = false;
	private static GrassBlade[] blades = null;

	public int dirtyMinX = -1, dirtyMaxX = -1; // clearColumns() resets these values
	public RSLPool<TerrainPoint> columnPool = new RSLPool<TerrainPoint> (new TerrainPoint (), 25, 5);
	/**
	 * Starts far below any real row, so the first Math.max always takes the real value. It ends as
	 * the largest y, which is the lowest surface point.
	 */
	public int lowestElevation = -99999;

	private int[] pixelBuffer = new int[512];
	private int[] scratchPixels = new int[1024];
	private Rect dirtyRect = new Rect (0, 0, 0, 0);
	/**
	 * Row-major, one byte per pixel: index = y * width + x. At 1700 x 510 that is 867,000 entries.
	 */
	private byte[] cellGrid;
	public short[] heights;


	/**
	 * Creates and initializes the bitmap and canvas, then draws the terrain
	 * here.
	 */
	public Terrain (int levelNum, LoadingThread thread)
	{
		System.gc ();
		terrainType = levelNum;
		terrainTypeObj = TerrainType.terrainTypes[terrainType];
		RSLDebug.println ("Using terrain " + terrainType);

		final int TERRAIN_POINTS = terrainTypeObj.numElevationPoints; // determines complexity of terrain

		terrainWidth = Terrain.TERRAIN_WIDTH;
		height = Terrain.TERRAIN_HEIGHT;

		// Because the terrain might be regenerated, we need to destroy the blade
		// array so it can be rebuilt
		if (this.grassEnabled)
		{
			blades = null;
		}

		Bitmap textures = EasyRsrc.getBitmap (terrainTypeObj.terrainStripID);

		RSLDebug.println ("NetRand call 48");
		// Every NetRandom call below takes the next value in its sequence. Adding, removing or
		// reordering calls changes every later value and so the whole shape.
		int baseHeight = NetRand.getNetRand (
		    terrainTypeObj.lowElevationPoint, terrainTypeObj.highElevationPoint);

		baseColor = textures.getPixel (0, textures.getHeight () - 1); // used for filling in below the screen
		TERRAIN_BOUNDS.right = TERRAIN_BOUNDS.left + Terrain.TERRAIN_WIDTH;
		TERRAIN_BOUNDS.bottom = TERRAIN_BOUNDS.top + Terrain.TERRAIN_HEIGHT + BOTTOM_MARGIN;
		// Example: baseHeight 200 gives baseLine 270, so low points fall between y 100 and 140.
		// Raised points lie between 70 and 110.
		int baseLine = baseHeight + Terrain.BOTTOM_MARGIN;
		RSLDebug.println ("TERRAIN_BOUNDS = " + Terrain.TERRAIN_BOUNDS);

		// 1700 / 10 = 170 steps.
		LoadingWindow.progressBar.setMax (TERRAIN_BOUNDS.width () / STEP_SIZE);
		// The progress bar advances once every STEP_SIZE columns.

		Point[] points = new Point[TERRAIN_POINTS];
		boolean inc = true;
		for (int i = 0; i < points.length; i++)
		{
			RSLDebug.println ("NetRand call 49");
			// On terrain with flats a raised point is always followed by a low one
			if (TerrainType.terrainTypes[terrainType].wantsPlateaus && inc)
			{
				if (inc)
				{
					inc = false;
				} else
				{
					inc = true;
				}
			} else
			{
				inc = (0 == NetRand.getNetRand (0, 1)) ? true : false; // randomly increment the height
			}

			RSLDebug.println ("NetRand call 50");
			int pshift;
			if (inc)
			{
				pshift = NetRand.getNetRand (BOTTOM_MARGIN, 110);
			} else
			{
				pshift = NetRand.getNetRand (baseLine - 170, baseLine - 130);
			}

			// The first and last points are pinned to x 0 and the full width, so the outline
			// covers every column.
			if (i == 0)
			{
				points[i] = new Point (0, pshift);
			} else if (i == points.length - 1)
			{
				points[i] = new Point (TERRAIN_BOUNDS.width (), pshift);
			} else
			{
				// Spread the points evenly and shift each one randomly by up to
				// 30 pixels left or right.
				RSLDebug.println ("NetRand call 51");
				// Example with 10 points: point 3 lands near x 510 (170 * 3), give or take 30.
				int variance = (TERRAIN_BOUNDS.width () / points.length) * i + NetRand.getNetRand (-30, 30);
				points[i] = new Point (variance, pshift);
				if (TerrainType.terrainTypes[terrainType].wantsPlateaus)
				{
					// Create a flat
					int spread = 2;
					if (inc)
					{
						spread = 3;
					}

					// A flat repeats the previous y for 3 more points after a raised point, or 2
					// after a low one. i advances here, so the outer loop resumes after the flat
					// and never runs past the array.
					while (i + 1 <= TERRAIN_POINTS - 1 && spread > 0)
					{
						i++;
						RSLDebug.println ("NetRand call 52");
						points[i] = new Point ((TERRAIN_BOUNDS.width () / TERRAIN_POINTS) * i + NetRand.getNetRand (-30, 30), points[i - 1].y);
						spread--;
					}
				}
			}
			lowestElevation = Math.max (points[i].y, lowestElevation);
		} // end of for 

		paint = new Paint ();
		final TerrainOutline outline = new TerrainOutline (BOTTOM_MARGIN);
		outline.setPoints (points);

		System.gc ();

		if (this.buffer == null)
		{
			// ARGB_4444 keeps 4 bits per channel. The yellow outline uses only 0x00 and 0xFF
			// channels, which survive that format exactly, so the exact-match scan below can still
			// find it.
			this.buffer = Bitmap.createBitmap (TERRAIN_BOUNDS.width (),
			    TERRAIN_BOUNDS.height (), Bitmap.Config.ARGB_4444);
			this.canvas = new Canvas (this.buffer);
			columns = new TerrainPoint[TERRAIN_BOUNDS.width ()];
		} else
		{
			// We cannot regenerate something on the canvas without clearing
			// whatever was there before.
			paint.setXfermode (clearXfermode);
			paint.setStyle (Paint.Style.FILL);
			this.canvas.drawRect (0, 0, this.buffer.getWidth (),
			    this.buffer.getHeight (), paint);
			paint.setXfermode (null);
			clearColumns ();
		}

		// Check for the cancellation flag before doing any more work.
		if (thread.cancelled)
		{
			return;
		}

		this.terrainWidth = this.buffer.getWidth ();
		this.height = this.buffer.getHeight ();

		System.gc (); // forced GC to clear old bitmaps

		if (cellGrid == null)
		{
			cellGrid = new byte[this.terrainWidth * this.height];
			heights = new short[this.terrainWidth];
		}

		// The outline is drawn in yellow so the surface can be found by
		// scanning each column for the first yellow pixel.
		paint.setColor (0xFFFFFF00);
		outline.draw (canvas, paint);
		if (thread.cancelled) return;

		LoadingWindow.progressBar.incrementProgressBy (1);
		int lastGoodVal = 0;

		// Inside these loops "width" is the column index; the field is reached as this.terrainWidth.
		for (int width = 0; width < this.terrainWidth; width++)
		{
			boolean solid = false;
			// Scanning from the top means the first yellow pixel found is the highest outline
			// point in the column.
			for (int y = MIN_HEIGHT; y < height && !solid; y++)
			{
				if (buffer.getPixel (width, y) == 0xFFFFFF00)
				{
					// Surface found
					canvas.drawBitmap (textures, width, y, paint);

					heights[width] = (short) y;
					solid = true;
					lastGoodVal = y;
				}
			}

			// A column with no outline pixel copies the previous surface; in column 0 that is row
			// 0.
			if (!solid)
			{
				// No surface in this column; reuse the last one found
				canvas.drawBitmap (textures, width, lastGoodVal, paint);
				heights[width] = (short) lastGoodVal;
			}
			if (thread.cancelled)
			{
				return;
			}
			// Fires on columns 9, 19, ... 1699, giving 170 increments for 1700 columns.
			if (width % STEP_SIZE == STEP_SIZE - 1)
			{
				LoadingWindow.progressBar.incrementProgressBy (1);
			}
		}
		fillBelowHeights ();
	}

	/**
	 * allows the client to specify a custom height array that represents a level
	 * shape.
	 */
	public Terrain (int levelNum, boolean iuseSmoothing, short[] iheights)
	{
		// The array is kept as given, not copied, and no bitmap or grid exists until
		// loadFromHeights runs. useTerrainDamage is static, so it applies to every terrain, and
		// explodeCrater does nothing while it is false.
		terrainType = levelNum;
		terrainTypeObj = TerrainType.terrainTypes[levelNum];
		useTerrainDamage = iuseSmoothing;
		heights = iheights;
	}

	/**
	 * Builds the terrain from the height array passed to the constructor.
	 */
	public void loadFromHeights (LoadingThread thread)
	{
		System.gc ();

		terrainWidth = TERRAIN_WIDTH;
		// A length mismatch is only logged; loading goes on with the given array.
		if (this.terrainWidth != heights.length)
		{
			RSLDebug.println ("ERROR! Terrain(LoadingThread, short[]) - Terrain widths don't match!!!!");
		}

		height = Terrain.TERRAIN_HEIGHT;
		Bitmap textures = EasyRsrc.getBitmap (terrainTypeObj.terrainStripID);

		baseColor = textures.getPixel (0, textures.getHeight () - 1); // used for filling in below the screen
		TERRAIN_BOUNDS.right = TERRAIN_BOUNDS.left + Terrain.TERRAIN_WIDTH;
		TERRAIN_BOUNDS.bottom = TERRAIN_BOUNDS.top + Terrain.TERRAIN_HEIGHT + BOTTOM_MARGIN;

		LoadingWindow.progressBar.setMax (TERRAIN_BOUNDS.width () / STEP_SIZE);

		paint = new Paint ();

		System.gc ();
		if (this.buffer == null)
		{
			this.buffer = Bitmap.createBitmap (TERRAIN_BOUNDS.width (),
			    TERRAIN_BOUNDS.height (), Bitmap.Config.ARGB_4444);
			this.canvas = new Canvas (this.buffer);
			columns = new TerrainPoint[TERRAIN_BOUNDS.width ()];
		} else
		{
			// We cannot regenerate something on the canvas without clearing
			// whatever was there before.
			paint.setXfermode (clearXfermode);
			paint.setStyle (Paint.Style.FILL);
			this.canvas.drawRect (0, 0, this.buffer.getWidth (),
			    this.buffer.getHeight (), paint);
			paint.setXfermode (null);
			clearColumns ();
		}

		// Check for the cancellation flag before doing any more work.
		if (thread.cancelled)
		{
			return;
		}

		this.terrainWidth = this.buffer.getWidth ();
		this.height = this.buffer.getHeight ();

		System.gc (); // forced GC to clear old bitmaps

		if (cellGrid == null)
		{
			cellGrid = new byte[this.terrainWidth * this.height];
		}

		for (int width = 0; width < heights.length; width++)
		{
			// Heights read through readTerrainHeightArray are already limited to 0..510.
			canvas.drawBitmap (textures, width, heights[width], paint);
			if (thread.cancelled)
			{
				return;
			}

			if (width % STEP_SIZE == STEP_SIZE - 1)
			{
				LoadingWindow.progressBar.incrementProgressBy (1);
			}

			lowestElevation = Math.max (heights[width], lowestElevation);
		}

		fillBelowHeights ();
	}

	/**
	 * For each column, every row from the surface down becomes CELL_SOLID. buildCollisionTerrain must
	 * follow, because it empties the rows above and restamps the objects.
	 */
	private void fillBelowHeights ()
	{
		for (int width = 0; width < this.terrainWidth; width++)
		{
			for (int h = heights[width]; h < this.height; h++)
			{
				cellGrid[(h * this.terrainWidth) + width] = CELL_SOLID;
			}
		}
		buildCollisionTerrain ();
	}

	public void buildCollisionTerrain ()
	{
		// Dirty-column tracking is dropped first. Only rows above each surface are emptied; cells
		// at or below it keep their type.
		clearColumns ();
		for (int width = 0; width < this.terrainWidth; width++)
		{
			short height = this.heights[width];
			for (int h = 0; h < height; h++)
			{
				cellGrid[(h * this.terrainWidth) + width] = CELL_EMPTY;
			}
		}

		if (GameEngine.objectVector != null)
		{
			GameObject obj;
			AnimationBase sprite;
			for (int i = 0; i < GameEngine.objectVector.size (); i++)
			{
				obj = GameEngine.objectVector.get (i);
				// obj.xPos is the sprite's horizontal centre and obj.yPos its bottom: a 20 x 10 sprite
				// at (100, 300) is stamped from (90, 290).
				sprite = obj.getCollisionAnimation ();
				if (sprite == null)
				{
					continue;
				}

				// Stamp this mask onto the cell grid
				this.stampMask (sprite, obj.terrainYOffset,
				    obj.xPos - obj.getWidth () / 2,
				    obj.yPos - obj.getHeight ());

			}
		}
	}

	/**
	 * Updates the cell grid by stamping the specified mask.
	 * @param image Reference to the image with the terrain mask.
	 * @param sourceHeightOffset number of rows cut from the bottom of the mask.
	 * @param destX top left x coordinate of the image after draw
	 * @param destY top left y coordinate of the image after draw.
	 */
	public void stampMask (AnimationBase image, int sourceHeightOffset, int destX, int destY)
	{
		// Only empty cells are filled, so terrain and masks stamped earlier keep their type.
		byte solidType = CELL_EMPTY;
		int iw, ih;
		iw = image.getWidth ();
		ih = image.getHeight ();

		// Create an array of pixels from the source image
		if (pixelBuffer.length < (iw * ih))
		{
			pixelBuffer = new int[iw * ih];
		}

		image.getPixels (pixelBuffer);

		int startX = Math.max (0, destX);
		// The clamps stop one short of the right and bottom edges, so the last column and row are
		// never stamped.
		int endX = Math.min (Terrain.TERRAIN_BOUNDS.right - 1, destX + iw);
		int startY = Math.max (0, destY);
		// sourceHeightOffset trims the bottom: a 30-row mask with offset 5 covers rows destY to
		// destY + 24.
		int endY = Math.min (Terrain.TERRAIN_BOUNDS.bottom - 1, destY + ih - sourceHeightOffset);

		for (int y = startY; y < endY; y++)
		{
			for (int x = startX; x < endX; x++)
			{
				int maskIndex = ((y - destY) * iw) + (x - destX);
				int cellIndex = (y * terrainWidth) + x;
				if (pixelBuffer[maskIndex] != 0x0)
				{
					if (cellGrid[cellIndex] == CELL_EMPTY)
					{
						// the whole mask takes the type of its first opaque pixel
						if (solidType == CELL_EMPTY)
						{
							solidType = colorToCellType (pixelBuffer[maskIndex]);
						}
						cellGrid[cellIndex] = solidType;
					}
				}
			}
		}
	}

	public void drawBitmap (Bitmap bmp, int x, int y)
	{
		canvas.drawBitmap (bmp, x, y, paint);
	}

	public void stampBitmap (Bitmap bmp, int x, int y)
	{
		// Every non-zero pixel becomes CELL_SOLID whatever its colour. A row outside the terrain
		// skips the rest of that row, and columns outside are skipped, so the bitmap may overhang
		// the edges.
		int bw = bmp.getWidth ();
		int bh = bmp.getHeight ();
		if (pixelBuffer.length < bw * bh)
		{
			pixelBuffer = new int[bw * bh];
		}
		bmp.getPixels (pixelBuffer, 0, bw, 0, 0, bw, bmp.getHeight ());
		// Stamp the bitmap
		for (int i = 0; i < bh; i++)
		{
			for (int u = 0; u < bw; u++)
			{
				final int lindex = i * bw + u;
				final int gindex = (y + i) * this.terrainWidth + (x + u);

				// Row outside the terrain
				if (y + i < Terrain.TERRAIN_BOUNDS.top || y + i >= Terrain.TERRAIN_BOUNDS.bottom)
				{
					break;
				}

				if (pixelBuffer[lindex] != 0 &&
				    x + u >= Terrain.TERRAIN_BOUNDS.left && x + u < Terrain.TERRAIN_BOUNDS.right)
				{
					cellGrid[gindex] = CELL_SOLID;
				}
			}
		}

		// Grass follows heights, so it is rebuilt after each change.
		if (this.grassEnabled)
		{
			initBlades ();
		}
	}

	public void fillRect (int left, int top, int right, int bottom, Paint paint)
	{
		// No bounds checks here: callers must keep right within width and bottom within height.
		for (int y = top; y < bottom; y++)
		{
			for (int x = left; x < right; x++)
			{
				cellGrid[(y * this.terrainWidth) + x] = CELL_SOLID;
			}
		}
	}

	/**
	 * @param x coordinate to check
	 * @param y coordinate to check
	 * @return true if a point could be intersecting the terrain
	 */
	public boolean isCollisionTerrain (int x, int y)
	{
		// Rect.contains excludes the right and bottom edges, so x must be below 1700 and y below
		// 510. Any non-empty type counts as solid.
		if (Terrain.TERRAIN_BOUNDS.contains (x, y))
		{
			return cellGrid[(y * this.terrainWidth) + x] != CELL_EMPTY;
		}
		return false;
	}

	public boolean isTerrain (int x, int y)
	{
		// Unlike isCollisionTerrain, only CELL_SOLID counts; other types read as open.
		if (Terrain.TERRAIN_BOUNDS.contains (x, y))
		{
			return getHitType (x, y) == CELL_SOLID;
		}
		return false;
	}

	public boolean isOccupied (int x, int y)
	{
		// No TERRAIN_BOUNDS check; the point must lie inside the grid.
		return cellGrid[(y * this.terrainWidth) + x] != CELL_EMPTY;
	}

	public int getBottomLimit ()
	{
		// The strip from here down stays filled, so the bottom RESERVED_HEIGHT + 3 rows always
		// hold ground.
		return Terrain.TERRAIN_BOUNDS.bottom - Terrain.RESERVED_HEIGHT - 3;
	}

	/**
	 * Safely erase pixels in a circular pattern centered on the specified
	 * location. This function also detects when unsupported terrain should
	 * fall and keeps a record of all vertical segments that will need to
	 * be recomputed.
	 */
	public void explodeCrater (int x, int y, int explosionRadius)
	{
		if (explosionRadius <= 0 || !useTerrainDamage)
		{
			return;
		}

		// This local bounds hides the static field, which is reached as Terrain.TERRAIN_BOUNDS. The box is
		// clipped to the terrain and stops above the bottom limit.
		Rect bounds = new Rect (Math.max (Terrain.TERRAIN_BOUNDS.left, x - explosionRadius - 1),
		    Math.max (Terrain.TERRAIN_BOUNDS.top, y - explosionRadius - 1),
		    Math.min (Terrain.TERRAIN_BOUNDS.right - 1, x + explosionRadius + 1),
		    Math.min (this.getBottomLimit (), y + explosionRadius + 1));
		if (bounds.height () <= 0 || bounds.width () <= 0)
		{
			return;
		}

		RectF circle = new RectF (x - explosionRadius - 1, y - explosionRadius,
		    x + explosionRadius, y + explosionRadius - 1);

		final int defWidth = this.terrainWidth;
		// The oval is cleared on the bitmap first. The grid is then brought in line by reading the
		// cleared pixels back.
		paint.setXfermode (clearXfermode);
		paint.setStyle (Paint.Style.FILL);
		this.canvas.drawOval (circle, paint);

		int blockHeight = bounds.height ();
		int blockWidth = bounds.width ();
		// Create an array of pixels from our newly modified input
		if (scratchPixels.length < blockWidth * blockHeight)
		{
			scratchPixels = new int[blockWidth * blockHeight];
		}

		buffer.getPixels (scratchPixels, 0, blockWidth, bounds.left, bounds.top, blockWidth, blockHeight);

		// Record the range of dirty columns
		if (this.dirtyMinX == -1 || this.dirtyMinX > bounds.left)
		{
			this.dirtyMinX = bounds.left;
		}

		if (this.dirtyMaxX == -1 || this.dirtyMaxX < bounds.right)
		{
			this.dirtyMaxX = bounds.right;
		}

		int dirtPixels = 0;

		for (int screenX = bounds.left; screenX < bounds.right; screenX++)
		{
			// One pooled column per dirty x. Its bottom only grows, so repeated blasts keep the
			// lowest row to rescan.
			if (this.columns[screenX] == null)
			{
				this.columns[screenX] = this.columnPool.activateOrGrow ();
				this.columns[screenX].reset (screenX, bounds.bottom);
			} else if (this.columns[screenX] != null &&
			    this.columns[screenX].y < bounds.bottom)
			{
				this.columns[screenX].y = bounds.bottom;
			}

			int dropStart = -1, dropEnd = -1;
			for (int screenY = bounds.top; screenY < bounds.bottom; screenY++)
			{
				int index = (screenY * defWidth) + screenX;
				// Only TYPE_SOLID cells are erased; other types keep their cell even where the
				// bitmap was cleared.
				int oldColor = cellGrid[index];
				int newColor = colorToCellType (scratchPixels[(screenY - bounds.top) * blockWidth + (screenX - bounds.left)]);

				// Solid cells that were erased by the crater become empty
				if (oldColor == TYPE_SOLID && newColor != TYPE_SOLID)
				{
					if (dropStart == -1)
					{
						dropStart = screenY;
					} else
					{
						dropEnd = screenY;
					}

					cellGrid[index] = CELL_EMPTY;
				}
			}

			// Adds the distance between the first and last erased row: rows 100 to 110 give 10,
			// while a single row or none gives 0.
			if (dropEnd == -1)
			{
				dropEnd = dropStart;
			}
			dirtPixels += dropEnd - dropStart;
		}
		paint.setXfermode (null);
		paint.setColor (baseColor);
		paint.setStyle (Paint.Style.FILL);
		// The bottom strip is refilled in both the bitmap and the grid, so craters never cut
		// through it.
		this.canvas.drawRect (Terrain.TERRAIN_BOUNDS.left, this.getBottomLimit (), Terrain.TERRAIN_BOUNDS.right, Terrain.TERRAIN_BOUNDS.bottom, paint);
		fillRect (Terrain.TERRAIN_BOUNDS.left, this.getBottomLimit (), Terrain.TERRAIN_BOUNDS.right, Terrain.TERRAIN_BOUNDS.bottom, paint);
		paint.setStyle (Paint.Style.STROKE);

		GameEngine.currentPlayer.playerStats.removeTerrain (dirtPixels);

		if (this.grassEnabled)
		{
			initBlades ();
		}
	}

	/**
	 * This function empties the columns by shifting the terrain down to fill in
	 * gaps. Each solid run above a gap is cut out and handed to a falling chunk.
	 */
	public void settleColumns ()
	{
		// Only the bitmap and heights change here. The cell grid gets the moved pixels when
		// TerrainChunk.redrawAll stamps each chunk at its target. The clear xfermode makes every
		// drawLine below erase.
		paint.setXfermode (clearXfermode);
		paint.setStrokeWidth (1);
		if (this.dirtyMinX != -1 && this.dirtyMaxX != -1)
		{
			for (int col = this.dirtyMinX; col <= this.dirtyMaxX; col++)
			{
				if (this.columns[col] != null)
				{
					final int x = this.columns[col].x;
					// The scan starts at the column's recorded bottom and works upward to the
					// first solid cell.
					int y = this.columns[col].y;
					int scanTop = this.getTerrainTop (x);

					// Skip the solid ground at the bottom of the column
					while (isTerrain (x, y))
					{
						y--;
					}

					// No gap below the surface: the solid run reaches y + 1, and heights only
					// moves down (to a larger y) at this point.
					if (y < scanTop && y + 1 > heights[x])
					{
						heights[x] = (short) (y + 1);
					}

					int totalShift = 0;
					int gapBottom = y;
					while (y >= scanTop)
					{
						// Walk up through the gap
						boolean foundGap = false;
						while (y >= scanTop && !isTerrain (x, y))
						{
							y--;
							foundGap = true;
						}

						if (!foundGap)
						{
							break;
						}

						int gapTop = y + 1;
						// Runs higher up fall by the sum of all gaps below them. Example: solid
						// rows 50 to 79 over a gap at 80 to 99 give a shift of 20. The cut is rows
						// 49 to 79, the chunk's top lands at 69, and heights becomes 70.
						totalShift += gapBottom - gapTop + 1;

						// Find the top of the solid run above the gap
						for (gapBottom = y; isTerrain (x, gapBottom); gapBottom--)
						{
						}

						int runTop;
						// gapBottom reaches -1 when the run touches row 0, because row -1 lies
						// outside the TERRAIN_BOUNDS.
						if (gapBottom < 0)
						{
							runTop = 0;
						} else
						{
							runTop = gapBottom;
						}

						// Extract pixels that we need to move
						this.dirtyRect.set (x, runTop, x + 1, gapTop);
						// The 1-pixel-wide slice is a new bitmap, so clearing the original
						// afterwards leaves the chunk intact.
						Bitmap src = Bitmap.createBitmap (buffer, dirtyRect.left,
								dirtyRect.top, dirtyRect.width (), dirtyRect.height ());
						// Clear the original pixels
						canvas.drawLine (x, runTop, x, gapTop, paint);
						// Let the cut pixels fall down to fill in the gap
						GameEngine.terrainChunks.activateOrGrow ().init (dirtyRect.left, dirtyRect.top, src, dirtyRect.top + totalShift);
						heights[x] = (short) (runTop + totalShift + 1);

						y = gapBottom;
					}
				}
			}
		}

		paint.setXfermode (null);
	}

	/**
	 * Returns the first CELL_SOLID row from the top; other non-empty types are passed over.
	 */
	public int getTerrainTop (int col)
	{
		int y = 0;
		while (getHitType (col, y) != CELL_SOLID)
		{
			if (y >= Terrain.this.height)
			{
				y = 0;
				break;
			}
			y++;
		}
		return y;
	}

	/**
	 * Serializes the height array to a DataOutputStream.
	 * @param stream Target DataOutputStream to write the height array to.
	 * @throws IOException if writing fails.
	 */
	public void writeTerrainHeightArray (DataOutputStream stream) throws IOException
	{
		// Format: an int count, then one big-endian short per column. readTerrainHeightArray accepts only a
		// count of 1700.
		stream.writeInt (this.heights.length);
		for (int i = 0; i < this.terrainWidth; i++)
		{
			stream.writeShort (this.heights[i]);
		}
	}

	public static short[] readTerrainHeightArray (DataInputStream stream) throws IOException
	{
		final int size = stream.readInt ();
		if (size != TERRAIN_WIDTH)
		{
			throw new IOException ("Invalid height array size: " + size);
		}
		short[] rstHeight = new short[size];

		for (int i = 0; i < rstHeight.length; i++)
		{
			rstHeight[i] = stream.readShort ();
			// Each height must lie in 0..510 (440 + 70), inclusive.
			if (rstHeight[i] < 0 || rstHeight[i] > TERRAIN_HEIGHT + BOTTOM_MARGIN)
			{
				throw new IOException ("Invalid height value: " + rstHeight[i]);
			}
		}

		return rstHeight;
	}

	public boolean canMove (int x, int y, int size)
	{
		return true;
	}

	public boolean canMoveSimple (int targetX, int factorX)
	{
		return true;
	}

	/**
	 * Scans from srcX towards testX.
	 * @param srcX x position to start from
	 * @param testX target x position
	 * @return testX if the path is clear, else the last clear position
	 */
	public int canMoveTo (int srcX, int testX)
	{
		int returnVal = testX;
		int dir = (testX > srcX) ? 1 : -1;
		int dist = Math.abs (testX - srcX);
		int stepX;

		// Only positions strictly between srcX and testX are tested. While canMoveSimple returns true
		// everywhere, the result is testX.
		for (int i = 1; i < dist; i++)
		{
			stepX = srcX + (i * dir);
			if (!canMoveSimple (stepX, dir))
			{
				// step back to the last clear position
				returnVal = srcX + (i - 1) * dir;
				break;
			}
		}
		return returnVal;
	}

	public int getTerrainHeight (int wx, int h)
	{
		return this.heights[wx];
	}

	public int getTerrainHeight (int sx)
	{
		if (sx < 0 || sx >= this.heights.length)
		{
			// Positions off the terrain report the full height, 510, as their surface.
			return Terrain.TERRAIN_BOUNDS.height ();
		} else
		{
			return this.heights[sx];
		}
	}

	/**
	 * Returns the first non-empty cell of the column, or the terrain height
	 * if there is none.
	 */
	public int getCollisionTerrainHeight (int px)
	{
		for (int y = 0; y < this.height; y++)
		{
			if (cellGrid[y * terrainWidth + px] != Terrain.CELL_EMPTY)
			{
				return y;
			}
		}
		// A column with no non-empty cell returns the full TERRAIN_BOUNDS height (510).
		return Terrain.TERRAIN_BOUNDS.height ();
	}

	public int getHitType (int px, int py)
	{
		// Rows above the grid count as solid; x and the lower edge are not checked.
		if (py < 0)
		{
			return CELL_SOLID;
		}
		return cellGrid[py * terrainWidth + px];
	}

	byte colorToCellType (int color)
	{
		// Colours must match exactly. Fully transparent black is empty, and any colour not listed
		// is solid.
		switch (color)
		{
			case COLOR_DIRT:
				return TYPE_ROCK;
			case COLOR_STONE:
				return TYPE_GRASS;
			case COLOR_SAND:
				return TYPE_SAND;
			case 0x00000000:
				return TYPE_EMPTY;
			default:
				return TYPE_SOLID;
		}
	}

	public void drawTo (Canvas canvas, Paint paint)
	{
		canvas.drawBitmap (buffer, 0, 0, this.paint);
		if (this.grassEnabled && blades != null)
		{
			this.paint.setColor (0xFFFF0000);
			for (int i = 0; i < blades.length; i++)
			{
				blades[i].draw (canvas, paint);
			}
		}
	}

	/**
	 * Traces the slope around (x, y), returning the heading lying directly
	 * along the surface of the terrain.
	 */
	public int getReflectionAngle (int x, int y)
	{
		PixelPoint gw = new PixelPoint (x, y);
		gw.pointsBefore[0] = gw.findPreviousPoint (x, y);
		gw.pointsBefore[0] = gw.findPreviousPoint (x, y);
		// Each step starts from the neighbour found before it, so three cells are followed in each
		// direction.
		gw.pointsBefore[1] = gw.findPreviousPoint (gw.pointsBefore[0].x, gw.pointsBefore[0].y);
		gw.pointsBefore[2] = gw.findPreviousPoint (gw.pointsBefore[1].x, gw.pointsBefore[1].y);
		gw.pointsAfter[0] = gw.findNextPoint (x, y);
		gw.pointsAfter[1] = gw.findNextPoint (gw.pointsAfter[0].x, gw.pointsAfter[0].y);
		gw.pointsAfter[2] = gw.findNextPoint (gw.pointsAfter[1].x, gw.pointsAfter[1].y);
		return gw.calculateReflectionAngle ();
	}


	public void onUpdate ()
	{
	}

	public void clearColumns ()
	{
		// Resets the pool, every entry and the dirty range together, so a new explosion starts
		// tracking from nothing.
		this.columnPool.clear (); // returns all column objects
		for (int x = 0; x < this.columns.length; x++)
		{
			this.columns[x] = null;
		}
		this.dirtyMaxX = this.dirtyMinX = -1;
	}

	public void initBlades ()
	{
		if (blades == null)
		{
			// blades is static, so every Terrain shares it. It is sized once at width / 10 (170
			// blades at x 0, 10, ... 1690) and refilled from the current heights on each call.
			blades = new GrassBlade[terrainWidth / STEP_SIZE];
		}

		for (int i = 0; i < blades.length; i++)
		{
			blades[i] = new GrassBlade (i * STEP_SIZE);
		}
	}
}
