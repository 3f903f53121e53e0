package com.garlania.goldlwp;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

import standin.NoGpu;

/**
 * Does the host's part for the wallpaper, as Android does, on Robolectric with a GPU that draws
 * nothing. Run it with `mvn -q test -Dtest=WallpaperHost`: it prints what each frame shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	final GL10 gl = NoGpu.nothing(GL10.class);
	MyLiveWallpaperService service;
	WallpaperService.Engine engine;
	GLSurfaceView.Renderer renderer;
	RipplesRender wallpaper;

	/** Android binds the wallpaper's service once it is picked. */
	MyLiveWallpaperService bind() {
		if (service == null) service = Robolectric.setupService(MyLiveWallpaperService.class);
		return service;
	}

	/** Starts the wallpaper on a surface of this size, up to its first frame. */
	void start(int width, int height) {
		engine = bind().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		AndroidLiveWallpaper app = (AndroidLiveWallpaper) Gdx.app;
		app.onResume();
		wallpaper = (RipplesRender) app.getApplicationListener();
		// From here on this is the GL thread's part.
		renderer = (GLSurfaceView.Renderer) app.getGraphics();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	void resize(int width, int height) {
		renderer.onSurfaceChanged(gl, width, height);
	}

	/** Draws the next frame, some 40 ms after the last, as the water steps by real time. */
	void frame() {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		renderer.onDrawFrame(gl);
	}

	void touch(int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Counts the water vertices within this grid distance of the middle whose picture is shifted. */
	int displaced(float within) {
		int count = 0;
		for (int y = 0, i = 0; y <= RipplesRender.HEIGHT; y++)
			for (int x = 0; x <= RipplesRender.WIDTH; x++, i += 5)
				if ((Math.abs(wallpaper.vertices[i + 3] - x * RipplesRender.INV_WIDTH) > 1e-4f
						|| Math.abs(wallpaper.vertices[i + 4] - y * RipplesRender.INV_HEIGHT) > 1e-4f)
						&& Math.hypot(x - RipplesRender.WIDTH / 2, y - RipplesRender.HEIGHT / 2) <= within)
					count++;
		return count;
	}

	@Test
	public void showFrames() {
		start(480, 800);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		for (int i = 1; i <= 10; i++) {
			if (i == 4) touch(MotionEvent.ACTION_UP, 240, 400);
			frame();
			System.out.println("frame " + i + ": picture " + RipplesRender.background_path
					+ ", water vertices displaced " + displaced(100) + ", first object at " + wallpaper.pos_object_1[0]);
		}
	}
}
