package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Group of Sprites. Used to make calls to all children in effect controllers or to draw all sprites at once.
 */
public class SpriteGroup {

	/*instance variables*/
	Sprite[] sprites;
	
	/*Constructors*/
	/**
	 * Constructor: Create a Sprite group from a list of Sprites. 
	 * @param sprites to form the group
	 */
	SpriteGroup(Sprite[] sprites){		
		// The array is kept as given, not copied, so later changes the caller makes to it show
		// through the group.
		this.sprites = sprites;
	}
	
	/**
	 * Counts the characters of all strings that are not spaces.
	 * @param strings to count the characters of
	 * @return the number of non-space characters
	 */
	private static int countNonSpaceChars(String[] strings){		
		// Only U+0020 counts as a space; tabs and other whitespace each still get a sprite. The
		// text factories size their arrays with this count, so it must agree with their own " "
		// test.
		int nonSpaceCount = 0;
		for(int i = 0; i < strings.length; i++){
			for(int j = 0; j < strings[i].length(); j++){
				if(strings[i].charAt(j) != '\u0020') nonSpaceCount++;
			}
		}
		
		return nonSpaceCount;
	}
	
	/* Factory Methods */
	
	/**
	 * This is a factory method that produces a sprite group from a bitmap grid. The grid is centered on (x,y).
	 * For each row of the bitmap a sprite is created for each column. 
	 * @param x coordinate of the sprite group
	 * @param y coordinate of the sprite group
	 * @param width of each sprite, -1 for the bitmap width
	 * @param height of each sprite, -1 for the bitmap height
	 * @param bm a bitmap containing the grid of images that we are going to convert
	 * @param angle of each sprite in the group
	 * @return a sprite group containing the bitmap grid
	 */
	public static SpriteGroup fromBitmapGrid(int x, int y, int width, int height, Bitmap bm, int angle){
		
		//Handle special width and height cases
		if(width == -1) width = bm.getWidth();
		if(height == -1) height = bm.getHeight();
		
		// Rows and columns round up, so a partial tile at the right or bottom edge still gets a
		// sprite. For example, a bitmap 100 px tall with a height of 32 gives 3 full rows plus a 4
		// px row, so numRows = 4. A width or height of 0 divides by zero here.
		int numRows = bm.getHeight() / height;
		if(bm.getHeight() % height != 0) numRows++; 
		int numColumns = bm.getWidth() / width; 
		if(bm.getWidth() % width != 0) numColumns++;
		
		// The loops below step by the same width and height, so they fill exactly numRows *
		// numColumns slots.
		Sprite[] sprites = new Sprite[numRows * numColumns];
		int i = 0;
		
		// Each tile's source rect is clamped to the bitmap edge, so edge tiles are smaller than
		// width x height.
		for(int yp = 0; yp <  bm.getHeight(); yp+=height){
			for(int xp = 0; xp < bm.getWidth();  xp+= width){
				//we determine the ending coordinates based on how much of the width or height on the edges is left
				Sprite tmp = new Sprite(xp, yp, bm, new Rect(xp, yp, Math.min(bm.getWidth(), xp + width), Math.min(bm.getHeight(), yp + height)), angle);			
				sprites[i++] = tmp;
				
				switch(angle){
				case 0:					
					// This places the bitmap's top-left at (x - w/2, y - h/2) and offsets each
					// tile from it, so the whole grid is centred on (x,y). For a 100-wide bitmap
					// at x = 200, a tile with getX() 64 and getWidth() 32 is centred at 200 - 50 +
					// 64 + 16 = 230.
					tmp.center(x - bm.getWidth()/2 + tmp.getX() + tmp.getWidth()/2, y - bm.getHeight()/2 + tmp.getY() + tmp.getHeight()/2);
					break;
				case 90:
					// For this angle the tile keeps the position its constructor gave it, and only
					// a message is logged.
					System.err.println("ROTATING BY 90 NOT IMPLEMENTED IN RSLSECONTROLLER!");
					break;
				case 180:
					// The offsets are mirrored through (x,y), so the top-left tile of the bitmap
					// lands at the bottom-right of the group, as a half-turn requires.
					tmp.center(bm.getWidth()/2 + x - tmp.getX() - tmp.getWidth()/2, bm.getHeight()/2 + y - tmp.getY() - tmp.getHeight()/2);					
					break;
				case 270:
					System.err.println("ROTATING BY 270 NOT IMPLEMENTED IN RSLSECONTROLLER!");
					break;
				default:
					System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!");																		
				}
			}
		}
		
		return new SpriteGroup(sprites);			
	
	}
	
	
	/**
	 * This is a factory method that renders the text into a bitmap and splits it into a grid of sprites, using default outline colors.
	 * @param x coordinate of the text group centered on the x origin.
	 * @param y coordinate of the text group centered on the y origin.
	 * @param width - the width of each grid sprite.
	 * @param height - the height of each grid sprite.
	 * @param strings - the list of strings to render.
	 * @param textStyles - the list of matching text styles.
	 * @param colors - the list of colors.
	 * @param angle - the angle that text string is drawn at.
	 * @param angleOffset - not used.
	 * @param cull - not used.
	 * @return a sprite group that holds the text sprites.
	 */
	public static SpriteGroup fromText(int x, int y, int width, int height, String[] strings, TextStyle[] textStyles, int[] colors, int angle, int angleOffset, boolean cull){
		
		// This gives one outline color per string, so outline colors line up with strings by
		// index.
		int[] outlineColors = Sprite.defaultOutlineColors(strings.length);
		
		return fromTextWithColors(x, y, width, height, strings, textStyles, colors, outlineColors, angle, angleOffset, cull);
	}
	
