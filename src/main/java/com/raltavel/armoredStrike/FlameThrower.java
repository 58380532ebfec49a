/*
 * Fires a burst of 10 napalm bullets, one every FIRE_DELAY calls to processBehavior, each at the
 * gun angle shifted by a NetRand offset from -3 to 3; processBehavior returns true until the burst
 * is done.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class FlameThrower extends Gun
{

    private static final int FIRE_DELAY = 3;

    private int currentDelay;

    FlameThrower()
    {
        currentDelay = FIRE_DELAY;
    }

    @Override
    public void gunIsShooting()
    {
        super.gunIsShooting();
        bulletsToFire = 10;
    }

    @Override
    public boolean processBehavior()
    {
        if (numFired < bulletsToFire)
        {
            --currentDelay;
            if (currentDelay <= 0)
            {
                Napalm n;
                RSLDebug.println("NetRand call 4");
                // The random draw happens whether or not the shot is faked, so every shot makes
                // the same number of NetRand calls.
                int newAngle = angle + NetRand.getNetRand(-3, 3);
                if (!GameEngine.currentPlayer.fakingShot)
                {
                    n = ( (Napalm) fireBulletAtAngle(BulletType.napalm, newAngle, power));
                    // The first bullet gets a delay of 20 and the last a delay of 2.
                    n.setBurnoutDelay(2 * (bulletsToFire - numFired));
                }
                currentDelay = FIRE_DELAY;
                numFired++;
            }
        }
        return (numFired != bulletsToFire);
    }

}
