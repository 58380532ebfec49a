/*
 * Holds the icon bitmaps and type names for each player type and converts between picker
 * positions, player types and computer difficulty. Icons 0 to 3 follow the type constants, and
 * icons from 4 up are the computer icons, one per difficulty.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RSLPlayerTypeInfo
{
	public static final int	EMPTY = 0; 
	public static final int	HUMAN = 1;
	public static final int	NETWORK = 2;
	public static final int	HOST = 3;
	public static final int	COMPUTER = 4;
	
	/**
	 * Lists the constant names, so typeString[HUMAN] gives "HUMAN".
	 */
	public static final String[] typeString = 
	{
        "EMPTY",
        "HUMAN",
        "NETWORK",
        "HOST",
        "COMPUTER"
    };
	
	
	Bitmap[] icons;
    String[] typeStringArray;
    boolean usesNetwork;
	
	
	public RSLPlayerTypeInfo(int iconsID, Rect[] source, int typeStringsID, boolean usesNetwork)
	{
		Bitmap unlabeledIcons = EasyRsrc.getBitmap(iconsID);
		
		// The number of source rects sets the icon count; only the first rect is passed to
		// createBmpArray.
		icons = RSLUtilities.createBmpArray(unlabeledIcons, source[0], source.length);
		typeStringArray = EasyRsrc.getStringArray(typeStringsID);
		
		// The loaded sheet is recycled only after slicing, since the icons are built from it.
		unlabeledIcons.recycle();
		
		this.usesNetwork = usesNetwork;
	}
	
	public RSLPlayerTypeInfo(Bitmap icons, Rect[] source, int typeStringsID, boolean usesNetwork)
	{
		this.icons = RSLUtilities.createBmpArray(icons, source[0], source.length);
		typeStringArray = EasyRsrc.getStringArray(typeStringsID);
		
		this.usesNetwork = usesNetwork;
	}
	
	/**
	 * This constructor leaves usesNetwork false, so pickers built from it skip the network icon.
	 */
	public RSLPlayerTypeInfo(Bitmap[] icons, int typeStringsID)
	{
		this.icons = icons;
		typeStringArray = EasyRsrc.getStringArray(typeStringsID);
	}
	
	
	/**
	 * The picker skips HOST and, without network play, NETWORK. With network play its positions
	 * are EMPTY, HUMAN, NETWORK, then computers; without it they are EMPTY, HUMAN, then computers.
	 */
	public void addIconsToPicker(RSLIconPicker picker)
    {
        for( int q=0; q<size(); q++ )               //Add icons to picker
        {
        	// Skip 'Host' icon
            if( q==HOST ) continue;
        	
            // If not usesNetwork, skip 'Network' icon
            if( !usesNetwork && q == NETWORK) continue; 
            
            picker.addIcon(getIconWithLabel(q));
        }
    }
	
	public Bitmap getIcon(int q)
	{
		return icons[q];
	}
	
	public Bitmap getIconWithLabel(int q)
	{
		// Returns a new 43x51 ARGB bitmap with the icon drawn into its full area; the caller owns
		// it.
		Bitmap retVal = Bitmap.createBitmap(43, 51, Bitmap.Config.ARGB_8888);
		
		// Draw the icon
		Canvas canvas = new Canvas(retVal);
		Paint paint = new Paint();
		Bitmap icon = getIcon(q);
		RSLBounds.drawBitmap(canvas, icon, new Rect(0, 0, retVal.getWidth(), retVal.getHeight()), 0, paint);
		
	    return retVal;
	}
	
	public Bitmap getPlayerTypeIcon(int playerType)
	{
		return getPlayerTypeIcon(playerType, 0);
	}
	
	public Bitmap getPlayerTypeIcon(int playerType, int difficulty)
	{
		return getPlayerTypeIcon(playerType, difficulty, false);
	}
	
	public Bitmap getPlayerTypeIcon(int playerType, int difficulty, boolean isHost)
	{
		// A network player gets icons[HOST] unless isHost is set, in which case it gets
		// icons[NETWORK]. Computer players get icons[4 + difficulty].
		if( playerType < NETWORK ) return   icons[playerType];
		else if( playerType == NETWORK
				&& isHost ) return     icons[NETWORK];
		else if( playerType == NETWORK ) return    icons[HOST];
		else return                      icons[4+difficulty];
	}
	
	/**
	 * Turns a picker position into a computer difficulty. With network play the first computer
	 * sits at position 3, so 3 - 4 + 1 = 0; without it, at position 2, so 2 - 4 + 2 = 0.
	 */
	public int iconIndexToCompDiff(int i)
	{
	    return i - 4 + (usesNetwork ? 1 : 2);
	}
	
	public int iconIndexToPlayerType(int i)
    {
		// Positions 0 and 1 keep their type. Position 2 is NETWORK only when network play is on;
		// every later position is COMPUTER.
		if (i < NETWORK) return i;
	    else if (i == NETWORK && usesNetwork) return NETWORK;
	    else return COMPUTER;
    }
	
	public Bitmap[] icons()
	{
		return icons;
	}
	
	/**
	 * Safe to call more than once, because icons is set to null; size() cannot be used after
	 * recycling.
	 */
	public void recycle()
    {
        if( icons == null ) return;
        
        for( int q= 0; q<icons.length; q++ )
        {
            if( icons[q] == null ) continue;
            
            icons[q].recycle();
        }
        icons = null;
    }
	
	public int size()
	{
		return icons.length;
	}
}
