/*
 * GLSurfaceView callbacks, run on the GL thread. onSurfaceCreated stores the config and gl handle.
 * onSurfaceChanged, when the current window reports busy, takes it as a GLWindow, sets projection
 * and draw mode from its keepAlive and drawMode, and starts its render thread. onDrawFrame then
 * calls that window's drawFrame while it stays busy and afterwards hands each frame to the current
 * window's onGlFrame.
 */
package com.raltavel.RSL;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.raltavel.rslCore.RSLDebug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RSLGLRenderer implements GLSurfaceView.Renderer {
	private EGLConfig eglConfig;
	public GL10 gl;

	private GLWindow window;

	private boolean windowReady;

	public RSLGLRenderer() {

	}

	/**
	 * Ortho maps one unit to one pixel with y increasing downward (top is 0, bottom is height).
	 * Perspective uses a 90 degree field of view, near 1 and far 100. Both then enable standard
	 * alpha blending.
	 */
	public void setupProjection(GL10 gl, int width, int height, boolean ortho) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		if (ortho) {
			RSLDebug.println("GL Projection mode set to ortho");
			GLU.gluOrtho2D(gl, 0, width, height, 0);
		} else {
			RSLDebug.println("GL Projection mode set to perspective");
			GLU.gluPerspective(gl, 90.0f, (float) width / (float) height, 1.0f,
					100.0f);
		}

		gl.glShadeModel(GL10.GL_FLAT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DITHER);
		gl.glActiveTexture(GL10.GL_TEXTURE0);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	// a mode of -1 picks the draw mode from the projection type
	public void setDrawMode(boolean ortho, int mode) {
		// An explicit mode wins; otherwise ortho selects mode 1 and perspective selects mode 0.
		if (mode != -1) {
			RSLMainApp.setGLDrawMode(mode);
			return;
		}

		if (ortho) {
			RSLDebug.println("GL draw mode set to GL_DRAW_MODE_GL11_EXT");
			RSLMainApp.setGLDrawMode(1);
		} else {
			RSLDebug.println("GL draw mode set to GL_DRAW_MODE_VERT_QUAD");
			RSLMainApp.setGLDrawMode(0);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Frames are skipped until onSurfaceCreated has stored a config, and whenever the app
		// thread isn't alive.
		if (eglConfig == null || !RSLMainApp.app.isThreadAlive()) {
			RSLDebug.println("Breaking early ");
			return;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		boolean busy = false;

		// window is null when no GLWindow was set up, so busy stays false and frames go straight
		// to the current window.
		if (window != null)
			busy = window.isBusy(gl);

		if (!busy) {
			RSLMainApp.currentWindow.onGlFrame(gl);
			// Dropping the window once it is idle stops further isBusy polls, which would
			// otherwise keep advancing its updater.
			window = null;
		} else {
			window.drawFrame(gl);
		}

		gl.glFlush();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		RSLDebug.println("RSLGLRenderer.onSurfaceChanged");
		// Keeps the perspective aspect ratio width / height from dividing by zero.
		if (height == 0)
			height = 1;

		// Only a busy current window is cast, so any window whose isBusy() returns true must be a
		// GLWindow.
		if (RSLMainApp.currentWindow.isBusy()) {
			window = (GLWindow) RSLMainApp.currentWindow;

			setupProjection(gl, width, height, window.getKeepAlive());
			setDrawMode(window.getKeepAlive(), window.drawMode);
			windowReady = true;

			window.startRendering(gl);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		RSLDebug.println("RSLGLRenderer.onSurfaceCreated ");
		this.eglConfig = config;
		this.gl = gl;

		// set our 3D options
		this.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		this.gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);

		if (!RSLMainApp.currentWindow.isBusy() || RSLMainApp.app.isThreadAlive())
			return;
	}
}
