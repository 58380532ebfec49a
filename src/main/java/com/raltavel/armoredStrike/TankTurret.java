package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.raltavel.RSL.Camera;
import com.raltavel.util.TrigTables;

/**
 * A turret that turns its heading towards a limit angle once it comes
 * within range of its anchor.
 */
public class TankTurret extends Bomber {

    /**
     * MODE_NONE lasts until the turret is within detectRange2 of the anchor. MODE_TRACKING turns
     * toward the side's limit. MODE_LOCKED turns back once the scene finishes.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TRACKING=1;
    public static final int MODE_LOCKED=2;

    /**
     * Used as both the starting elevation and the starting horizontal speed.
     */
    private static final int TURN_LIMIT = 6000;

    private static final int MAX_ANGLE = 18000;
    private static final int SMALL_STEP = 1000;
    private static final int LAUNCH_OFFSET = -500;

    public float heading;

	public float turnStep = 2;
    public int turnVelocity = 200;

    public int leftLimit = 130;
    public int rightLimit = 50;

    public int phase = MODE_NONE;
    public int turnRate = 0;

    public int spin = 0;
    public int elevation = 0;

    public int detectRange2 = 500;

    public TankTurret(NetSyncedSprite owner, int startX, int startY,  int dropsPerPass, int passInterval) {

        super(owner, startX, startY, owner.team.isAlternate ? FacebookResources.altTurretFrames : FacebookResources.turretFrames, owner.team.isAlternate ? null : FacebookResources.turretOverlayFrames);

        // Start pointing in the same direction as we travel in
        heading = (TrigTables.atan2Degrees(velY, velX) + 360) % 360;

        bank = true;

        elevation = TURN_LIMIT;
        // Horizontal speed is ±6000, and its sign follows the facing.
        velX = Math.round(elevation * (facingLeft ? -1 : 1));

        // Starts 1000 units behind the anchor, opposite the direction of travel: anchorX + 1000
        // when facing left, anchorX - 1000 otherwise.
        x = anchorX + 1 * (facingLeft ? 1 : -1) * 1000;
        setPosition(x, LAUNCH_OFFSET);

        bank = false;

        if (!BattleState.currentUnit.isRemote) {
            Camera.track(x, y);
        }

        this.dropsPerPass = dropsPerPass;
        this.dropInterval = passInterval;

        if (facingLeft) {
            // Left-facing turrets turn with a negative step, so heading falls toward leftLimit
            // instead of rising toward rightLimit.
            turnStep = -turnStep;
        }
    }

    @Override
    public boolean isInDropRange()
    {
        if (scene instanceof GroundSprite)
        {
            // In a ground scene only horizontal distance to the anchor counts, and fall time is
            // ignored.
            if (Math.abs(x - anchorX) > detectRange) return false;
            else return true;
        }

        int fallTime = computeFallTime(targetY2, y, velY, BattleState.level.physics.gravity);

        // Integer math runs left to right. For example, velX 6000, 4 drops, interval 250:
        // 6000*4/2*250/1000 = 3000.
        int dropDist = Math.abs(velX * dropsPerPass/2 * dropInterval / 1000);

        int xDist = Math.abs(x - anchorX);

        // Time needed to cover the remaining distance, compared with the fall time
        int groundTime = Math.abs((xDist - dropDist) * 1000 / velX);
        // velX must be nonzero here. Dropping starts once the time to close the remaining gap no
        // longer exceeds the fall time.
        if (groundTime > fallTime) return false;

        return true;
    }

    public void applyHeavyStats() {
        autoAim = true;

        detectRange = 300;
        detectRange2 = 650;

        leftLimit = 125;
        rightLimit = 55;
        turnVelocity = 235;
    }

    public boolean autoAim = true;

    @Override
    public boolean update() {

        float turnDelta = 0;

        // autoAim defaults to true, so the heading-step path below runs only after autoAim is
        // cleared.
        if (autoAim) return updateAutoAim();

        if (!BattleState.currentUnit.isRemote) {
            if (!Camera.isTracking()) {
                if (dropsDone == 0) {
                    Camera.startTracking(x, y);
                }
            } else if (phase == MODE_NONE) {
                Camera.track(x, y);
            }
        }

        if (phase == MODE_NONE) {
            if (Math.abs(x - anchorX) <= detectRange2) {
                // Time to start turning
                phase = MODE_TRACKING;
                turnDelta = turnStep;
            }
        } else if (phase == MODE_TRACKING) {
            turnDelta = turnStep;
            spin = turnVelocity;
            if (facingLeft) {
                if (heading <= leftLimit) {
                    heading = leftLimit;
                    turnDelta = 0;
                }
            } else {
                if (heading >= rightLimit) {
                    heading = rightLimit;
                    turnDelta = 0;
                }
            }

            if (scene.isFinished()) {
                phase = MODE_LOCKED;
                turnDelta = -turnStep;
                spin = 0;
            }
        } else if (phase == MODE_LOCKED) {
            turnDelta = -turnStep;
            spin = 0;
        }

        heading += turnDelta;
        // Elevation rises by spin each tracking tick and is capped at 18000. From 6000 at 200 per
        // tick, it reaches the cap after 60 ticks.
        elevation = Math.min(MAX_ANGLE, elevation + spin);

        setVelocityFromAngle(Math.round(heading), elevation);

        return super.update();
    }

    public boolean updateAutoAim() {

        // Heading is recomputed from velocity every tick, so the limit clamps below last only for
        // the rest of this tick.
        heading = (TrigTables.atan2Degrees(velY, velX) + 360) % 360;

        if (!BattleState.currentUnit.isRemote) {
            if (!Camera.isTracking()) {
                if (dropsDone == 0) {
                    Camera.startTracking(x, y);
                }
            } else if (phase == MODE_NONE) {
                Camera.track(x, y);
            }
        }

        if (phase == MODE_NONE) {
            if (Math.abs(x - anchorX) <= detectRange2) {
                // Time to start turning
                phase = MODE_TRACKING;
                turnRate = turnVelocity;
            }
        } else if (phase == MODE_TRACKING) {
            if (facingLeft) {
                if (heading <= leftLimit) {
                    heading = leftLimit;
                    turnRate = 0;
                }
            } else {
                if (heading >= rightLimit) {
                    heading = rightLimit;
                    turnRate = 0;
                }
            }
            if (scene.isFinished()) {
                phase = MODE_LOCKED;
                turnRate = -turnVelocity;
            }

        } else if (phase == MODE_LOCKED) {
        }

        // turnRate keeps its last value. In MODE_LOCKED it stays at -turnVelocity, so velY keeps
        // falling each tick.
        velY += turnRate;
        return super.update();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        // Left-facing sprites get an extra 180 degrees. save/restore keeps the rotation from
        // leaking into later draws.
        canvas.rotate(Math.round(heading + (!facingLeft ? 0 : 180)), x, y);
        super.draw(canvas, paint);
        canvas.restore();
    }

    // The point the barrel fires from.
    public Point getBarrelTip(Point point) {
        // Tip lies 62 units out along the heading. The trig results are divided by 1000 to scale
        // them back to pixels.
        point.x = x + TrigTables.cosine(Math.round(heading)) * 62 / 1000;
        point.y = y + TrigTables.sine(Math.round(heading)) * 62 / 1000;
        return point;
    }

    @Override
    public int getHitRadius() {
        // Alternate-team turrets use a fixed hit radius of 36.
        return scene.team.isAlternate ? 36 : super.getHitRadius();
    }
}
