/*
 * Models a destructible map obstacle whose rules and art come from its ObstacleType. Hits lower
 * its hit points and step it through damage frames, and on death it becomes a stump, starts
 * burning, or plays a melt. A burning obstacle fire-damages every colliding object in
 * GameEngine.objectVector once, when it catches, then burns for burnRounds turns counted down by
 * newTurn. readObject restores saved state, and finishJoiningGame must follow it to rebuild
 * animations and find the shooter by name. Obstacles compare and are equal by position, x then y.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

public class Obstacle extends GameObject
implements RSLSerializable, Comparable<Obstacle> {
    public static final int TREE_DEFAULT_HIT_POINTS = 350;
    public static final int BURNING_OBSTACLE_DAMAGE = 100; // How much burning objects will do to others

    public Player shooter;

    // for burning
    public boolean burning = false;
    public int burnRounds = 0;
    private boolean melting = false;
    /**
     * Static, so each init overwrites it with the collision width of the most recently initialised
     * obstacle.
     */
    public static int collisionWidth;

    public static Comparator<Obstacle> obstacleComparator = new Comparator<Obstacle>() {
        public int compare(Obstacle left, Obstacle right) {
            return left.compareTo(right);
        }
    };

    private String shooterName;

    public ObstacleType obstacleType;

    public Obstacle() {}

    public Obstacle(ObstacleType inType, int inX, int inY) {
        super(inX, inY);

        obstacleType = inType;
        // Every ObstacleType entry uses this same default, so it matches obstacleType.hitPoints,
        // which the money and damage-frame formulas divide by.
        maxHitPoints = TREE_DEFAULT_HIT_POINTS;
        hitPoints = TREE_DEFAULT_HIT_POINTS;
        init();

        if(obstacleType.burnable) {
            RSLDebug.println("NetRand call 33");
            // Burn length grows with the player count, e.g. a draw of 2 with 4 players gives 8
            // rounds.
            burnRounds = NetRand.getNetRand(1, 3) * GameEngine.playerVector.size();
        }
    }

    public void init() {
        setupCollisionRect(obstacleType.collisionRect);
        // The tree width MovementEngine keeps clear of burning trees by.
        collisionWidth = collisionRect.width();

        animation = new AnimationStrip(GameEngine.obstacleBmp[obstacleType.type], ScreenConst.TREE_STANDING_ANIMATION_FRAMES, 1, true);
        maskAnimation = new AnimationStrip(GameEngine.obstacleMask[obstacleType.type], ScreenConst.TREE_STANDING_ANIMATION_FRAMES, 1, true);

        // Paused so the standing frame holds until damage picks a frame through updateAnimation.
        animation.pause();
        maskAnimation.pause();

        dropObject(false);
    }

    public int getDamageMoney(int inDamageDealt) {
        // Scales damage to money out of 10 per full health, truncated: 70 damage on a 350-point
        // type gives (int)(70 * 10/350) = 2.
        return (int)(inDamageDealt * (10.0f / (float)obstacleType.hitPoints));
    }

    public int getKilledMoney() {
        return 5;
    }

    public int damage(int inStrength, Player inShootingPlayer, boolean inWeaponFiredThisRound, int inOriginatingGunType, int inDamageType) {
        int damageDealt = 0;

        if(!isDead()) {
            // Damage type 3 melts the obstacle
            if(inDamageType == 3) {
                inStrength = hitPoints; // kill it
                melting = true;
            }
            damageDealt = super.damage(inStrength, inShootingPlayer, inWeaponFiredThisRound, inOriginatingGunType, inDamageType);
            if(isDead()) {
                shooter = inShootingPlayer;

                if(obstacleType.burnable && !melting) {
                    RSLDebug.println("Burn! " + this + " " + burnRounds);
                    burning = true;
                    damageObjects();
                } else if(melting) {
                    animation.play();
                    maskAnimation.play();
                    animation.looping = false;
                    maskAnimation.looping = false;
                }
                // inShootingPlayer is dereferenced here, so it must be non-null on a killing hit.
                inShootingPlayer.playerStats.killTree();

                setShiftedPaint(null);
            }

            updateAnimation();
        }
        return damageDealt;
    }

    // Fire destroys burnable obstacles outright
    public void fireDamage(int inStrength, Player inShootingPlayer, boolean inWeaponFiredThisRound, int inOriginatingGunType, int inDamageType) {
        // A burnable obstacle takes its full remaining hit points and dies; any other takes
        // inStrength as usual.
        damage(obstacleType.burnable ? hitPoints : inStrength, inShootingPlayer, inWeaponFiredThisRound, inOriginatingGunType, inDamageType);
    }

    public void updateAnimation() {
        if(isDead()) {
            if(burning) {
                animation.setAnimationSequence(ScreenConst.TREE_BURNING_ANIMATION_FRAMES);
                animation.play();
                maskAnimation = null;
            } else if(!melting){
                animation.setAnimationSequence(ScreenConst.TREE_STUMP_ANIMATION_FRAMES);
                animation.pause();
            }
        } else if (hitPoints < (obstacleType.hitPoints / 3)) {
            animation.setAnimationSequenceIndex(2);
            maskAnimation.setAnimationSequenceIndex(2);
        } else if(hitPoints < (obstacleType.hitPoints)) {
            animation.setAnimationSequenceIndex(1);
            maskAnimation.setAnimationSequenceIndex(1);
        }
    }

    public boolean animate() {
        boolean ret = super.animate();
        // super.animate returning false is taken as the end of the non-looping melt, after which
        // the stump frames show.
        if(melting && !ret) {
            animation.setAnimationSequence(ScreenConst.TREE_STUMP_ANIMATION_FRAMES);
            maskAnimation = null;
        }

        return ret;
    }

    public void newTurn() {
        // The post-decrement compares before counting down: burnRounds 2 survives two turns (2,
        // then 1) and goes out on the third, leaving -1.
        if(burning && (burnRounds-- <= 0)) {
            burning = false;
            animation.setAnimationSequence(ScreenConst.TREE_STUMP_ANIMATION_FRAMES);
            animation.pause();
        }
    }

    void damageObjects() {
        if(!isBurning())
            return;

        GameObject tempObj;

        for(int i=0; i < GameEngine.objectVector.size(); ++i) {
            tempObj = GameEngine.objectVector.get(i);
            // Damage type 2 is not the melt type, so a burnable Obstacle neighbour dies through
            // fireDamage, starts burning and spreads the fire further.
            if(objectCollision(tempObj))
                tempObj.fireDamage(BURNING_OBSTACLE_DAMAGE, shooter, false, -1, 2);
        }
    }

    public AnimationBase getCollisionAnimation() {
        return (!(burning) && (hitPoints > 0)) ? super.getCollisionAnimation() : null;
    }

    public boolean isBurning() {
        return burning;
    }

    public boolean isStump() {
        return isDead() && !(burning);
    }

    public void finishJoiningGame() {
        dropObject(false);
        this.init();
        updateAnimation();
        if((shooterName != null) && (shooterName.length() > 0))
            shooter = GameEngine.getPlayerByName(shooterName);
    }

    // RSLSerializable methods
    public void writeObject(DataOutputStream inBuf) throws IOException {
        // Field order here must match readObject exactly; positions are written in their large
        // fixed-point form.
        inBuf.writeInt(xPosLarge);
        inBuf.writeInt(yPosLarge);
        inBuf.writeInt(hitPoints);
        inBuf.writeBoolean(burning);
        inBuf.writeInt(burnRounds);
        inBuf.writeUTF((shooter == null) ? "" : shooter.name);
        inBuf.writeInt(obstacleType.type);
    }

    public void readObject(DataInputStream inBuf) throws IOException {
        xPosLarge = inBuf.readInt();
        yPosLarge = inBuf.readInt();
        // Screen positions are the large values divided by 1000, e.g. 125400 becomes 125.
        xPos = xPosLarge / 1000;
        yPos = yPosLarge / 1000;
        hitPoints = inBuf.readInt();
        burning = inBuf.readBoolean();
        burnRounds = inBuf.readInt();
        shooterName = inBuf.readUTF();
        int typeIndex = inBuf.readInt();
        // The stored type indexes ObstacleType.obstacleType directly, so an out-of-range value is
        // rejected with an IOException.
        if(typeIndex < 0 || typeIndex >= ObstacleType.obstacleType.length)
            throw new IOException("Invalid obstacle type: " + typeIndex);
        obstacleType = ObstacleType.obstacleType[typeIndex];
    }

    public int compareTo(Obstacle inObstacle) {
        int x = RSLUtilities.compare(xPos, inObstacle.xPos);
        return (x != 0) ? x : RSLUtilities.compare(yPos, inObstacle.yPos);
    }

    public boolean equals(Object obj) {
        return (compareTo((Obstacle)obj) == 0);
    }
}
