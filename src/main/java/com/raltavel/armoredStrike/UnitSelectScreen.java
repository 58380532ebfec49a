/*
 * Builds the unit selection screen. It has a 200-wide side panel with a preview, previous and next
 * buttons around an info label, and five carousels of which only the selected one is active. The
 * buttons change selectedIndex and call refreshSlots, which activates that carousel, updates the
 * label and refills the colour carousel. commitSelection is static so that cards can call it, and
 * it rebuilds the preview from every carousel's current index.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.ui.Button;
import com.raltavel.RSL.ui.CarouselItem;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.Label;
import com.raltavel.RSL.ui.ScreenWindow;
import com.raltavel.RSL.ui.UIStyle;
import com.raltavel.rslMatchUp.MatchUpStyles;
import com.raltavel.util.RangeUtil;

public class UnitSelectScreen extends ScreenWindow {
	
	public static final int TIME_PERIOD_MS = 3000;

	
	/**
	 * Static, so the carousels are shared by all instances and reachable from commitSelection.
	 * Each onInit replaces all five.
	 */
	static CarouselView slots[] = new CarouselView[5];
	
	Label panel;
	Label infoLabel;
	Button prevButton, nextButton;
	/**
	 * Null until commitSelection first runs, which onInit does last. canGoBack and onDraw depend
	 * on it being set.
	 */
	static UnitModel unitPreview;
	
	// styles
	
	UIStyle slotStyle = new UIStyle(MatchUpStyles.PANEL_BLUE, 150, 0xff000000, 255, 2, 4, 0);
	UIStyle panelStyle = new UIStyle(MatchUpStyles.PANEL_BLUE, 150, 0xff000000, 255, 2, 4, 0);

	// nav
	
	int selectedIndex = 0;
	Paint paint2 = new Paint();
	
	
	public UnitSelectScreen(int ident, int zOrder, BaseScreen parent) {
		super(ident, zOrder, parent);
	}

	@Override
	public void onInit() {
		
		// The width left for the carousels beside the 200-wide panel.
		final int width = RSLMainApp.SCREEN_WIDTH - 200;
		panel = new Label();
		panel.setStyle(panelStyle);
		panel.setWidth(200);
		panel.setHeight(RSLMainApp.SCREEN_HEIGHT );
		panel.alignTo(null, 5, 0, 0);
		panel.setText(ResourceUtils.getString(R.g.bX));
		addUIObject(panel);
		
		
		prevButton = new Button() {

			@Override
			public void onClick() {
				selectedIndex--;
				
				refreshSlots();
			}
			
		};
		prevButton.setStyle(MatchUpStyles.BUTTON_STYLE_LIGHT);
		prevButton.setAltStyle(MatchUpStyles.BUTTON_STYLE_DARK);
		prevButton.setWidth(50);
		prevButton.setHeight(50);
		prevButton.alignTo(panel.getAnchor(), 134, 0, 0);
		prevButton.setText("<-");
		addUIObject(prevButton);
		
		infoLabel = new Label();
		infoLabel.setStyle(panelStyle);
		// Leaves room for the two equal-width buttons on either side of the label.
		infoLabel.setWidth(width - prevButton.getWidth() * 2);
		infoLabel.setHeight(prevButton.getHeight());
		infoLabel.alignTo(prevButton.getAnchor(), 130, 0, 0);
		addUIObject(infoLabel);
		
		nextButton = new Button() {

			@Override
			public void onClick() {
				selectedIndex++;
				
				refreshSlots();
			}
			
		};
		nextButton.setStyle(MatchUpStyles.BUTTON_STYLE_LIGHT);
		nextButton.setAltStyle(MatchUpStyles.BUTTON_STYLE_DARK);
		nextButton.setText("->");
		nextButton.setWidth(prevButton.getWidth());
		nextButton.setHeight(prevButton.getHeight());
		nextButton.alignTo(infoLabel.getAnchor(), 134, 0, 0);
		addUIObject(nextButton);
		
		for (int i = 0; i < slots.length; i ++) {
			slots[i] = new CarouselView();
			slots[i].setStyle(slotStyle);
			slots[i].setAltStyle(MatchUpStyles.PANEL_STYLE_GREY);
			slots[i].setFocusStyle(MatchUpStyles.PANEL_STYLE_LIGHT);			
			slots[i].setScrollMode(1);
			slots[i].setWrapAround(false);
			slots[i].setWidth(width);
			// Each carousel spans the height from the bottom of the info row to the bottom of the
			// panel.
			slots[i].setHeight(panel.getBounds().bottom - infoLabel.getBounds().bottom);
			slots[i].setVisibleItems(3);
			slots[i].setItemSpacing(5);
			// All five carousels get the same anchor and placement arguments, and refreshSlots
			// chooses which one is active.
			slots[i].alignTo(prevButton.getAnchor(), 521, 0, 0);
			slots[i].setPadding(10);

			
			if (i == 0) {
				fillFirstSlot();
			} else if (i == 1) {
				fillSecondSlot();
			} else {
				// remaining slots get placeholder items
				final int num = MathUtil.randomInt(4, 9);
				// The item count comes from randomInt(4, 9).
				for ( int j = 0; j < num; j ++ )
					slots[i].addItem(new CarouselItem(), 90);
			}
			addUIObject(slots[i]);
					
		}
		
		commitSelection();
	}
	
	
	public void fillFirstSlot() {
		// The index is saved before clearing and passed to scrollToIndex after refilling, so
		// rebuilding tries to keep the user's position.
		int currentIndex = slots[0].getCurrentIndex();
		slots[0].clearItems();
		
		for ( int j = 0; j < LevelTable.unitDefs.length; j ++ )
			slots[0].addItem(new UnitCardItemAlt(new Loadout(j, 0, 0, 0, 0)), 120);
		
		slots[0].scrollToIndex(currentIndex);
	}
	
	
	public void fillSecondSlot() {
		int currentIndex = slots[1].getCurrentIndex();
		slots[1].clearItems();
		
		// Every colour card uses the unit chosen in slot 0, so this list depends on slot 0.
		// refreshSlots rebuilds it whenever slot 1 becomes selected.
		for ( int j = 0; j < Loadout.colorOffsets.length; j ++ )
			slots[1].addItem(new UnitCardItem(new Loadout(slots[0].getCurrentIndex(), j, 0, 0, 0)), 70);
		
		slots[1].scrollToIndex(currentIndex);
	}

	
	/**
	 * Slot 0 picks the unit definition, and the index of each of the five carousels is written to
	 * the loadout slot with the same number.
	 */
	public static void commitSelection() {
		// rebuild the preview model from the current slot choices
		unitPreview = LevelTable.createModel(LevelTable.unitDefs[slots[0].getCurrentIndex()]);
		unitPreview.animation.reset();
		unitPreview.setController((UnitController) null);
		unitPreview.setState(-1);
		
		for ( int i = 0; i < 5; i ++ )
			unitPreview.loadout.setSlot(i, slots[i].getCurrentIndex());
	}
	

	
	@Override
	public void onShown() {
		refreshSlots();
	}
	
	public void refreshSlots() {
		for (int i = 0; i < slots.length; i++) {
			if ( selectedIndex == i ) {
				slots[i].activate();
			} else {
				slots[i].deactivate();
			}
		}
		
		// Disabling the buttons at either end keeps selectedIndex within 0 to 4, the range of the
		// slots array.
		if(selectedIndex == 0)
			prevButton.setEnabled(false);
		else
			prevButton.setEnabled(true);
		
		if(selectedIndex == slots.length-1)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);
		
		infoLabel.setText(ResourceUtils.getFormattedString(R.g.bW, Loadout.slotNames[selectedIndex]));
		
		if ( selectedIndex == 1 )
			fillSecondSlot();
	}
	
	
	
	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent msg) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			break;
		}
		return super.onKeyUp2(keyCode, msg);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (DeviceConfig.isTestMode()) {
			switch ( keyCode ) {
			default:
				break;
			
			}
			
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public boolean canGoBack() {
		// Before the base class runs, the preview gets the same clock-based rotation the cards use
		// when focused.
		unitPreview.setRotation(RangeUtil.map((int)System.currentTimeMillis() % TIME_PERIOD_MS, -TIME_PERIOD_MS, 0, 90, 450));
		unitPreview.refresh();
		return super.canGoBack();
	}
	
	
	
	
	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		super.onDraw(canvas, paint);
		
		// Drawn at the horizontal centre of the side panel, with its height offset by the sprite
		// height plus 10.
		unitPreview.draw(canvas, panel.getWidth()/2, unitPreview.sprite.getHeight() + 10, paint, paint);
	}
	
	

}
