/*
 * A projectile that flies until explodeAt, then stays on as a falling marker with a spark effect.
 * explodeAt hits every object it overlaps with SHOT_RANGE and, on terrain of type 3, attaches to
 * the first unit hit; when the current player is remote it applies a blast to overlapping living
 * units instead. update then lets a local marker fall under gravity and, while unattached, counts
 * delay down to finished, after which detonate runs. save and load keep the offsets, hitState and
 * shooter name, and the shooter is resolved lazily.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Labeled;
import com.raltavel.util.Log2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AirStrike extends Projectile implements Labeled 
{
	
	public static final int SHOT_RANGE = 45;
	public int hitState;
	  private Battle shooter;
 
	  private String shooterName;
	  
	  private int offsetX;
	  private int offsetY;	
		public int side;
	  private SparkEmitter effect;
	  public Battle attachedUnit;
       /**
        * Updates left after landing before finished is set; counted only while unattached, and
        * onTargetMove may reset it.
        */
       private int delay = 2;
       private boolean launching = true;
	  public boolean finished = false;	  
	
	  @Override
	  public void init(GunModel g, Weapon config)
	  {
		super.init(g, config);
		shooter = BattleState.currentPlayer;
		side = BattleState.currentPlayer.team.side;
		// Only a local current player gets the spark effect here.
		if(!BattleState.currentPlayer.isRemote)
		{
			effect = SparkEmitter.obtain2();
			effect.reset();
		}
        int h = getSpriteHeight();
        int w = getSpriteWidth();
        setBounds(MathUtil.rect( -w / 2, -h / 2, w, h));
	  }
	  
	  public void attachTo(Battle target, int dX, int dY)
	  {
		attachedUnit = target;
		offsetX = dX;
		offsetY = dY;
		// Offsets are from the target's position, so the particles follow the unit as it moves.
		attachedUnit.attachAirStrike(this);
	  }
	  
	  public void attachToUnit(Battle b)
	  {
		attachedUnit = b;
		effect = SparkEmitter.obtain2();
		effect.reset();
	  }
	  
	  @Override
	  public boolean update()
	  {
        boolean dirty = false;
		// Called on every update because it also spawns the particles.
		boolean nextDirty = isSpriteFinished();
		if(launching)
		{
			dirty = super.update();
		}
		else if(!exploded && !BattleState.currentPlayer.isRemote)
		{
          // The nested if counts delay only while unattached: with delay 2, finished is set on the
          // third update.
          if(attachedUnit == null)
           if(delay-- == 0)
		   {
			setFinished();
		   }
		   	
		   if(!nextDirty && finished)
			{
				super.detonate();
			}
		   else
		   {	
			applyGravity();
			
	        if(isFalling())
	        {
	            fixedY += velY;
	            y = fixedY / 1000;
	        }
			
			if(attachedUnit == null)
			{				
				dirty = true;
			}
		   }
		}
		return dirty;
	  }
	  
	  @Override
	  public void explodeAt(int targetX, int targetY)
	  {		 
		if(!BattleState.currentPlayer.isRemote)		 
		{
		  shooter = getShooter();
		  
		  boolean nukeSite = BattleState.terrain.getTypeAt(targetX, targetY) == 3;
		  
		  int hits = 0;
		  updateBounds();
		  for(int j = 0; j < BattleState.objects.size(); j++)
		  {
			  GameObject b = BattleState.objects.get(j);
			  
			  if(intersects(b))
			  {
				  b.applyHit(SHOT_RANGE, shooter, true, side, 1);
                   
				  // The first unit hit on type 3 terrain takes the marker, placed its sprite
				  // height less 4 above the hit point; objects later in the list are not hit and
				  // the closing detonate is skipped.
				  if(nukeSite && attachedUnit == null && b instanceof Battle)
				  {
					  detonate();
					  attachTo((Battle)b, targetX - b.x, targetY - b.y - this.getSpriteHeight() + 4);
					  hitState = 3;
					  return;
				  }
				  hits++;
			  }
		  }
		  
		  // A miss drops the marker to the ground under gravity.
		  if(hits == 0)
		  {
            gravityEnabled = true;
            snapToTerrain(true);
		  }
		}
		else
		{
	            for(int i = 0; i < BattleState.unitCount(); i++)
	            {
	                Battle unit = BattleState.getUnit(i);
	                if(unit.isDead() == false && intersects(unit))    
	                {   
	                	unit.applyBlast(SHOT_RANGE, targetX,  targetY);
	                }
	            }
		}
		
		detonate();	
	  }
      	
      @Override
      public boolean isSpriteFinished()
      {
         boolean dirty = false;
     	 if(effect != null)
        	{
             if(!finished)
             {
            	int bX = attachedUnit == null ? x : attachedUnit.x + offsetX;
            	int bY = attachedUnit == null ? y : attachedUnit.y + offsetY;
               // Spawns 3 particles per call while launching and 2 after, scattered within
               // AIRSTRIKE_RADIUS of the marker or its unit, drifting with the wind plus up to
               // 1000 either way.
               for(int i = 0; i < (launching ? 3 : 2); i++)
        	    {
        	    	Particle p = (Particle) effect.obtain();
        	    	p.spawn(bX +  MathUtil.randomRange(-Balance.AIRSTRIKE_RADIUS, Balance.AIRSTRIKE_RADIUS), bY + MathUtil.randomRange(-Balance.AIRSTRIKE_RADIUS, Balance.AIRSTRIKE_RADIUS), launching ? Particle.KIND_FOURTH : Particle.KIND_THIRD);
                    p.setVelocityX(BattleState.wind + MathUtil.randomRange(-1000,1000));
        	    }
             }
        	    	// Returns true while particles remain; once empty the effect is released and
        	    	// later calls return false.
        	    	if(effect.update())
        	    	{
        	    		dirty = true;
        	    	}
        	    	else
        	    	{
        	    		effect.updateItems();
        	    		effect = null;
        	    	}
        	}
         return dirty;
       }
      
	  @Override
	  public void draw(Canvas g, Paint p)
	  {
       if(effect != null)
       {
           effect.draw(g, p);
       }
	  
      if(Debug.showBounds)
      {
    	  int thickness = (int) p.getStrokeWidth();
    	  p.setStrokeWidth(1.0f);
    	  p.setColor(Color.GREEN);
        DebugDraw.drawRect(g, p, getBounds());
    	  p.setStrokeWidth(thickness);
      }
	  }
	
	  @Override
	  public void detonate()
	  {
		  launching = false;
		  // Only a marker beyond the terrain's left, right or bottom edge counts as exploded.
		  if(x < Terrain.bounds.left || x >= Terrain.bounds.right || y >= Terrain.bounds.bottom)
		  {
			 exploded = true; 
		  }
	  }
	  
	  public boolean isDone()
	  {
		  return isDead() || attachedUnit != null;
	  }
	  
	  public void setFinished()
	  {
		 finished = true;
	  }

	  @Override
	  public boolean intersects(GameObject obj)
	  {
		  return super.intersects(obj);
	  }
	  
	  @Override
	  public int getHeight2()
	  {
        return getSpriteHeight() + 1;
	  }
	
    @Override
    public int getSpriteWidth()
    {		
		// Width and height are both twice AIRSTRIKE_RADIUS, so the bounds set in init and load
		// form a square centred on the position.
		return Balance.AIRSTRIKE_RADIUS * 2;
	}
    
    @Override
    public int getSpriteHeight()
    {			
		return Balance.AIRSTRIKE_RADIUS * 2;
	}

	  @Override
	  public void save(DataOutputStream d) throws IOException 
	  {
		d.writeInt(offsetX);
		d.writeInt(offsetY);
		d.writeInt(hitState);   
		
		// Resolving the shooter first lets a loaded marker that never looked it up still write its
		// name.
		if(shooter == null)
		{
			shooter = getShooter();	
	    }

		d.writeUTF(shooter == null ? "" : shooter.name);
	  }
	  
	  @Override
	  public void load(DataInputStream d) throws IOException 
	  {
		offsetX = d.readInt();  
		offsetY = d.readInt();
		hitState = d.readInt();  
		// Fields are read in the order save writes them; the shooter stays unresolved until
		// getShooter.
		shooterName = d.readUTF();

        int h = getSpriteHeight();
        int w = getSpriteWidth();
        setBounds(MathUtil.rect( -w / 2, -h / 2, w, h));
	  }
	  
	  public Battle getShooter()
	  {
		  // A failed lookup leaves shooter null, so the next call searches again.
		  if(shooter == null)
		  {
			  shooter = BattleState.findUnit(shooterName);
			  Log2.log("Found shooter " + shooter);
		  }
		  return shooter;
	  }

      public void setDelay(int delay)
      {
        this.delay = delay;
      }

      @Override
      public void onTargetMove(int prevX, int targetX)
      {
        // Worked number: a target that moved 6 pixels gives a delay of 12 ticks. A move to the
        // left gives the same delay as a move to the right.
        delay = Math.abs(targetX - prevX) * 2;
      }
}
