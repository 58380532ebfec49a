package com.raltavel.armoredStrike;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.MathUtil;

/**
 * Types of trees that can appear on the map.
 * Contains data about the tree's sprite, bounds and collision box.
 */
public class TreeType
{
	/**
	 * Each type id equals the index of its entry in TREE_TYPES, so the array order must stay in
	 * step with these constants.
	 */
	public static final int TYPE_EVERGREEN = 0;
	public static final int TYPE_DECIDUOUS = 1;
	public static final int TYPE_PALM = 2;
	public static final int TYPE_SNOW = 3;
	public static final int TYPE_PALM_VINES = 4;
	public static final int TYPE_CACTUS = 5;
	public static final int TYPE_STREETLIGHT = 6;
	public static final int TYPE_STALACTITE = 7;
	public static final int TYPE_CYPRESS = 8;
	public static final int TYPE_NON_EARTH_1 = 9;
	public static final int TYPE_NON_EARTH_2 = 10;

	/**
	 * Named values for the blocksMovement argument in the TREE_TYPES entries.
	 */
	public static final boolean FLAG_ON = true;
	public static final boolean FLAG_OFF = false;
	
	public static Paint tintPaint = new Paint();
	static
	{
		// Red and green/blue keep their value but red gets +255 added and alpha is halved, so
		// anything drawn with tintPaint comes out as a half-transparent red tint.
		ColorMatrix mat = new ColorMatrix(new float[]{
				1,0,0,0,255,
				0,1,0,0,0,
				0,0,1,0,0,
				0,0,0,.5f,0});
		tintPaint.setColorFilter(new ColorMatrixColorFilter(mat));
	}
	
	/**
	 * All entries share the weight 350, so every type has the same relative weight; the last four
	 * entries that don't block movement reuse the cactus collision box.
	 */
	public static final TreeType TREE_TYPES[] =
	{
			new TreeType(TYPE_EVERGREEN, 350, FLAG_ON, "tree_evergreen", 
					MathUtil.makeRect(0, 0, 37, 69), 
					MathUtil.makeRect(-18, -69, 36, 69)),
			new TreeType(TYPE_DECIDUOUS, 350, FLAG_ON, "tree_deciduous", 
					MathUtil.makeRect(0, 0, 39, 61), 
					MathUtil.makeRect(-17, -60, 36, 60)),
			new TreeType(TYPE_PALM, 350, FLAG_ON, "tree_palm", 
					MathUtil.makeRect(0, 0, 39, 66), 
					MathUtil.makeRect(-17, -65, 35, 65)),
			new TreeType(TYPE_SNOW, 350, FLAG_ON, "tree_evergreen_snow", 
					MathUtil.makeRect(0, 0, 38, 71), 
					MathUtil.makeRect(-18, -71, 36, 70)),
			new TreeType(TYPE_PALM_VINES, 350, FLAG_ON, "tree_palm_vines", 
					MathUtil.makeRect(0, 0, 42, 69), 
					MathUtil.makeRect(-20, -66, 34, 65)),
			new TreeType(TYPE_CACTUS, 350, FLAG_ON, "tree_cactus", 
					MathUtil.makeRect(0, 0, 25, 61), 
					MathUtil.makeRect(-11, -58, 23, 58)),
			new TreeType(TYPE_STREETLIGHT, 350, FLAG_OFF, "tree_streetlight", 
					MathUtil.makeRect(0, 0, 30, 60), 
					MathUtil.makeRect(-11, -58, 23, 58)),
			new TreeType(TYPE_STALACTITE, 350, FLAG_OFF, "tree_stalagtite", 
					MathUtil.makeRect(0, 0, 34, 62), 
					MathUtil.makeRect(-11, -58, 23, 58)),
			new TreeType(TYPE_CYPRESS, 350, FLAG_ON, "tree_cypress", 
					MathUtil.makeRect(0, 0, 24, 81), 
					MathUtil.makeRect(-11, -80, 19, 80)),
			new TreeType(TYPE_NON_EARTH_1, 350, FLAG_OFF, "tree_non_earth_1", 
					MathUtil.makeRect(0, 0, 39, 60), 
					MathUtil.makeRect(-11, -58, 23, 58)),
			new TreeType(TYPE_NON_EARTH_2, 350, FLAG_OFF, "tree_non_earth_2", 
						MathUtil.makeRect(0, 0, 34, 60), 
						MathUtil.makeRect(-11, -58, 23, 58))
	};
	
	public int  typeId;

	public Rect bounds;
	public Rect drawBounds;

	public boolean  blocksMovement;
	public int weight;

	/** The name of the sprite without the extension. */
	public String spriteName;
	public int serial;
	
	public Rect collisionBounds;

	/**
	 * Initializes a new TreeType.
	 * 
	 * @param typeId
	 *            tree type ID
	 * @param weight
	 *            relative weight of trees of this type.
	 * @param blocksMovement
	 *            whether this tree blocks movement.
	 * @param spriteName
	 *            name of the sprite used to draw the tree
	 * @param bounds
	 *            bounds of the tree, also used as its draw bounds.
	 * @param collisionBounds
	 *            collision box of the tree.
	 */
	public TreeType(int typeId, int weight, boolean blocksMovement, String spriteName, Rect bounds, Rect collisionBounds)
	{
		this.typeId = typeId;
		this.weight = weight;
		this.blocksMovement = blocksMovement;
		this.spriteName = spriteName;
		this.bounds = bounds;
		this.collisionBounds = collisionBounds;
		// drawBounds is the same Rect object as bounds, so changing one changes the other.
		drawBounds = this.bounds;
	}
}