	/**
	 * This is a factory method that renders the text into a bitmap and splits it into a grid of sprites.
	 * @param x coordinate of the text group centered on the x origin.
	 * @param y coordinate of the text group centered on the y origin.
	 * @param width - the width of each grid sprite.
	 * @param height - the height of each grid sprite.
	 * @param strings - the list of strings to render.
	 * @param textStyles - the list of matching text styles.
	 * @param textColors - the list of colors.
	 * @param outlineColors - the list of the outline colors corresponding to each string.
	 * @param angle - the angle that text string is drawn at.
	 * @param angleOffset - not used.
	 * @param cull - not used.
	 * @return a sprite group that holds the text sprites.
	 */	
	public static SpriteGroup fromTextWithColors(int x, int y, int width, int height, String[] strings, TextStyle[] textStyles, int[] textColors, int[] outlineColors, 
			int angle, int angleOffset, boolean cull){
		// The text is rendered once into a single bitmap and then cut into tiles. A width or
		// height of -1 passes through and means one tile spanning the whole rendered text on that
		// axis.
		return SpriteGroup.fromBitmapGrid(x, y, width, height, MathUtil.renderTextBitmap(strings, textStyles, textColors, outlineColors, angle, new Paint()), angle);
	}
	
	/**
	 * This is a factory method that produces one sprite per non-space character, laid out along the angle and centered on (x,y),
	 * using default outline colors.
	 * @param x coordinate of the text group
	 * @param y coordinate of the text group
	 * @param strings - the list of strings to render characters from.
	 * @param textStyles - the list of matching text styles.
	 * @param colors - the list of colors.
	 * @param angle - the angle that text string is drawn at which determines the orientation starting point offsets.
	 * @param angleOffset - not used.
	 * @param cull - not used.
	 * @return a sprite group that holds the text sprites.
	 */
	public static SpriteGroup fromTextAligned(int x, int y, String[] strings, TextStyle[] textStyles, int[] colors, int angle, int angleOffset, boolean cull){
		
		int[] outlineColors = Sprite.defaultOutlineColors(strings.length);
		
		return fromTextAlignedWithColors(x, y, strings, textStyles, colors, outlineColors, angle, angleOffset, cull);
	}
	
