package com.raltavel.RSL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltavel.rslCore.RSLDebug;

import java.util.ArrayList;

/**
 * The game's surface and its draw thread. Each frame the thread runs the tasks queued with
 * runOnDrawThread (window switches among them), then, while it has a canvas, under
 * RSLMainApp.lock either advances and draws the running transition or, once the current window
 * is shown (isActive), updates (canGoBack) and draws (onDraw) it. Frames are paced by
 * RSLMainApp.getGameTimerRate(), the frame period in milliseconds. The thread can be stopped and
 * started again.
 */
public class RSLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final ArrayList<Runnable> drawThreadTasks = new ArrayList<Runnable>();
	private final ArrayList<Runnable> runningTasks = new ArrayList<Runnable>();
	private final Paint paint = new Paint();
	private volatile DrawThread drawThread;
	private volatile boolean hasSurface;

	public RSLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Starts the draw thread unless it is already running.
	 */
	public synchronized void start() {
		if (!isThreadAlive()) {
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	/**
	 * Asks the draw thread to end and waits until it has. Called on the draw thread itself it
	 * only asks.
	 */
	public void requestExitAndWait() {
		DrawThread thread = drawThread;
		if (thread == null) {
			return;
		}
		thread.exitRequested = true;
		if (Thread.currentThread() != thread) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				RSLDebug.printStackTrace(e);
			}
		}
	}

	public void stopDrawing() {
		requestExitAndWait();
	}

	public boolean isThreadAlive() {
		DrawThread thread = drawThread;
		return thread != null && thread.isAlive() && !thread.exitRequested;
	}

	public boolean isCurrentThreadDrawThread() {
		return Thread.currentThread() == drawThread;
	}

	public void runOnDrawThread(Runnable task) {
		synchronized (drawThreadTasks) {
			drawThreadTasks.add(task);
		}
	}

	/**
	 * Back from a locked screen or a configuration change: drawing goes on.
	 */
	public void onUnlockDevice() {
		start();
	}

	/**
	 * Draws one frame to the canvas: the running transition, else the current window. Does not
	 * advance anything.
	 */
	public void drawFrame(Canvas canvas) {
		synchronized (RSLMainApp.lock) {
			TransitionManager transition = RSLMainApp.transitionMgr;
			if (transition != null) {
				transition.draw(canvas, paint);
			} else if (RSLMainApp.currentWindow != null && RSLMainApp.currentWindow.isActive()) {
				RSLMainApp.currentWindow.onDraw(canvas, paint);
			}
		}
	}

	/**
	 * Touches go to the shown current window, except during a transition. Every touch is taken,
	 * so a window that ignores the down of a gesture still gets its moves and up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseScreen window = RSLMainApp.currentWindow;
		if (isThreadAlive() && !RSLMainApp.isTransitioning() && window != null && window.isActive()) {
			window.dispatchTouchEvent(event);
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (RSLMainApp.lock) {
			RSLMainApp.SCREEN_WIDTH = width;
			RSLMainApp.SCREEN_HEIGHT = height;
			RSLMainApp.SCREEN_HALF_WIDTH = width / 2;
			RSLMainApp.SCREEN_HALF_HEIGHT = height / 2;
			if (RSLMainApp.currentWindow != null) {
				RSLMainApp.currentWindow.onSizeChanged(width, height);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void runDrawThreadTasks() {
		synchronized (drawThreadTasks) {
			runningTasks.addAll(drawThreadTasks);
			drawThreadTasks.clear();
		}
		for (int i = 0; i < runningTasks.size(); i++) {
			runningTasks.get(i).run();
		}
		runningTasks.clear();
	}

	/**
	 * One frame: the queued tasks, then, with a canvas, the transition or the current window.
	 */
	private void doFrame() {
		runDrawThreadTasks();

		SurfaceHolder holder = getHolder();
		Canvas canvas = hasSurface ? holder.lockCanvas() : null;
		if (canvas == null) {
			return;
		}
		try {
			synchronized (RSLMainApp.lock) {
				TransitionManager transition = RSLMainApp.transitionMgr;
				if (transition != null) {
					boolean done = transition.update();
					transition.draw(canvas, paint);
					if (done) {
						RSLMainApp.app.transitionComplete();
					}
				} else if (RSLMainApp.currentWindow != null && RSLMainApp.currentWindow.isActive()) {
					RSLMainApp.currentWindow.canGoBack();
					RSLMainApp.currentWindow.onDraw(canvas, paint);
				}
			}
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	class DrawThread extends Thread {
		volatile boolean exitRequested = false;

		DrawThread() {
			super("RSLDrawThread");
		}

		@Override
		public void run() {
			RSLMainApp.app.onDrawThreadResumed();
			try {
				while (!exitRequested) {
					long frameStart = SystemClock.uptimeMillis();
					doFrame();
					long wait = RSLMainApp.getGameTimerRate() - (SystemClock.uptimeMillis() - frameStart);
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							RSLDebug.printStackTrace(e);
						}
					}
				}
			} finally {
				RSLMainApp.app.onDrawThreadStopped();
			}
		}
	}
}
