/*
 * Drives RipplesRender through WallpaperHost, which plays Android's part and the GL thread's part,
 * and checks what frames do with stored settings, touches, surface sizes, background choices and
 * accelerometer events. Most tests write settings into the default shared preferences, start the
 * host, step frames, then read the renderer's static settings, its water vertices or its object
 * positions. The Bitmap-to-Pixmap conversion is checked on its own.
 */
package com.garlania.goldlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class RipplesRenderTest {
	final WallpaperHost host = new WallpaperHost();
	/**
	 * The renderer reads its settings from these preferences, as the first test shows.
	 */
	final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void startReadsTheStoredSettingsAndShowsThePortraitPicture() {
		stored.edit().putString("ripple_size", "3").putString("fly_count", "7").putBoolean("fly_enable", false)
				.putBoolean("acc_enable", true).commit();
		host.start(480, 800);
		host.frame();
		// A stored ripple_size of "3" is read as 6, so the stored value and the field differ; the
		// other settings arrive as stored.
		assertEquals(6, RipplesRender.ripple_size);
		assertEquals(7, RipplesRender.fly_count);
		assertFalse(RipplesRender.fly_enable);
		assertTrue(RipplesRender.acc_enable);
		assertEquals("p1.jpg", RipplesRender.background_path);
	}

	@Test
	public void touchRipplesTheWaterAroundTheTouchedPointMoreForLargerRipples() {
		// Runs once per ripple size on a fresh host, so each count comes from a renderer started
		// with that size; the two counts are compared afterwards.
		int[] displaced = new int[2];
		String[] sizes = {"1", "3"};
		for (int i = 0; i < 2; i++) {
			stored.edit().putString("ripple_size", sizes[i]).commit();
			WallpaperHost fresh = new WallpaperHost();
			fresh.start(480, 800);
			fresh.frame();
			fresh.frame();
			// Two frames with no touch leave every vertex near the middle on its rest texture
			// coordinate.
			assertEquals(0, fresh.displaced(100));
			fresh.touch(MotionEvent.ACTION_DOWN, 240, 400);
			fresh.frame();
			displaced[i] = fresh.displaced(100);
			assertTrue(displaced[i] > 0);
			// The middle of the screen is the middle of the 50x50 grid; the far water is still.
			assertEquals(displaced[i], fresh.displaced(20));
		}
		// The larger size displaces more vertices around the same touch.
		assertTrue(displaced[1] > displaced[0]);
	}

	@Test
	public void onlyTheFirstFlyCountObjectsDriftAndSpin() {
		stored.edit().putString("fly_count", "3").commit();
		host.start(480, 800);
		// The snapshot is taken before any frame, so the first frame's movement counts too.
		Vector3[] before = positions();
		host.frame();
		host.frame();
		for (int i = 0; i < RipplesRender.MAX_COUNT; i++) {
			if (i < 3) {
				assertNotEquals(before[i], host.wallpaper.pos_object_1[i]);
				// Each moving object's z grows over the two frames.
				assertTrue(host.wallpaper.pos_object_1[i].z > before[i].z);
			} else {
				assertEquals(before[i], host.wallpaper.pos_object_1[i]);
			}
		}
	}

	@Test
	public void objectsStayWhenTurnedOff() {
		stored.edit().putBoolean("fly_enable", false).commit();
		host.start(480, 800);
		Vector3[] before = positions();
		host.frame();
		host.frame();
		for (int i = 0; i < RipplesRender.MAX_COUNT; i++)
			assertEquals(before[i], host.wallpaper.pos_object_1[i]);
	}

	@Test
	public void aWideSurfaceShowsTheLandscapePictureAndATallOneThePortrait() {
		host.start(480, 800);
		host.frame();
		// Managed texture count with the portrait picture loaded, compared again after switching
		// to landscape and back.
		int textures = Texture.getNumManagedTextures();
		host.resize(800, 480);
		host.frame();
		assertEquals("l1.jpg", RipplesRender.background_path);
		host.resize(480, 800);
		host.frame();
		assertEquals("p1.jpg", RipplesRender.background_path);
		// The picture that is shown no more is released.
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	public void aNewBackgroundLoadsOnTheNextFrameAndAMissingOneIsRetried() {
		host.start(480, 800);
		host.frame();
		RipplesRender.setBackground(3);
		host.frame();
		// Background 3 does not load, so texture_update stays set and the next frame tries again;
		// choosing 2 then loads p2.jpg and clears the flag.
		assertTrue(RipplesRender.texture_update);
		RipplesRender.setBackground(2);
		host.frame();
		assertEquals("p2.jpg", RipplesRender.background_path);
		assertFalse(RipplesRender.texture_update);
	}

	@Test
	public void shakingDropsRipplesWithNoTouch() {
		stored.edit().putBoolean("acc_enable", true).commit();
		// bind() gives the service before start, so the accelerometer is added to its sensor
		// manager before start creates the renderer with acc_enable on.
		ShadowSensorManager sensors = shadowOf((SensorManager) host.bind().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		host.start(480, 800);
		host.frame();
		assertEquals(0, host.displaced(100));
		// A reading of 1.5 on x and y with no touch; one frame later water near the middle is
		// displaced.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 1.5f, 0}).build());
		host.frame();
		assertTrue(host.displaced(100) > 0);
	}

	@Test
	public void bitmapToPixmapKeepsSizeAndColours() {
		Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.RED);
		bitmap.setPixel(1, 0, Color.BLUE);
		Pixmap pixmap = RipplesRender.bitmapToPixmap(bitmap);
		assertEquals(2, pixmap.getWidth());
		assertEquals(1, pixmap.getHeight());
		assertEquals(Pixmap.Format.RGBA8888, pixmap.getFormat());
		// Read as one int, the bytes run R, G, B, A: red is FF 00 00 FF, and blue at byte offset 4
		// is 00 00 FF FF.
		assertEquals(0xFF0000FF, pixmap.getPixels().getInt(0));
		assertEquals(0x0000FFFF, pixmap.getPixels().getInt(4));
	}

	/**
	 * Copies each vector so the snapshot keeps its values even if frames change the renderer's
	 * vectors in place.
	 */
	private Vector3[] positions() {
		Vector3[] copy = new Vector3[RipplesRender.MAX_COUNT];
		for (int i = 0; i < copy.length; i++)
			copy[i] = host.wallpaper.pos_object_1[i].cpy();
		return copy;
	}
}
