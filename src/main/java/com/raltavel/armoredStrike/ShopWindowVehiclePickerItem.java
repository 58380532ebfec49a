/*
 * Scroll picker item that shows one vehicle type as a moving vehicle, with the type taken from
 * attribute 0 of the preferences it is given. Its turret follows the same ANIMATION_RATE cycle as
 * ShopWindow's preview, but only while focused. Taking focus rebuilds ShopWindow's shared preview
 * from every picker.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.rslCore.RSLCoreUtils;

public class ShopWindowVehiclePickerItem extends RSLScrollPickerItem
{
	Paint shiftedPaint = new Paint();
	Vehicle vehicle;
	int angle = 300;

	public ShopWindowVehiclePickerItem(VehiclePreferences inVehiclePreferences)
	{
		this.vehicle = VehicleType.createVehicle(VehicleType.vehicleTypes[inVehiclePreferences.getAttributeIndex(0)]);
		this.vehicle.setVehiclePreferences(inVehiclePreferences);
	}

	@Override
	public void init(int inWidth, int inHeight)
	{
		vehicle.vehicleType.loadBitmaps();
		vehicle.init(null);
		vehicle.startMoving(-1);
	}

	@Override
	public void update(boolean focus)
	{
		if(focus)
		{
			vehicle.updateTurretLocationForPreview(RSLCoreUtils.convertRangesWithMidpoint((int)System.currentTimeMillis() % ShopWindow.ANIMATION_RATE, -ShopWindow.ANIMATION_RATE, 0, 90, 450));
			vehicle.update();
		}
	}

	@Override
	public void drawContent(Canvas inCanvas, int inWidth, int inHeight, boolean hasFocus,
			boolean isTouched, Paint inPaint)
	{
		// With a 120-high item and an animation 40 high, the vehicle is drawn at half the width
		// and 60 + 20 = 80 down, with the same paint passed for both paint arguments.
		vehicle.draw(inCanvas, inWidth / 2,
				inHeight / 2 + vehicle.animation.getHeight() / 2, inPaint, inPaint);
	}


	@Override
	public void takeFocus()
	{
		ShopWindow.updatePreview();
	}

	@Override
	public void loseFocus()
	{

	}
}