	/**
	 * This is a factory method that produces one sprite per non-space character, laid out along the angle and centered on (x,y).
	 * @param x coordinate of the text group
	 * @param y coordinate of the text group
	 * @param strings - the list of strings to render characters from.
	 * @param textStyles - the list of matching text styles.
	 * @param colors - the list of text colors.
	 * @param outlineColors - the list of text outline colors for the strings.
	 * @param angle - the angle that text string is drawn at which determines the orientation starting point offsets.
	 * @param angleOffset - not used.
	 * @param cull - not used.
	 * @return a sprite group that holds the text sprites.
	 */
	public static SpriteGroup fromTextAlignedWithColors(int x, int y, String[] strings, TextStyle[] textStyles, int[] colors, int[] outlineColors, int angle, int angleOffset, boolean cull){			
		
		/* Declare a list of sprites and prepare sprites*/
		Sprite[] sprites = new Sprite[countNonSpaceChars(strings)];
		// The array holds exactly one slot per non-space character. sprite_num advances only for
		// non-spaces, so every slot gets filled.
		int sprite_num = 0;		
		
		//The angle determines the starting x and y coordinates
		int start_x = 0;
		int start_y = 0;
		Sprite tmp = null;
		
		// calculate starting position depending on the direction of the string.
		switch(angle){
		case 0:
			start_x = 0;
			// For 0 and 180 the block of lines is centred vertically on y, and for 90 and 270 it
			// is centred horizontally on x. The other coordinate is set per string below.
			start_y = y - (MathUtil.getTextHeight(strings, textStyles) / 2);
			break;
		case 90:
			start_x = x + MathUtil.getTextHeight(strings, textStyles) / 2;
			start_y = 0;
			break;
		case 180:
			start_x = 0;
			start_y = y + MathUtil.getTextHeight(strings, textStyles) / 2;
			break;
		case 270:
			start_x = x - MathUtil.getTextHeight(strings, textStyles) / 2;
			start_y = 0;
			break;
		default:
			System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!"); 
		}		
			
		/* For each string, we generate the list of characters. Spaces get no sprite in the group. */
		for(int i = 0; i < strings.length;  i++){					
			
			//position the start of this string based on its own width
			switch(angle){
			case 0:				
				// The string is centred on x by its width, then shifted one more pixel left per
				// character. For example, a 60 px string of 5 characters at x = 100 starts at 100
				// - 30 - 5 = 65.
				start_x = x - (textStyles[i].getTextWidth(strings[i]) / 2) - strings[i].length() * 1;
				break;
			case 90:				
				// start_x carries over between strings, so each string sits one line height
				// (ascent + descent) left of the previous one.
				start_x = start_x - (textStyles[i].getAscent() + textStyles[i].getDescent());
				start_y = y - (textStyles[i].getTextWidth(strings[i]) / 2) - (strings[i].length() * 1);
				break;
			case 180:		
				start_x = x + (textStyles[i].getTextWidth(strings[i]) / 2) + (strings[i].length() * 1);
				break;
			case 270:
				start_x = start_x + (textStyles[i].getAscent() + textStyles[i].getDescent());
				start_y = y  + (textStyles[i].getTextWidth(strings[i]) / 2) + (strings[i].length() * 1);
				break;
			default:
				System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!"); 
			}
			
			/*Create the sprites for the characters of the string*/				
			for(int j = 0; j < strings[i].length(); j++){						
				// Spaces still get a Sprite so the pen advances by their width. They are just not
				// added to the group.
				tmp = new Sprite(start_x, start_y, "" + strings[i].charAt(j), textStyles[i], colors[i], outlineColors[i], angle);
				
					/*prepare the sprite so that it draws at the desired start_x and start_y*/
					switch(angle){
					case 0:																	
						// At 0 and 90 the text grows right or down from the pen, so the centre
						// sits half a sprite after it. At 180 and 270 it grows left or up, so the
						// centre sits half a sprite before it.
						tmp.center(tmp.getX() + tmp.getWidth() / 2, tmp.getY() + tmp.getHeight() / 2);
						start_x += tmp.getWidth();
						break;
					case 90:																
						tmp.center(tmp.getX() + tmp.getWidth() / 2, tmp.getY() + tmp.getHeight() / 2);
						start_y += tmp.getHeight();
						break;
					case 180:	
						tmp.center(tmp.getX() - tmp.getWidth() / 2, tmp.getY() - tmp.getHeight() / 2);
						start_x -= tmp.getWidth();
						break;
					case 270:													
						tmp.center(tmp.getX() - tmp.getWidth() / 2, tmp.getY() - tmp.getHeight() / 2);
						start_y -= tmp.getHeight();
						break;
					default:
						System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!"); 
					}				
				
				/*Add the sprite to the group unless it is a space*/					
				if(!("" + strings[i].charAt(j)).equals(" ")) sprites[sprite_num++] = tmp;
			}				
			
			//Adjust the start_y for the next line based on the orientation.
			switch(angle){
			case 0:
				// The line advance uses the height of the last sprite of the string. For an empty
				// first string, tmp is still null here, so the style's ascent plus descent is used.
				start_y += (tmp != null) ? tmp.getHeight() : textStyles[i].getAscent() + textStyles[i].getDescent();
				break;
			case 90:
				break;
			case 180:
				start_y -= (tmp != null) ? tmp.getHeight() : textStyles[i].getAscent() + textStyles[i].getDescent();
				break;
			case 270:
				break;
			default:
				System.err.println("RSLScreenEffectController: ERROR - Invalid angle!!!"); 
			}
		}
		
		return new SpriteGroup(sprites);
	}
	
