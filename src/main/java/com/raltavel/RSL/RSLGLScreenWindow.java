/*
 * Base for OpenGL ES screens that load in two parts at once. startLaunchThread creates a fresh
 * RSLGLLoader and runs the subclass's launch(gl) on a new thread. isLoading stays true until the
 * loader's load(gl) returns true and that thread has ended. startLaunchThread must run before
 * isLoading, which dereferences loader.
 */
package com.raltavel.RSL;

import com.raltavel.rslCore.RSLThread;

import javax.microedition.khronos.opengles.GL10;

public abstract class RSLGLScreenWindow extends RSLScreenWindow {

	public int requestedDrawMode;
	
	public RSLGLProgressBar progressBar;
	public RSLGLLoader loader;
	
	private RSLGLSurfaceView glSurfaceView;
	
	private GLLaunchThread launchThread;
	
	private boolean isOrtho = true;
	
	public boolean isOrtho(){
		return isOrtho;
	}
	
	public abstract void drawLoading(GL10 gl);
	
	public RSLGLScreenWindow(int windowID, RSLGLSurfaceView glSurface){
		this(windowID, glSurface, true);
	}
	
	public RSLGLScreenWindow(int windowID, RSLGLSurfaceView glSurface, boolean isOrtho){
		this(windowID, glSurface, isOrtho, -1);
	}
	
	/**
	 * The shorter constructors default isOrtho to true and requestedDrawMode to -1.
	 */
	public RSLGLScreenWindow(int windowID, RSLGLSurfaceView glSurfaceView, boolean isOrtho, int requestedDrawMode){
		super(windowID);
		this.glSurfaceView = glSurfaceView;
		this.isOrtho = isOrtho;
		this.requestedDrawMode = requestedDrawMode;
	}
	
	public void startLaunchThread(GL10 gl){
		loader = new RSLGLLoader();
		launchThread = new GLLaunchThread(gl);
		launchThread.start();
	}
	
	public boolean isLoading(GL10 gl){
		// load(gl) runs first on every poll; while it returns false, the thread is not checked.
		return !loader.load(gl) || (launchThread != null && launchThread.isAlive());
	}
	
	class GLLaunchThread extends RSLThread {
		GL10 gl;
		
		public GLLaunchThread(GL10 gl){
			this.gl = gl;
		}
		
		public void run(){
			launch(gl);
		}
	}
	
	public abstract void launch(GL10 gl);
	
	public boolean isOpenGL(){
		return true;
	}
	
	public RSLGLSurfaceView getGLSurface(){
		return glSurfaceView;
	}
	
	
}
