package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * Base of the RSL-named windows. It is a BaseScreen, so RSLMainApp switches it like any other
 * window; the BaseScreen calls are passed on under the RSL names: pause() shows the window and
 * resume() hides it, canGoBack() is the per-frame update, onDraw draws, isBusy() asks isOpenGL(),
 * onSizeChanged is onWindowResize, onKeyUp2 (the key-down handler) is onKeyDown, and onStop(),
 * sent to the window a fade leaves, is onTransitionOutComplete.
 */
public class RSLScreenWindow extends BaseScreen {

	public RSLScreenWindow() {
		super();
	}

	public RSLScreenWindow(int id) {
		super(id);
	}

	public void show() {
		onShow();
	}

	public void hide() {
		onHide();
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void draw(Canvas canvas, Paint paint) {
	}

	public boolean update() {
		return true;
	}

	public boolean isOpenGL() {
		return false;
	}

	public void onWindowResize(int width, int height) {
	}

	public void onTransitionOutComplete() {
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public int getWidth() {
		return RSLMainApp.SCREEN_WIDTH;
	}

	public int getHeight() {
		return RSLMainApp.SCREEN_HEIGHT;
	}

	@Override
	public void onPause() {
		show();
	}

	@Override
	public void onResume() {
		hide();
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		draw(canvas, paint);
	}

	@Override
	public boolean canGoBack() {
		return update();
	}

	@Override
	public boolean isBusy() {
		return isOpenGL();
	}

	@Override
	public void onSizeChanged(int width, int height) {
		onWindowResize(width, height);
	}

	@Override
	public void onStop() {
		onTransitionOutComplete();
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	/**
	 * RSLMainApp sends the Activity's key-up here; under the RSL names that is onKeyUp.
	 */
	@Override
	public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		synchronized(RSLMainApp.lock) {
			return onKeyUp(keyCode, event);
		}
	}
}
