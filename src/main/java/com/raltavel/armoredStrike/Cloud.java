/*
 * A background cloud that drifts with the wind. The constructor gives it a speed at least as
 * strong as the wind and in the wind's direction, and places it just past the upwind edge or at a
 * random x. update returns false once the cloud has drifted fully past the edge it is moving
 * toward.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;

public class Cloud extends GameObject{
	
	public static final int NO_CLOUDS = 1;
	public static final int EARTH_CLOUD = 0;
	
	private static int cloudHalfWidth = ScreenConst.CLOUD_CLIP.width()/2, cloudHalfHeight = ScreenConst.CLOUD_CLIP.height()/2;

	Cloud(boolean startOnEdge){
		super(0, 0);
		
		hitPoints = 100;
		
		ySpeedLarge = 0;
		
		int addedSpeed = 100;
		
		// Example: with a wind of 50, a random offset of -80 gives max(50, -30) = 50, while +60
		// gives 110. With no wind the else branch gives a speed from -100 to 0.
		if (GameEngine.currentWindSpeed > 0){
			xSpeedLarge = Math.max(GameEngine.currentWindSpeed, GameEngine.currentWindSpeed + RSLUtilities.getRand(-addedSpeed, addedSpeed));
		}
		else
			xSpeedLarge  = Math.min(GameEngine.currentWindSpeed, GameEngine.currentWindSpeed + RSLUtilities.getRand(-addedSpeed, addedSpeed));
		
		if (startOnEdge){
			if (GameEngine.currentWindSpeed > 0){
				// Placing the centre half a cloud width beyond the edge starts the cloud just out
				// of view.
				xPos = Terrain.TERRAIN_BOUNDS.left - (ScreenConst.CLOUD_CLIP.width() / 2);
			}
			else{
				xPos = Terrain.TERRAIN_BOUNDS.right + (ScreenConst.CLOUD_CLIP.width() / 2);

			}
		}
		else
			xPos = RSLUtilities.getRand(Terrain.TERRAIN_BOUNDS.left, Terrain.TERRAIN_BOUNDS.right);
				
		droppable = false;
		// The height ranges from one terrain height above the top down to a cloud height above the
		// lowest elevation.
		yPos = RSLUtilities.getRand(-Terrain.TERRAIN_BOUNDS.height(), GameEngine.currentTerrain.lowestElevation - ScreenConst.CLOUD_CLIP.height());
		
		setPos(xPos, yPos);

	}	
	
	public boolean update(){
		// the cloud is removed once it has drifted fully off the terrain
		if (xSpeedLarge < 0){
			if (xPos + (ScreenConst.CLOUD_CLIP.width() / 2) - 1 < Terrain.TERRAIN_BOUNDS.left){
				
				return false;
			}
		}
		else if (xPos - (ScreenConst.CLOUD_CLIP.width() / 2) + 1 > Terrain.TERRAIN_BOUNDS.right){
			
			return false;
		}
		
		super.update();
		
		return true;
	}
	
	public void draw(Canvas inCanvas, Paint inPaint){
		inCanvas.drawBitmap(Globals.cloud, xPos - cloudHalfWidth, yPos - cloudHalfHeight, inPaint); 
	}
}
