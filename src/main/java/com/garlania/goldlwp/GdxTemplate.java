package com.garlania.goldlwp;

import com.badlogic.gdx.ApplicationListener;

/**
 * The libGDX listener that the wallpaper's renderer builds on. resume() has nothing to do here, as
 * libGDX reloads managed meshes and textures itself; a renderer that holds any releases them in
 * dispose().
 */
public abstract class GdxTemplate implements ApplicationListener {

	/** Whether the listener draws with OpenGL ES 2.0; the start asks libGDX for it. */
	public abstract boolean needsGL20();

	@Override
	public void resume() {
	}
}
