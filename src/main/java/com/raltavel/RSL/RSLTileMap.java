package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.raltavel.rslCore.RSLDebug;

public class RSLTileMap {

	public boolean				showTileOrigin;
	public boolean				showTileBorders;
	public boolean				showTileNumber;
	public int[][][]			tiles;
	public RSLTileType[]		tileTypes;

	public boolean				renderToMap			= false;
	private final int			tileWidth, tileHeight;
	public Bitmap				renderedMap;
	public Canvas				renderedMapPen;
	public Rect					mapBounds;
	public Rect					mapScreenBounds;
	public Rect					textRect			= new Rect();
	public Paint				tilePaint			= new Paint();
	public TextPaint			textPaint			= new TextPaint();
	static final Typeface		TILE_TYPE_TYPEFACE	= Typeface.create("BortOutline7", Typeface.BOLD);

	public Rect					destRect			= new Rect();

	/**
	 * Every tile is taken to be the size of the first type. An empty array throws here.
	 */
	public RSLTileMap(RSLTileType[] tileTypeArray) {
		tileTypes = tileTypeArray;
		tileWidth = tileTypes[0].getWidth();
		tileHeight = tileTypes[0].getHeight();
	}

	public RSLTileMap(int width, int height) {
		tileWidth = width;
		tileHeight = height;
	}

	/**
	 * Draw the whole map into the canvas clipped to the current ClipManager rect.
	 * 
	 * @param g
	 */
	public final void draw(Canvas g) {
		draw(g, ClipManager.currentRect.left, ClipManager.currentRect.top);
	}

	/**
	 * Draw the whole map into the canvas drawn at the x and y or from the top left.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	public void draw(Canvas g, int x, int y) {
		// The prerendered bitmap is shifted by -x, -y so map pixel (x, y) lands at the canvas
		// origin; unlike the tile path, mapScreenBounds is not added.
		if (renderedMap != null)
			g.drawBitmap(renderedMap, -x, -y, tilePaint);
		else {
			// Two extra rows and columns cover the partly visible tiles at both edges when the
			// offset is not a multiple of the tile size.
			int height = getScreenTilesHigh() + 2, width = getScreenTilesWide() + 2;
			int[] tileRow = null;
			int putX, putY;
			int xTileIndex, yTileIndex;
			int twidth = tileWidth, theight = tileHeight;

			// Layers are drawn in array order, so higher layers paint over lower ones.
			for (int i = 0; i < tiles.length; i++) {
				putY = mapScreenBounds.top + (-y % theight);
				yTileIndex = getYTileIndex(y);
				for (int counter = 0; counter < height && yTileIndex < tiles[i].length; counter++, yTileIndex++) {
					// Rows above the map are skipped, but putY still advances so later rows stay
					// at their screen position.
					if (yTileIndex < 0) {
						putY += theight;
						continue;
					}
					tileRow = tiles[i][yTileIndex];
					xTileIndex = getXTileIndex(x);
					// For x = 70 and 32-pixel tiles, getXTileIndex gives column 2 and -70 % 32
					// gives -6, so column 2 starts 6 pixels left of mapScreenBounds.left.
					putX = mapScreenBounds.left + (-x % twidth);
					for (int shuffle = 0; shuffle < width && xTileIndex < tileRow.length; shuffle++, xTileIndex++, putX += twidth) {
						// A negative index marks an empty cell; layers added by setTile start
						// filled with -1.
						if (tileRow[xTileIndex] >= 0) {
							RSLTileType tile = tileTypes[tileRow[xTileIndex]];
							if (tile != null) {
								destRect.left = putX;
								destRect.top = putY;
								destRect.right = putX + twidth;
								destRect.bottom = putY + theight;
								g.drawBitmap(tile.tileBmp, tile.clip, destRect, null);

							}
						}
					}
					putY += theight;
				}

			}
		}
	}

	/**
	 * return pixel location of the left of the tile specified by the tileIndex
	 * 
	 * @param tileIndex
	 * @return
	 */
	public final int getLeftOfTile(int tileIndex) {
		return tileIndex * tileWidth;
	}

	/**
	 * Get the map bounds in pixels. (0,0) to (width,height).
	 * 
	 * @return
	 */
	public final Rect getMapBounds() {
		return mapBounds;
	}

	public final int getMapHeight() {
		return mapBounds.height();
	}

	public final int getMapTilesHigh() {
		return tiles[0].length;
	}

