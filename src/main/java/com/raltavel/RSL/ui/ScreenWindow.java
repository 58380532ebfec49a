/*
 * A screen that owns a list of UI objects and Android Views. It paints a background color, an
 * optional full-screen bitmap and every visible UI object, and routes back-key and touch input to
 * them. pause() runs onInit once, then shows every UI object and View, loads the background bitmap
 * and calls onShown. resume() calls onHide, hides them all again, recycles the bitmap and calls
 * createCursorPath. The empty hooks are for subclasses, and addUIObject/removeUIObject keep each
 * object's screen link in step with the list.
 */
package com.raltavel.RSL.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.util.Log2;

import java.util.ArrayList;

public class ScreenWindow extends BaseScreen {

	/**
	 * Sentinel for backgroundColor that makes onDraw skip the color fill.
	 */
	public static final int NO_COLOR = -9999;
	private int backgroundColor = 0xFF000000;
	private int backgroundResId;
	private ArrayList<RSLUIObject> uiObjects = new ArrayList<RSLUIObject>();
	private ArrayList<View> views = new ArrayList<View>();
	private BaseScreen parentWindow;
	protected Paint paint;
	/**
	 * Passed as-is to Drawing.drawBitmap when the background bitmap is drawn.
	 */
	private int backgroundAlpha = 8;

	private Bitmap background;

	/**
	 * A negative backgroundResId means pause() loads no background bitmap.
	 */
	public ScreenWindow(int backgroundColor, int backgroundResId,
			BaseScreen parent) {
		this.backgroundColor = backgroundColor;
		this.backgroundResId = backgroundResId;
		this.parentWindow = parent;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void onInit() {

	}

	/**
	 * Cleared after the first pause(), so onInit runs only once per instance.
	 */
	boolean needsInit = true;

	public void setBackgroundAlpha(int alpha) {
		backgroundAlpha = alpha;
	}

	@Override
	public void onDraw(Canvas c, Paint paint) {

		// The fill is skipped both for NO_COLOR and for any color whose alpha byte is 0.
		if (backgroundColor != NO_COLOR
				&& !(Color.alpha(backgroundColor) == 0))
			c.drawColor(backgroundColor);
		if (background != null)
			Drawing.drawBitmap(c, background, 0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, backgroundAlpha, 0, 0, paint);

		// UI objects use the anti-aliased field paint, while the ad frame below uses the paint
		// passed in, which this parameter shadows.
		for (int i = 0; i < uiObjects.size(); i++) {
			RSLUIObject o = uiObjects.get(i);
			if (o.isVisible())
				o.draw(c, this.paint);
		}

		// black frame around ad views
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof RSLAdView) {
				// The frame's top edge is one pixel above the view, so it sits just outside it.
				paint.setColor(Color.BLACK);
				DebugDraw.drawRect(c, paint, v.getLeft(), v.getTop() - 1, v
						.getRight(), v.getBottom());
			}
		}

	}

	/**
	 * Identity comparison: adding the same View instance again only logs and leaves the list
	 * unchanged.
	 */
	public void addView(View view) {
		for (int i = 0; i < views.size(); i++) {
			View o = views.get(i);
			if (o == view) {
				Log2
						.log("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same View twice! "
								+ view);
				return;
			}
		}
		views.add(view);
	}

	public void setParent(BaseScreen parent) {
		// A window is never made its own parent, so the back key cannot switch to itself.
		if (this == parent)
			return;

		this.parentWindow = parent;
	}

	public void addUIObject(RSLUIObject o) {
		// The screen link is set before the duplicate check, so it is set even when the object is
		// already in the list.
		o.setScreen(this);
		for (int i = 0; i < uiObjects.size(); i++) {
			RSLUIObject e = uiObjects.get(i);
			if (e == o) {
				Log2
						.log("ERROR! ------------------ RSLUIScreenWindow - addUIObject: Adding the same RSLUIObject twice! "
								+ o);
				return;
			}
		}
		uiObjects.add(o);
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed even without a parent, so the base class never sees it
			// here.
			if (parentWindow != null)
				RSLMainApp.switchToWindow(parentWindow);
			return true;
		}

		return super.onKeyUp2(keyCode, event);
	}

	public void onShown() {
		// override
	}

	public void onHide() {
		// override
	}

	// return true if it handles this touch
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// loop backwards, from the last added ui object to the first
		for (int i = uiObjects.size() - 1; i >= 0; i--) {
			RSLUIObject e = uiObjects.get(i);
			if (e.isVisible() && e.isTouchable() && e.handleTouch(event))
				return true;

		}
		return super.onTouchEvent(event);
	}

	public void touchUp() {
		// override
	}

	public BaseScreen initDrawing() {
		return parentWindow;
	}

	@Override
	public void pause() {

		// Holding the app lock keeps this show sequence from interleaving with other code that
		// locks the same object.
		synchronized (RSLMainApp.lock) {
			if (needsInit) {
				onInit();
				needsInit = false;
			}

			// touchUp runs before super.pause() and before anything is shown.
			touchUp();

			super.pause();

			for (int i = 0; i < uiObjects.size(); i++) {
				RSLUIObject o = uiObjects.get(i);
				o.show();
			}
			for (int i = 0; i < views.size(); i++) {
				View o = views.get(i);
				o.setVisibility(View.VISIBLE);
			}

			// get background from the resource id
			if (backgroundResId >= 0) {
				System.gc();
				background = ResourceUtils.loadBitmap(backgroundResId);
				// A bitmap smaller than the screen in either dimension is replaced by an
				// unfiltered copy scaled to exactly SCREEN_WIDTH x SCREEN_HEIGHT, and the original
				// is recycled. A larger one is kept unscaled.
				if (background.getWidth() < RSLMainApp.SCREEN_WIDTH
						|| background.getHeight() < RSLMainApp.SCREEN_HEIGHT) {
					Bitmap scaledBG = Bitmap.createScaledBitmap(background,
							RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT, false);
					background.recycle();
					background = scaledBG;
					System.gc();
				}
			}

			onShown();
		}
	}

	@Override
	public void resume() {
		onHide();

		super.resume();

		// put the ui objects away
		for (int i = 0; i < uiObjects.size(); i++) {
			RSLUIObject o = uiObjects.get(i);
			o.hide();
		}
		for (int i = 0; i < views.size(); i++) {
			View o = views.get(i);
			o.setVisibility(View.GONE);
		}

		// Recycling frees the pixels now, and the next pause() reloads them from backgroundResId.
		if (background != null) {
			background.recycle();
			background = null;
		}

		createCursorPath();
	}

	public void createCursorPath() {
		// override
	}

	@Override
	public boolean canGoBack() {
		// Every visible UI object gets handleBack, and the window always reports that it can go
		// back.
		for (int i = 0; i < uiObjects.size(); i++) {
			RSLUIObject o = uiObjects.get(i);
			if (o.isVisible())
				o.handleBack();
		}
		return true;
	}

	public void removeUIObject(RSLUIObject o) {
		// The link is cleared first, so it is cleared even when the object is not in the list and
		// only an error is logged.
		o.setScreen((ScreenWindow) null);
		for (int i = 0; i < uiObjects.size(); i++) {
			RSLUIObject e = uiObjects.get(i);
			if (e == o) {
				uiObjects.remove(o);
				return;
			}
		}
		Log2.log("ERROR! ------------------ RSLUIScreenWindow - removeUIObject: RSLUIObject not found! "
				+ o);
	}
}