	/**
	 * Produces a SpriteGroup of a row of images sandwiched in between two blocks of text, all centered on (x,y).
	 * Spaces in the text get no sprite in the group.
	 * @param x - the x coordinate the group is centered on.
	 * @param y - the y coordinate the group is centered on.
	 * @param strings1 - the lines of text above the images.
	 * @param textStyles1 - the style for each line of strings1.
	 * @param colors1 - the color for each line of strings1.
	 * @param rects1 - the source rectangle of each image.
	 * @param bitmaps1 - the bitmap of each image.
	 * @param strings2 - the lines of text below the images.
	 * @param textStyles2 - the style for each line of strings2.
	 * @param colors2 - the color for each line of strings2.
	 * @param textAngle1 - the angle given to every sprite.
	 * @param textAngleOffset1 - not used.
	 * @param cull - not used.
	 * @return a sprite group made from the text lines and images.
	 */
	public static SpriteGroup fromTextAndImages(int x, int y, String[] strings1, TextStyle[] textStyles1, int[] colors1,
			Rect[] rects1, Bitmap[] bitmaps1, String[] strings2, TextStyle[] textStyles2, int[] colors2, int textAngle1, int textAngleOffset1, boolean cull){			
			
		/* Determine the number of Sprites we will have when we are finished to reserve space. */
		Sprite[] sprites = new Sprite[countNonSpaceChars(strings1) + rects1.length + countNonSpaceChars(strings2)];
		// One sprite goes to each non-space character of both text blocks, plus one to each image
		// rect.
		int sprite_num = 0;		
		
		Sprite tmp = null;
		
		//starting start_y centers all the 3 groups
		int start_y = y - ((MathUtil.getTextHeight(strings1, textStyles1) + MathUtil.getRectsHeight(rects1) + 
				MathUtil.getTextHeight(strings2, textStyles2))) / 2; 
		
		/* For each string, we generate the list of characters. */
		for(int i = 0; i < strings1.length;  i++){
			//center the string on x.
			int start_x1 = x - textStyles1[i].getTextWidth(strings1[i]) / 2 - strings1[i].length() * 1;		
			
			for(int j = 0; j < strings1[i].length(); j++){						
				// Unlike the aligned factories, this constructor takes no outline color.
				tmp = new Sprite(start_x1, start_y, "" + strings1[i].charAt(j), textStyles1[i], colors1[i], textAngle1);			
				tmp.center(tmp.getX() + tmp.getWidth() / 2,  tmp.getY() + tmp.getHeight() / 2);
				start_x1 = tmp.getWidth() + start_x1;
				
				/*Add the sprite to the group unless it is a space*/	
				if(!("" + strings1[i].charAt(j)).equals(" ")) sprites[sprite_num++] = tmp;												
			}
				
			//move down to the next line
			start_y += (tmp != null) ? tmp.getHeight() : textStyles1[i].getAscent() + textStyles1[i].getDescent();
		}
			
		// start_x2 starts at the left edge of the image row. Each image adds half its width before
		// and after, so it is created at its own centre x. With widths 40 and 60 and x = 100, the
		// left edge is 50 and the centres are 70 and 120.
		int start_x2 = x - MathUtil.getRectsWidth(rects1) / 2; //this is how you get it to align to the center.	
		// Images are created at this midpoint with no center() call, unlike the text sprites.
		start_y += MathUtil.getRectsHeight(rects1) / 2; //the midpoint of the image row.
		
		for(int i = 0; i < rects1.length; i++){
			start_x2 += (rects1[i].width() / 2);
			
			tmp = new Sprite(start_x2, start_y, bitmaps1[i], rects1[i], textAngle1);
			
			sprites[sprite_num++] = tmp;
		
			start_x2 += (rects1[i].width() / 2);
		}
		
		//create the second text group below the images.
		int start_y2 = start_y + MathUtil.getRectsHeight(rects1) / 2;
		int start_x3 = 0;
		
		for(int i = 0; i < strings2.length;  i++){
			start_x3 = x - textStyles2[i].getTextWidth(strings2[i]) / 2 - strings2[i].length() * 1;
			
			for(int j = 0; j < strings2[i].length(); j++){
				tmp = new Sprite(start_x3, start_y2, "" + strings2[i].charAt(j), textStyles2[i], colors2[i], textAngle1);							
				tmp.center(tmp.getX() + tmp.getWidth() / 2, tmp.getY() + tmp.getHeight() / 2);
				start_x3 = tmp.getWidth() + start_x3;
				
				if(!("" + strings2[i].charAt(j)).equals(" ")) sprites[sprite_num++] = tmp;											
			}			
			
			//move down to the next line
			start_y2 += (tmp != null) ? tmp.getHeight() : textStyles2[i].getAscent() + textStyles2[i].getDescent();
		}
		
		return new SpriteGroup(sprites);
	}
	