	public final int getMapTilesWide() {
		return tiles[0][0].length;
	}

	public final int getMapWidth() {
		return mapBounds.width();
	}

	public final int getNumLayers() {
		return tiles.length;
	}

	public final int getScreenTilesHigh() {
		return mapScreenBounds.height() / tileHeight;
	}

	public final int getScreenTilesWide() {
		return mapScreenBounds.width() / tileWidth;
	}

	/**
	 * Get the specific tile index from the tiles array at location found by the tile x and y.
	 * 
	 * @param tileX
	 * @param tileY
	 * @return
	 */
	public final int getTile(int tileX, int tileY) {
		return tiles[0][tileY][tileX];
	}

	/**
	 * Get the specific tile index from the tiles array at location found by the tile x and y at given layer.
	 * 
	 * @param tileX
	 * @param tileY
	 * @return
	 */
	public final int getTile(int layer, int tileX, int tileY) {
		return tiles[layer][tileY][tileX];
	}

	public final int getTileHeight() {
		return tileHeight;
	}

	/**
	 * Get the specific tile type from the tiles array at location found by the tile x and y.
	 * 
	 * @param tileX
	 * @param tileY
	 * @return
	 */
	public final RSLTileType getTileType(int tileX, int tileY) {
		return getTileType(0, tileX, tileY);
	}

	/**
	 * Get the specific tile type from the tiles array at location found by the tile x and y at given layer.
	 * 
	 * @param tileX
	 * @param tileY
	 * @return
	 */
	public final RSLTileType getTileType(int layer, int tileX, int tileY) {
		// Coordinates outside layer 0's size return null, so isBlocked treats off-map cells as
		// open.
		if (tileX >= 0 && tileX < getMapTilesWide() && tileY >= 0 && tileY < getMapTilesHigh() && tiles[layer][tileY][tileX] >= 0)
			return tileTypes[tiles[layer][tileY][tileX]];
		return null;
	}

	public final int getTileWidth() {
		return tileWidth;
	}

	/**
	 * return pixel location of the top of the tile specified by the tileIndex
	 * 
	 * @param tileIndex
	 * @return
	 */
	public final int getTopOfTile(int tileIndex) {
		return tileIndex * tileHeight;
	}

	public final int getXCenterOfTile(int tileIndex) {
		return getLeftOfTile(tileIndex) + tileWidth / 2;
	}

	/**
	 * Get the x tile offset in the tile array for tiles at given x pixel location.
	 * 
	 * @param x
	 * @return
	 */
	public final int getXTileIndex(int x) {
		return x / tileWidth;
	}

	public final int getYCenterOfTile(int tileIndex) {
		return getTopOfTile(tileIndex) + tileHeight / 2;
	}

	/**
	 * Get the y tile offset in the tile array for tiles at given y pixel location.
	 * 
	 * @param y
	 * @return
	 */
	public final int getYTileIndex(int y) {
		return y / tileHeight;
	}

	/**
	 * Check the blocking state of the tile type at the tileX and tile Y location.
	 * 
	 * @param tileX
	 * @param tileY
	 * @return true if it is blocked.
	 */
	public final boolean isBlocked(int tileX, int tileY) {
		RSLTileType type = getTileType(tileX, tileY);
		return (type != null && type.isBlocked());
	}

	public void loadMap(int[][] newTiles, Rect mapBounds, boolean renderMapToMemory) {
		loadMap(new int[][][] { newTiles }, mapBounds, renderMapToMemory);
	}

	public void loadMap(int[][][] newTiles, Rect bounds, boolean renderMapToMemory) {
		tiles = newTiles;
		// Clearing renderedMap makes draw use the per-tile path unless the map is rendered to
		// memory again below.
		renderedMap = null;
		mapScreenBounds = bounds;
		// With no bounds given, the map fills the whole screen.
		if (mapScreenBounds == null)
			mapScreenBounds = new Rect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT);
		// The pixel size comes from layer 0: columns are tiles[0][0].length. For example, 20 by 15
		// tiles of 32 pixels give 640 by 480.
		mapBounds = new Rect(0, 0, tiles[0][0].length * tileWidth, tiles[0].length * tileHeight);
		ClipManager.setMapBounds(mapBounds);

