/*
 * Shows a shop screen where a vehicle's attributes are chosen one category at a time, with a live
 * preview of the chosen vehicle. onFirstShow lays out a full-height stats panel on the left and,
 * to its right, previous/next buttons around a category title with five scroll pickers stacked in
 * the same area below. updateOnIndexChange then shows only the picker whose index equals
 * categoryIndex. The pickers and the preview vehicle are static so that picker items can call the
 * static updatePreview when they take focus. onFirstShow must run before update or draw, because
 * previewVehicle is first created at its end.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLScreenWindow;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLButton;
import com.raltavel.RSL.ui.RSLScrollPicker;
import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.RSL.ui.RSLTextContainer;
import com.raltavel.RSL.ui.RSLUIBackgroundStyle;
import com.raltavel.RSL.ui.RSLUIScreenWindow;
import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslMatchUp.RSLMatchUpConst;

public class ShopWindow extends RSLUIScreenWindow
{
	RSLUIBackgroundStyle PICKER_STYLE = new RSLUIBackgroundStyle(
			RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150,
			Color.BLACK, 255, 2, 4, 0);
	RSLUIBackgroundStyle TEXT_CONTAINER_STYLE = new RSLUIBackgroundStyle(
			RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR, 150,
			Color.BLACK, 255, 2, 4, 0);

	public static final int ANIMATION_RATE = 3000;
	RSLButton prevButton, nextButton;
	RSLTextContainer categoryTitleTextContainer, statsTextContainer;
	/**
	 * One picker per attribute category: index 0 holds vehicle types, 1 holds colors, and the rest
	 * hold filler items. updatePreview loops over exactly five attributes, so this length must
	 * stay in step with it.
	 */
	static RSLScrollPicker[] shopPickerArray = new RSLScrollPicker[5];
	/**
	 * Index of the visible picker. The enabling of the buttons in updateOnIndexChange keeps it
	 * within 0..shopPickerArray.length-1, and it also indexes ATTRIBUTE_NAME_ARRAY.
	 */
	int categoryIndex = 0;

	Paint shiftedPaint = new Paint();
	/**
	 * Replaced with a new vehicle on every updatePreview call.
	 */
	static Vehicle previewVehicle;

	public ShopWindow(int inBGColor, int inBGId,
			RSLScreenWindow inBackTargetWindow)
	{
		super(inBGColor, inBGId,
				inBackTargetWindow);
	}

	@Override
	public  void onFirstShow()
	{
		final int RIGHT_PANE_WIDTH = RSLMainApp.SCREEN_WIDTH - 200;

		//Make the stats text container
		this.statsTextContainer = new RSLTextContainer();
		statsTextContainer.setBackgroundStyle(this.TEXT_CONTAINER_STYLE);
		statsTextContainer.setWidth(200);
		statsTextContainer.setHeight(RSLMainApp.SCREEN_HEIGHT);
		statsTextContainer.alignBounds(null, 5, 0, 0);
		statsTextContainer.setText(EasyRsrc.getString(R.string.SHOP_WINDOW_STATS_STRING));
		addUIObject(statsTextContainer);

		//Make the previous and next buttons
		prevButton = new RSLButton() { public void click()
		{
			categoryIndex--;
			updateOnIndexChange();
		}
		};
		prevButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		prevButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		prevButton.setWidth(50);
		prevButton.setHeight(50);
		prevButton.alignBounds(this.statsTextContainer.getFrameBounds(),
				134, 0, 0);
		prevButton.setText("<-");
		addUIObject(prevButton);

		//Make the category title text container
		categoryTitleTextContainer = new RSLTextContainer();
		categoryTitleTextContainer.setBackgroundStyle(this.TEXT_CONTAINER_STYLE);
		// The title fills the right pane minus room for both arrow buttons; with a 600-wide right
		// pane and 50-wide buttons it is 500 wide.
		categoryTitleTextContainer.setWidth(RIGHT_PANE_WIDTH - prevButton.getFrameWidth() * 2);
		categoryTitleTextContainer.setHeight(prevButton.getFrameHeight());
		categoryTitleTextContainer.alignBounds(prevButton.getFrameBounds(),
				130, 0, 0);
		addUIObject(categoryTitleTextContainer);

		nextButton = new RSLButton() { public void click()
		{
			categoryIndex++;
			updateOnIndexChange();
		}
		};
		nextButton.setBackgroundStyle(RSLMatchUpConst.DEFAULT_BUTTON_STYLE);
		nextButton.setTouchedBackgroundStyle(RSLMatchUpConst.DEFAULT_TOUCHED_BUTTON_STYLE);
		nextButton.setText("->");
		nextButton.setWidth(this.prevButton.getFrameWidth());
		nextButton.setHeight(this.prevButton.getFrameHeight());
		nextButton.alignBounds(this.categoryTitleTextContainer.getFrameBounds(),
				134, 0, 0);
		addUIObject(nextButton);


		for(int i = 0; i < shopPickerArray.length; i++)
		{
			shopPickerArray[i] = new RSLScrollPicker();
			shopPickerArray[i].setBackgroundStyle(PICKER_STYLE);
			shopPickerArray[i].setScrollBarStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_STYLE);
			shopPickerArray[i].setScrollBarBackgroundStyle(RSLMatchUpConst.DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE);
			shopPickerArray[i].setScrollAxis(1);
			shopPickerArray[i].setCenterFocus(false);
			shopPickerArray[i].setWidth(RIGHT_PANE_WIDTH);
			// Each picker fills the height from the bottom of the title down to the bottom of the
			// full-height stats panel.
			shopPickerArray[i].setHeight(statsTextContainer.getContentBounds().bottom - categoryTitleTextContainer.getContentBounds().bottom);
			shopPickerArray[i].setElementsPerAxis(3);
			shopPickerArray[i].setInternalPadding(5);
			shopPickerArray[i].alignBounds(this.prevButton.getFrameBounds(),
					521, 0, 0);
			shopPickerArray[i].setScrollBarWidth(10);

			// Picker 0 is filled before picker 1 is created, since each color item reads the
			// selected vehicle index from picker 0.
			if(i == 0)
			{
				populateVehiclePickerItems();
			}
			else if(i == 1)
			{
				populateColorPickerItems();
			}
			else
			{
				// Filler categories get a random number of empty items, each 90 high.
				int randNum = RSLUtilities.getRand(4, 9);
				for(int j = 0; j < randNum; j++)
				{
					shopPickerArray[i].addItem(new RSLScrollPickerItem(), 90);
				}
			}


			addUIObject(shopPickerArray[i]);
		}

		// The first preview is built only after all five pickers exist, because it reads every
		// picker's value.
		updatePreview();
	}
		/**
		 * Builds one item per vehicle type, each previewing that type with all other attribute
		 * indices at zero. The selected index is read before clear and restored afterwards, so the
		 * choice survives the rebuild.
		 */
		public void populateVehiclePickerItems()
		{
			int value = shopPickerArray[0].getValue();
			shopPickerArray[0].clear();
			for(int j = 0; j < VehicleType.vehicleTypes.length; j++)
			{
				shopPickerArray[0].addItem(new ShopWindowVehiclePickerItem(new VehiclePreferences(j, 0, 0, 0, 0)), 120);
			}
			shopPickerArray[0].setValue(value);
		}

		/**
		 * Builds one item per entry of COLOR_ARRAY for the vehicle type currently selected in
		 * picker 0, keeping the selected color index across the rebuild.
		 */
		public void populateColorPickerItems()
		{
			int value = shopPickerArray[1].getValue();
			shopPickerArray[1].clear();
			for(int j = 0; j < VehiclePreferences.COLOR_ARRAY.length; j++)
			{
				shopPickerArray[1].addItem(new ShopWindowColorPickerItem(new VehiclePreferences(shopPickerArray[0].getValue(), j, 0, 0, 0)), 70);
			}
			shopPickerArray[1].setValue(value);
		}

	/**
	 * Creates a new vehicle of the type selected in picker 0, loads its bitmaps and starts it
	 * moving, then writes picker i's selected index into its preferences as attribute i, for i
	 * from 0 to 4.
	 */
	public static void updatePreview()
	{

		previewVehicle = VehicleType.createVehicle(VehicleType.vehicleTypes[shopPickerArray[0].getValue()]);

		previewVehicle.vehicleType.loadBitmaps();
		previewVehicle.init(null);
		previewVehicle.startMoving(-1);

		for(int i = 0; i < 5; i++)
		{
			previewVehicle.vehiclePreferences.setAttributeIndex(i, shopPickerArray[i].getValue());
		}
	}

	@Override
	public void postShow()
	{
		updateOnIndexChange();
	}

	/**
	 * Runs after each arrow click and when the window is shown. Disabling prev at 0 and next at
	 * the last index keeps categoryIndex in range, because the click handlers change it without
	 * any bounds check.
	 */
	public void updateOnIndexChange()
	{
		for(int i = 0; i < shopPickerArray.length; i++)
		{
			if(this.categoryIndex == i)
			{
				shopPickerArray[i].show();
			}
			else
			{
				shopPickerArray[i].hide();
			}
		}

		if(categoryIndex == 0)
		{
			this.prevButton.setEnabled(false);
		}
		else
		{
			this.prevButton.setEnabled(true);
		}

		if(categoryIndex == shopPickerArray.length - 1)
		{
			this.nextButton.setEnabled(false);
		}
		else
		{
			this.nextButton.setEnabled(true);
		}

		//Update the name of the category
		this.categoryTitleTextContainer.setText(
				EasyRsrc.getString(R.string.SHOP_WINDOW_CATEGORY_TITLE_STRING, 
						VehiclePreferences.ATTRIBUTE_NAME_ARRAY[this.categoryIndex]));

		// The color items are rebuilt each time the color category is shown, so they display the
		// vehicle type currently picked in category 0.
		if(categoryIndex == 1)
		{
			populateColorPickerItems();
		}
	}

	/**
	 * Both branches pass the key to the base window, so the result is always the base window's
	 * answer.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean handled = false;
		switch(keyCode)
		{

		case KeyEvent.KEYCODE_BACK:
			handled = super.onKeyDown(keyCode, msg);
			break;
		default: handled = super.onKeyDown(keyCode, msg);
		break;
		}

		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		if(RSLProperties.isAdmin())
		{
			switch(keyCode)
			{
			default:
				break;
			}
		}
		return super.onKeyUp(keyCode, msg);
	}

	@Override
	public boolean update()
	{
		// The millisecond clock is cut to int and reduced modulo ANIMATION_RATE, giving a value
		// that repeats every 3000 ms; it is negative when the int cast is negative.
		// convertRangesWithMidpoint maps it using the ranges -ANIMATION_RATE..0 and 90..450, and
		// the result sets the preview's turret position.
		previewVehicle.updateTurretLocationForPreview(RSLCoreUtils.convertRangesWithMidpoint((int)System.currentTimeMillis() % ANIMATION_RATE, -ANIMATION_RATE, 0, 90, 450));
		previewVehicle.update();

		return super.update();
	}

	@Override
	public void draw(Canvas inCanvas, Paint inPaint)
	{
		// The base window draws first so the preview appears on top of the stats panel, centered
		// horizontally in it and placed 10 below its own animation height.
		super.draw(inCanvas, inPaint);

		previewVehicle.draw(inCanvas, this.statsTextContainer.getFrameWidth() / 2,
				previewVehicle.animation.getHeight() + 10, inPaint, inPaint);
	}
}
