package com.raltavel.RSL;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface of a GL window (GLWindow.getSurface()), drawn by an RSLGLRenderer.
 */
public class RSLGLSurfaceView extends GLSurfaceView {
	public final RSLGLRenderer renderer;

	public RSLGLSurfaceView(Context context) {
		super(context);
		renderer = new RSLGLRenderer();
		setRenderer(renderer);
	}
}
