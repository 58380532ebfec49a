/*
 * A card used for the unit carousel, built like UnitCardItem. It holds a model from the loadout's
 * first slot, turns it by the clock when focused, and rebuilds the shared preview when selected.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ui.CarouselItem;
import com.raltavel.util.RangeUtil;

public class UnitCardItemAlt extends CarouselItem {

	UnitModel model;
	Paint paint = new Paint();
	int lifetime = 300;
	

	public UnitCardItemAlt(Loadout loadout)
	{	
		model = LevelTable.createModel(LevelTable.unitDefs[loadout.getSlot(0)]);
		model.setLoadout(loadout);
	}
	
	
	@Override
	public void onResize(int w, int h) {
		// Applies the same three steps that commitSelection applies to the preview model: reset
		// the animation, drop the controller and set state -1.
		model.animation.reset();
		model.setController((UnitController) null);
		model.setState(-1);
	}

	
	@Override
	public void setFocused(boolean focused) {
		if (focused) {
			model.setRotation(RangeUtil.map((int)System.currentTimeMillis() % UnitSelectScreen.TIME_PERIOD_MS, -UnitSelectScreen.TIME_PERIOD_MS, 0, 90, 450));
			model.refresh();
		}
	}



	@Override
	public void drawLabel(Canvas canvas, int x, int y, boolean focused, boolean alt,
			Paint paint) {
		// The caller's paint is passed for both paint arguments, unlike UnitCardItem, which passes
		// its own second Paint.
		model.draw(canvas, x/2, y/2 + model.sprite.getHeight()/2, paint, paint);
	}


	@Override
	public void onSelected() {
		UnitSelectScreen.commitSelection();
	}


	@Override
	public void onDeselected() {

	}




}
