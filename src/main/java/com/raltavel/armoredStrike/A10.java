package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.raltavel.RSL.ClipManager;
import com.raltavel.rslCore.IntegerTrig;

/**
 * A turret that turns its lastAngle towards a limit angle once it comes
 * within range of its anchor.
 */
public class A10 extends Plane {

    /**
     * MODE_NONE lasts until the turret is within attackStartOffset of the anchor. MODE_TRACKING turns
     * toward the side's limit. MODE_LOCKED turns back once the scene finishes.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TRACKING=1;
    public static final int MODE_LOCKED=2;

    /**
     * Used as both the starting speed along the heading and the starting horizontal speed.
     */
    private static final int START_SPEED = 6000;

    private static final int MAX_SPEED = 18000;
    private static final int SMALL_STEP = 1000;
    private static final int LAUNCH_OFFSET = -500;

    public float lastAngle;

	public float turnStep = 2;
    public int turnVelocity = 200;

    public int leftLimit = 130;
    public int rightLimit = 50;

    public int phase = MODE_NONE;
    public int turnRate = 0;

    public int spin = 0;
    public int speed = 0;

    public int attackStartOffset = 500;

    public A10(AirStrike owner, int startX, int startY,  int maxNumShots, int passInterval) {

        super(owner, startX, startY, Globals.a10, owner.firingGun.useHoliday ? null : Globals.a10_shifts);

        // Start pointing in the same direction as we travel in
        lastAngle = (IntegerTrig.atan2(ySpeedLarge, xSpeedLarge) + 360) % 360;

        speed = START_SPEED;
        // Horizontal speed is ±6000, and its sign follows the facing.
        xSpeedLarge = Math.round(speed * (facingLeft ? -1 : 1));

        // Starts 1000 units behind the anchor, opposite the direction of travel: targetXPos + 1000
        // when facing left, targetXPos - 1000 otherwise.
        xPos = targetXPos + 1 * (facingLeft ? 1 : -1) * 1000;
        setPos(xPos, LAUNCH_OFFSET);

        if (!GameEngine.currentPlayer.fakingShot) {
            ClipManager.setClip(xPos, yPos);
        }

        this.maxNumShots = maxNumShots;
        this.shotDelay = passInterval;

        if (facingLeft) {
            // Left-facing turrets turn with a negative step, so lastAngle falls toward leftLimit
            // instead of rising toward rightLimit.
            turnStep = -turnStep;
        }
    }

    @Override
    public boolean isInDropRange()
    {
        if (scene instanceof StrafeAirStrike)
        {
            // In a ground scene only horizontal distance to the anchor counts, and fall time is
            // ignored.
            if (Math.abs(xPos - targetXPos) > detectRange) return false;
            else return true;
        }

        int fallTime = computeFallTime(targetYPos, yPos, ySpeedLarge, GameEngine.currentTerrain.terrainTypeObj.gravity);

        // Integer math runs left to right. For example, xSpeedLarge 6000, 4 drops, interval 250:
        // 6000*4/2*250/1000 = 3000.
        int dropDist = Math.abs(xSpeedLarge * maxNumShots/2 * shotDelay / 1000);

        int xDist = Math.abs(xPos - targetXPos);

        // Time needed to cover the remaining distance, compared with the fall time
        int groundTime = Math.abs((xDist - dropDist) * 1000 / xSpeedLarge);
        // xSpeedLarge must be nonzero here. Dropping starts once the time to close the remaining gap no
        // longer exceeds the fall time.
        if (groundTime > fallTime) return false;

        return true;
    }

    public void directFire() {
        autoAim = true;

        detectRange = 300;
        attackStartOffset = 650;

        leftLimit = 125;
        rightLimit = 55;
        turnVelocity = 235;
    }

    public boolean autoAim = true;

