package com.raltavel.RSL;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads a GL window's textures on the GL thread while the window renders its frames: each
 * update(gl) uploads one queued texture. update returns true once nothing is left to load.
 */
public class AnimationUpdater {
	private final ArrayList<Texture> pending = new ArrayList<Texture>();

	public synchronized void add(Texture texture) {
		pending.add(texture);
	}

	public synchronized boolean update(GL10 gl) {
		if (!pending.isEmpty()) {
			pending.remove(0).load(gl);
		}
		return pending.isEmpty();
	}
}
