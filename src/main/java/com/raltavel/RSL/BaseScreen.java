package com.raltavel.RSL;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for screens. The dispatch methods lock on RSLMainApp.lock before calling the matching handler.
 */
public class BaseScreen{

	private PathEffect pathEffect;
	
	/**
	 * Set by pause() and cleared by resume().
	 */
	protected volatile boolean paused = false;
	protected int screenId;
	/**
	 * Layout inflated over the surface when the window is switched to; -1 means none.
	 */
	public int layoutId = -1;
	
	/**
	 * Constructor: Generic BaseScreen.
	 */
	public BaseScreen(){
		// -1 marks a screen created without an id.
		this(-1);
	}
	
	/**
	 * Constructor: Generic BaseScreen.
	 */
	public BaseScreen(int screenId){
		this.screenId = screenId;
		this.layoutId = screenId;
	}
	
	/** Null until initDrawing() is called. */
	private Path path = null;

	// Private Instance Variables.
	private float touchX;
	private float touchY;
	private static final float TOLERANCE = 4.0f;

	/**
	 * path is null until initDrawing() runs, so the touch helpers must not be called before it.
	 */
	private void touchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		touchX = x;
		touchY = y;
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - touchX);
		float dy = Math.abs(y - touchY);
		// Moves under TOLERANCE px on both axes are dropped, so small jitter adds no tiny
		// segments.
		if (dx >= TOLERANCE || dy >= TOLERANCE) {
			// The previous point is the control point and the midpoint is the end. This gives a
			// smooth curve through the samples, and touchUp() finishes it at the last point.
			path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
			touchX = x;
			touchY = y;
		}
	}

	private void touchUp() {
		path.lineTo(touchX, touchY);
	}

	private static Path createCursorPath() {
		Path p = new Path();
		// The arrow points along +x: it has its tip at (12,0), a width of 8, and a notch at (4,0).
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(12, 0);
		p.lineTo(0, 4);
		return p;
	}

	/**
	 * Creates the touch path and a red paint.
	 */
	private void initDrawing(){
		path = new Path();
		paint = new Paint();
		paint.setColor(Color.RED);
	}

	public void onAxisChanged(float x,float y,float z){

	}
	public void onSizeChanged(int width,int height){

	}

	public void onDraw(Canvas c, Paint p){

	}


	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		return false;
	}

	public boolean dispatchKeyEvent(int keyCode, int repeats, KeyEvent event){
		// Every dispatch holds RSLMainApp.lock, so a handler never overlaps other code holding the
		// same lock.
		synchronized(RSLMainApp.lock){
			return onKeyEvent(keyCode,repeats,event);
		}
	}

	public boolean onKeyUp2(int keyCode, KeyEvent event){
		return false;
	}

	public boolean onCreateMenu(Menu menu){
		return false;
	}

	private Paint paint;

	public boolean dispatchTouchEvent(MotionEvent ev){
		synchronized(RSLMainApp.lock){
			return onTouchEvent(ev);
		}
	}

	private float unusedFloat;
	public void onAxisChangedAlt(float valueX, float valueY, float valueZ){

	}
	public void onDrawOverlay(Canvas canvas, Paint paint){
		// By default the overlay draws the same as onDraw.
		onDraw(canvas,paint);
	}
	public boolean isBusy(){
		return false;
	}

	public boolean onKeyEvent(int keyCode,int repeats,KeyEvent event){
		return false;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	public boolean onTouchEvent(MotionEvent event){
		return false;
	}

	public boolean dispatchKeyUp(int keyCode, KeyEvent event){
		synchronized(RSLMainApp.lock){
			return onKeyUp2(keyCode,event);
		}
	}

	public boolean dispatchHoverEvent(MotionEvent event){
		synchronized(RSLMainApp.lock){
			return onHoverEvent(event);
		}
	}

	public void onPause(){

	}

	public boolean dispatchKeyDown(int keyCode, KeyEvent event){
		synchronized(RSLMainApp.lock){
			return onKeyDown(keyCode,event);
		}
	}

	public boolean onHoverEvent(MotionEvent event){
		return false;
	}

	public void onResume(){

	}


	public void onGenericMotion(MotionEvent event){

	}
	/**
	 * Hook for OpenGL drawing.
	 */

	public void onGlFrame(GL10 gl){

	}

	/**
	 * Calls onPause() and marks the screen as paused.
	 */
	public void pause(){
		synchronized(RSLMainApp.lock){
			// onPause() runs before paused is set, and resume() clears it before onResume(). So
			// both hooks see paused == false.
			onPause();
			paused = true;
		}
	}

	/**
	 * Clears the paused mark and calls onResume().
	 */
	public void resume(){
		synchronized(RSLMainApp.lock){
			paused = false;
			onResume();
		}
	}

	public boolean isPaused(){
		return paused;
	}

	/**
	 * True while the window is shown, i.e. between pause() and resume().
	 */
	public boolean isActive(){
		return paused;
	}
  
	public void onStart()
	{

	}
  
	public void onStop()
	{

	}
  
	public void onDestroy()
	{

	}
  
  
	public boolean canGoBack() {
		return true;
	}

  
	/**
	 * Returns the width of the main surface view.
	 */
	public int getSurfaceWidth()
	{
		return RSLMainApp.app.surfaceView.getWidth();
	}

  
	/**
	 * Returns the height of the main surface view.
	 */
	public int getSurfaceHeight()
	{
		return RSLMainApp.app.surfaceView.getHeight();
	}
}