    @Override
    public boolean update() {

        float turnDelta = 0;

        // autoAim defaults to true, so the lastAngle-step path below runs only after autoAim is
        // cleared.
        if (autoAim) return updateAutoAim();

        if (!GameEngine.currentPlayer.fakingShot) {
            if (!ClipManager.isSliding()) {
                if (numFired == 0) {
                    ClipManager.setClip(xPos, yPos);
                }
            } else if (phase == MODE_NONE) {
                ClipManager.setClip(xPos, yPos);
            }
        }

        if (phase == MODE_NONE) {
            if (Math.abs(xPos - targetXPos) <= attackStartOffset) {
                // Time to start turning
                phase = MODE_TRACKING;
                turnDelta = turnStep;
            }
        } else if (phase == MODE_TRACKING) {
            turnDelta = turnStep;
            spin = turnVelocity;
            if (facingLeft) {
                if (lastAngle <= leftLimit) {
                    lastAngle = leftLimit;
                    turnDelta = 0;
                }
            } else {
                if (lastAngle >= rightLimit) {
                    lastAngle = rightLimit;
                    turnDelta = 0;
                }
            }

            if (scene.isFinalStage()) {
                phase = MODE_LOCKED;
                turnDelta = -turnStep;
                spin = 0;
            }
        } else if (phase == MODE_LOCKED) {
            turnDelta = -turnStep;
            spin = 0;
        }

        lastAngle += turnDelta;
        // Speed rises by spin each tracking tick and is capped at 18000. From 6000 at 200 per
        // tick, it reaches the cap after 60 ticks.
        speed = Math.min(MAX_SPEED, speed + spin);

        setVelocityFromAngle(Math.round(lastAngle), speed);

        return super.update();
    }

    public boolean updateAutoAim() {

        // Heading is recomputed from velocity every tick, so the limit clamps below last only for
        // the rest of this tick.
        lastAngle = (IntegerTrig.atan2(ySpeedLarge, xSpeedLarge) + 360) % 360;

        if (!GameEngine.currentPlayer.fakingShot) {
            if (!ClipManager.isSliding()) {
                if (numFired == 0) {
                    ClipManager.setClip(xPos, yPos);
                }
            } else if (phase == MODE_NONE) {
                ClipManager.setClip(xPos, yPos);
            }
        }

        if (phase == MODE_NONE) {
            if (Math.abs(xPos - targetXPos) <= attackStartOffset) {
                // Time to start turning
                phase = MODE_TRACKING;
                turnRate = turnVelocity;
            }
        } else if (phase == MODE_TRACKING) {
            if (facingLeft) {
                if (lastAngle <= leftLimit) {
                    lastAngle = leftLimit;
                    turnRate = 0;
                }
            } else {
                if (lastAngle >= rightLimit) {
                    lastAngle = rightLimit;
                    turnRate = 0;
                }
            }
            if (scene.isFinalStage()) {
                phase = MODE_LOCKED;
                turnRate = -turnVelocity;
            }

        } else if (phase == MODE_LOCKED) {
        }

        // turnRate keeps its last value. In MODE_LOCKED it stays at -turnVelocity, so ySpeedLarge keeps
        // falling each tick.
        ySpeedLarge += turnRate;
        return super.update();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        // Left-facing sprites get an extra 180 degrees. save/restore keeps the rotation from
        // leaking into later draws.
        canvas.rotate(Math.round(lastAngle + (!facingLeft ? 0 : 180)), xPos, yPos);
        super.draw(canvas, paint);
        canvas.restore();
    }

    // The point the barrel fires from.
    public Point computeMuzzle(Point point) {
        // Tip lies 62 units out along the lastAngle. The trig results are divided by 1000 to scale
        // them back to pixels.
        point.x = xPos + IntegerTrig.cos(Math.round(lastAngle)) * ScreenConst.A10_MUZZLE_OFFSET_FROM_CENTER / 1000;
        point.y = yPos + IntegerTrig.sin(Math.round(lastAngle)) * ScreenConst.A10_MUZZLE_OFFSET_FROM_CENTER / 1000;
        return point;
    }

    @Override
    public int getFlyBySound() {
        // Holiday shots use the witch fly-by sound.
        return scene.firingGun.useHoliday ? SoundManager.A10_WITCH : super.getFlyBySound();
    }
}