	/* End Factory Methods */
	
	/*Interface Methods*/
	/**
	 * Returns the number of Sprites in the SpriteGroup.
	 */
	public int size(){
		return this.sprites.length;
	}
	
	/**
	 * Set the frames for a sprite in the group.
	 * @param index of the sprite in the group to set the frames for
	 * @param frames to animate 
	 */
	public void setFrames(int index, SpriteFrame[] frames){
		// The index is not checked; an index out of range throws ArrayIndexOutOfBoundsException.
		this.sprites[index].setFrames(frames);
	}
	
	/**
	 * Draw each Sprite to the passed Canvas
	 * @param c Canvas to draw on
	 */
	public void draw(Canvas c, Paint p){
		for(int i = 0; i < sprites.length; i++){
			if(sprites[i] != null) sprites[i].draw(c);
		}
	}
	
	/**
	 * Set the bounds for each Sprite in the group
	 */
	public void setBounds(Rect b){
		for(int i = 0; i < sprites.length; i++){
			if(sprites[i] != null) sprites[i].setBounds(b);
		}
	}
	
	/**
	 * Sets the crop bounds for each Sprite in the group
	 */
	public void setClipRect(Rect cb){
		for(int i = 0; i < sprites.length; i++){
			if(sprites[i] != null) sprites[i].setClipRect(cb);
		}
	}
	
	/**
	 * Returns true when any sprite in the group is still active.
	 */
	public boolean isFinished(){
		boolean finished = true;
		for(int i = 0; i < sprites.length; i++){			
			if(sprites[i].isActive()) finished = false;
		}
		return !finished;
	}
	
	/**
	 * Returns true when every sprite in the group is ready.
	 */
	public boolean isReady(){
		boolean ready = false;
		for(int i = 0; i < sprites.length; i++){			
			// Null slots count as ready, so an empty group is ready.
			if(sprites[i] == null) continue;
			if(!sprites[i].isReady()) return ready;
		}
		ready = true;
		return ready;
	}
	
	/**
	 * Starts animation on each sprite in the group.
	 */
	public void start(){
		for(int i = 0; i < sprites.length; i++){			
			if(sprites[i] != null) sprites[i].start();
		}
	}
	
	/**
	 * Updates each Sprite in the group.
	 */
	public void update(){
		for(int i = 0; i < sprites.length; i++){			
			if(sprites[i] != null) sprites[i].update();
		}
	}
}
