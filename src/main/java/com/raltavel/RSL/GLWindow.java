/*
 * A screen drawn through GL. Once the surface is sized, the renderer calls startRendering, which
 * creates a fresh AnimationUpdater and runs the subclass's renderFrame on its own thread. The
 * renderer then polls isBusy(gl) every frame and calls drawFrame until the updater reports done
 * and that thread has ended. keepAlive also picks ortho or perspective projection in the renderer,
 * and a drawMode of -1 lets the renderer choose the draw mode.
 */
package com.raltavel.RSL;

import com.raltavel.rslCore.RSLThread;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLWindow extends BaseScreen {
	private RSLGLSurfaceView surface;
	public AnimationUpdater updater;
	public Texture backdrop;
	private boolean keepAlive = true;
	public int drawMode;

	public GLWindow(int windowMask, RSLGLSurfaceView surface) {
		this(windowMask, surface, true);
	}

	public GLWindow(int windowMask, RSLGLSurfaceView surface, boolean keepAlive) {
		this(windowMask, surface, keepAlive, -1);
	}

	public GLWindow(int windowMask, RSLGLSurfaceView surface, boolean keepAlive, int drawMode) {
		super(windowMask);
		this.surface = surface;
		this.keepAlive = keepAlive;
		this.drawMode = drawMode;
	}

	public RSLGLSurfaceView getSurface() {
		return surface;
	}

	private RenderThread renderThread;

	public void startRendering(GL10 gl) {
		updater = new AnimationUpdater();

		renderThread = new RenderThread(gl);
		renderThread.start();
	}

	@Override
	public boolean isBusy() {
		// Always true, so the renderer treats any current window of this type as needing GL setup.
		return true;
	}

	// busy while the updater has not finished or the render thread is still running
	public boolean isBusy(GL10 gl) {
		// updater.update runs first on every call, so each poll also advances it; calling this
		// before startRendering dereferences a null updater.
		return !updater.update(gl) || (renderThread != null && renderThread.isAlive());
	}

	class RenderThread extends RSLThread {
		GL10 gl;

		public RenderThread(GL10 gl) {
			this.gl = gl;
		}

		@Override
		public void run() {
			// renderFrame runs on this separate thread with the same gl handle the renderer passed
			// in.
			renderFrame(gl);
		}
	}

	public abstract void renderFrame(GL10 gl);

	public boolean getKeepAlive() {
		return keepAlive;
	}

	public abstract void drawFrame(GL10 gl);
}