		renderToMap = renderMapToMemory;
		if (renderToMap) {
			renderedMap = Bitmap.createBitmap(mapBounds.width(), mapBounds.height(), Bitmap.Config.ARGB_8888);
			renderedMapPen = new Canvas(renderedMap);
			renderMapTo(renderedMapPen);
		}
	}

	/**
	 * recycle the rendered bitmap This map should be dead after this call.
	 */
	public void recycle() {
		if (renderedMap != null) {
			renderedMap.recycle();
			renderedMap = null;
		}
	}

	public void renderMap() {
		// The pen and its bitmap are created only once and then reused on later calls.
		if (renderedMapPen == null) {
			renderedMap = Bitmap.createBitmap(mapBounds.width(), mapBounds.height(), Bitmap.Config.ARGB_8888);
			renderedMapPen = new Canvas(renderedMap);
		}
		renderMapTo(renderedMapPen);
	}

	/**
	 * Render the tile map with the already set tile types and tile index matrix.
	 * 
	 * @param g
	 *            The graphics object to draw the map to.
	 */
	public void renderMapTo(Canvas g) {
		RSLTileType tile = null;
		int startY = 0;
		int startX;
		// A tile-sized rect is built once and moved to each cell with offsetTo, which replaces the
		// shared destRect.
		destRect = RSLUtilities.newXYWH(0, 0, tileWidth, tileHeight);
		for (int i = 0; i < tiles.length; i++) {
			startY = 0;
			for (int y = 0; y < getMapTilesHigh(); y++) {
				startX = 0;
				for (int x = 0; x < getMapTilesWide(); x++) {
					if (tiles[i][y][x] >= 0) {
						tile = tileTypes[tiles[i][y][x]];
						if (tile != null) {
							destRect.offsetTo(startX, startY);
							g.drawBitmap(tile.tileBmp, tile.clip, destRect, null);
						}
					}
					startX += tileWidth;
				}
				startY += tileHeight;
			}
		}
	}

	public void renderTile(int x, int y) {
		for (int i = 0; i < tiles.length; i++)
			renderTile(i, x, y);
	}

	/**
	 * Render the tile at specific x, y location with the currently set tile tiles and tile index matrix.
	 * 
	 * @param x
	 *            The map x value to render.
	 * @param y
	 *            The map y value to render.
	 */
	public final void renderTile(int layer, int x, int y) {
		// This needs renderedMapPen, which is created by loadMap with rendering on, or by
		// renderMap.
		renderTileTo(renderedMapPen, layer, x, y);
	}

	/**
	 * Render the tile at specific x, y location with the currently set tile tiles and tile index matrix.
	 * 
	 * @param x
	 *            The map x value to render.
	 * @param y
	 *            The map y value to render.
	 */
	public void renderTileTo(Canvas g, int layer, int x, int y) {
		RSLTileType tile;
		tile = tiles[layer][y][x] >= 0 ? tileTypes[tiles[layer][y][x]] : null;
		if (tile != null) {
			destRect.set(getLeftOfTile(x), getTopOfTile(y), getLeftOfTile(x) + tileWidth, getTopOfTile(y) + tileHeight);
			g.drawBitmap(tile.tileBmp, tile.clip, destRect, tilePaint);
		}
	}

	/**
	 * Add or replace the tiles[layer][y][x] = idx value.
	 * 
	 * @param layer
	 * @param idx
	 * @param x
	 * @param y
	 */
	public void setTile(int layer, int idx, int x, int y) {
		// An existing layer is written in place. Exactly one layer past the end appends a new
		// layer sized like layer 0 and filled with -1. Anything higher is only logged.
		if (layer < tiles.length)
			tiles[layer][y][x] = idx;
		else if (layer == tiles.length) {
			int[][][] tmpTiles = new int[tiles.length + 1][][];
			for (int a = 0; a < tiles.length; a++)
				tmpTiles[a] = tiles[a];
			tmpTiles[tiles.length] = new int[tiles[0].length][tiles[0][0].length];
			for (int q = 0; q < tmpTiles[tmpTiles.length - 1].length; q++)
				for (int q1 = 0; q1 < tmpTiles[tmpTiles.length - 1][q].length; q1++)
					tmpTiles[tmpTiles.length - 1][q][q1] = -1;
			tiles = tmpTiles;
			tiles[layer][y][x] = idx;
		} else
			RSLDebug.println("ERROR: Cannot add to a layer higher than one more the current number of layers");
	}

	public void setTileTypes(RSLTileType[] tiles) {
		tileTypes = tiles;
	}

}
