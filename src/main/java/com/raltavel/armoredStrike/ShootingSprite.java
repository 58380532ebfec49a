/*
 * A MovingSprite that fires a bullet along its rotation, turned by 90 degrees, while launching and
 * not exploded: first on the 21st update, then on every 4th.
 */
package com.raltavel.armoredStrike;

public class ShootingSprite extends MovingSprite
{
	private static final int SHOT_SPEED = 3000;
	public static final int SHOT_COOLDOWN = 20;
	public static final int SHOT_RELOAD = 3;

	public int shotCooldown = SHOT_COOLDOWN;

	@Override
	public boolean update()
	{
		
		if(!exploded && launching && shotCooldown-- == 0)
		{
			shotCooldown = SHOT_RELOAD;
			gun.fire(GunModel.bullet, x, y, Math.round(motion.getAngle() + 90f), SHOT_SPEED);
		}
		
		return super.update();
	}
}
