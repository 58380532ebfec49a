/*
 * Models a destructible tree of a given TreeType whose damage is scaled by the kind's weight. When
 * a hit kills it, a kind that blocks movement catches fire unless the killing hit was of type 3,
 * which quenches it instead. Burning lasts burnTicks ticks, counted down in onTick, and at
 * ignition the fire deals SPREAD_DAMAGE to every object it intersects. updateSprites keeps the
 * animation in step with hit points and state. save and load write position, health, fire state,
 * igniter name and kind, and reload must follow load to rebuild the sprites and resolve the
 * igniter by name.
 */
package com.raltavel.armoredStrike;

import android.graphics.Paint;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.SpriteFrame;
import com.raltavel.util.Labeled;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

public class Burnable extends GameObject implements Labeled, Comparable{
    public TreeType kind;
    public static int instanceCount;
    public boolean burning = false;
    public int burnTicks = 0;
    public static final int MAX_HP = 350;
    public static final int SPREAD_DAMAGE = 100;
    public Battle igniter;
    /**
     * Orders by x, then by y, through compareByPosition; compareTo and equals use the same rule,
     * so two trees at the same spot count as equal.
     */
    public static Comparator<Burnable> POSITION_ORDER = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
             return comparePair( ((Burnable)a), ((Burnable) b));
        }

        public int comparePair(Burnable first, Burnable second) {
             return first.compareByPosition(second);
        } };

    private boolean quenched = false;
    private String ignitionOwnerName;
    @Override
	public int compareTo(Object b)
	{
		return compareByPosition((Burnable)b);
	}

    public Burnable()
    {

    }

    public Burnable(TreeType kind, int X, int Y)
    {
        super(X, Y);

        this.kind = kind;
        maxHitPoints = MAX_HP;
       	hitPoints = maxHitPoints;
        loadSprites();
        if(this.kind.blocksMovement)
        {
        	Log2.log("NetRand call 33");
        	// The burn length scales with the number of units present when the tree is built: with
        	// 4 units and a draw of 2 the tree burns for 8 ticks.
        	burnTicks = NetRandom.nextInt(1,3) * BattleState.units.size();
        }
    }

    public void loadSprites()
    {
        setBounds(kind.collisionBounds);
        sprite = new AnimatedSprite(BattleState.treeFrames[kind.typeId], Balance.TREE_FRAME_DELAY, 1, true);
        overlaySprite = new AnimatedSprite(BattleState.treeOverlayFrames[kind.typeId], Balance.TREE_FRAME_DELAY, 1, true);
        sprite.pause();
        overlaySprite.pause();

    	snapToTerrain(false);
    }

    @Override
    public int computeDamage(int dmg)
    {
        // Heavier kinds take less: a weight of 20 turns a hit of 50 into 25, and a weight of 10
        // leaves it unchanged.
        return (int) (dmg *  (10.0f / kind.weight));
    }

    @Override
    public int getDeathDamage()
    {
        return 5;
    }
    
    @Override
    public int receiveHit(final int damage, final Battle attacker, boolean applyMore, final int DIR, final int type)
    {
    	int result = 0;
        int dmg = damage;
    	if(!isDead())
        {
            // A type 3 hit takes all remaining hit points and marks the tree quenched, so it dies
            // without catching fire.
            if(type == 3)
            {
                dmg = hitPoints;
                quenched = true;
            }            
            result = super.receiveHit(dmg, attacker, applyMore, DIR, type);
            
    		if(isDead())
        	{
                igniter = attacker;
        		if(kind.blocksMovement && !quenched)
        		{
        		    Log2.log("Burn! " + this + " " + burnTicks);
        		    burning = true;
        		    // Fire spreads once, at ignition; onTick only counts the burn down.
        		    spreadFire();
        		}
                else if(quenched)
                {
                    sprite.play();
                    overlaySprite.play();
                    sprite.looping = false;
                    overlaySprite.looping = false;
                }
        		// The kill is credited to attacker's stats, so attacker must be non-null when a
        		// hit kills the tree.
        		attacker.stats.recordTreeDestroyed();
                setPaint((Paint) null);
        	}
    		updateSprites();
    	}
    	return result;
    }

    @Override
    public void applyHit(int damage, Battle shooter, boolean applyMore, int n, int type) 
    {
    	if(kind.blocksMovement)
    	{
    		// Kinds that block movement are always passed their full remaining hit points as
    		// damage, whatever the hit was.
    		damage = hitPoints;
    	}
    	receiveHit(damage, shooter, applyMore, n, type);
    }
    
    public void updateSprites()
    {
        if(isDead())
        {
        	if(burning)
        	{
               sprite.setAnimation(Balance.TREE_BURNING_ANIM);
               sprite.play(); 
               overlaySprite = null;
        	}
        	else if(quenched == false)
        	{
        		sprite.setAnimation(Balance.TREE_DEAD_ANIM);
        		sprite.pause();
        	}
        }
        else
        {
            // Frames follow hit points against the kind's weight: with a weight of 90, below 30
            // shows frame 2, 30 to 89 shows frame 1, and 90 or more keeps the current frame.
            if(hitPoints < kind.weight / 3)
            {
              sprite.setFrame(2);
              overlaySprite.setFrame(2);
            }
            else if(hitPoints < kind.weight)
            {
                sprite.setFrame(1);
                overlaySprite.setFrame(1);
            }
        }
    }

    @Override
    public boolean isSpriteFinished()
    {
    	boolean done =  super.isSpriteFinished();
    	if(quenched && done == false)
    	{
           sprite.setAnimation(Balance.TREE_DEAD_ANIM);
           overlaySprite = null;
    	}
    	return done;
    }

    @Override
    public void onTick()
    {
        // burnTicks is tested before it is decremented, so a count of 2 ends the fire on the third
        // tick and leaves it at -1.
        if(burning && burnTicks-- <= 0)
        {
            burning = false;
            sprite.setAnimation(Balance.TREE_DEAD_ANIM);
            sprite.pause();
        }
    }

    void spreadFire()
    {
        if(!isBurning()) return;

        for(int i = 0; i < BattleState.objects.size(); i++)
        {
        	GameObject o = BattleState.objects.get(i);
        	if(intersects(o))
        		o.applyHit(SPREAD_DAMAGE, igniter, false, -1, 2);
        }
    }

    @Override
    public SpriteFrame getCurrentSprite()
    {
    	return burning || hitPoints <= 0 ? null : super.getCurrentSprite();		
    }

    public boolean isBurning()
    {
        return burning;
    }

    public boolean isExtinguished()
    {
    	return isDead() && !burning;
    }
    
    public void reload()
    {
    	snapToTerrain(false);
    	loadSprites();
    	updateSprites();
    	if(ignitionOwnerName != null && ignitionOwnerName.length() > 0)
    	{
    		igniter = BattleState.findUnit(ignitionOwnerName);
    	}
    }
    
    @Override
    public void save(DataOutputStream d) throws IOException         
    {
    	// The field order here must match load exactly.
    	d.writeInt(fixedX);
    	d.writeInt(fixedY);
    	d.writeInt(hitPoints);

    	d.writeBoolean(burning);
    	d.writeInt(burnTicks);    	

    	d.writeUTF(igniter == null ? "" : igniter.name);
    	d.writeInt(kind.typeId);
    }

    @Override
    public void load(DataInputStream d) throws IOException 
    {
    	fixedX = d.readInt();
    	fixedY = d.readInt();
    	// Pixel coordinates are the fixed-point values divided by 1000.
    	x = fixedX / 1000;
    	y = fixedY / 1000;
    	
    	hitPoints = d.readInt();
    	burning = d.readBoolean();
    	burnTicks = d.readInt();
    	// Kept as a name and turned back into a unit by reload; an empty string means no igniter.
    	ignitionOwnerName = d.readUTF();    	
    	kind = TreeType.TREE_TYPES[d.readInt()];
    }

    public int compareByPosition(Burnable t)
    {
    	int c = MathUtil.compare(x, t.x);
    	return c == 0 ? MathUtil.compare(y ,  t.y) : c;		
    }
    
    @Override
    public boolean equals(Object o) {
        return (compareByPosition((Burnable) o) == 0);
    }
}
