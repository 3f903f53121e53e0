/*
 * Opens the settings screen the way the wallpaper picker does, through the activity named in the
 * wallpaper service's metadata. It checks that preferences saved while the screen is resumed
 * update RipplesRender's static settings at once, and that after a pause a saved change no longer
 * reaches them.
 */
package com.garlania.goldlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void settingsReachTheWallpaperOnlyWhileTheScreenIsResumed() throws Exception {
		// The wallpaper picker's Settings button opens the activity that the wallpaper names.
		Context context = RuntimeEnvironment.getApplication();
		// Takes the first service answering the wallpaper interface, with its meta data, so
		// WallpaperInfo can read the settings activity from it.
		ResolveInfo wallpaper = context.getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		Intent open = new Intent().setComponent(new ComponentName(context.getPackageName(),
				new WallpaperInfo(context, wallpaper).getSettingsActivity()));
		// setup() runs create, start and resume, so the screen is resumed for the writes below.
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, open).setup();

		PreferenceScreen preferences = screen.get().getPreferenceScreen();
		for (String key : new String[] {"background_img", "ripple_size", "fly_count", "fly_enable", "acc_enable"})
			assertNotNull(key, preferences.findPreference(key));
		SharedPreferences stored = preferences.getSharedPreferences();
		stored.edit().putString("background_img", "2").putString("ripple_size", "3").putString("fly_count", "7")
				.putBoolean("fly_enable", false).putBoolean("acc_enable", true).commit();
		// Each commit reaches the renderer's fields with no frame drawn; ripple_size "3" shows up
		// as 6.
		assertEquals(2, RipplesRender.background_img);
		assertEquals(6, RipplesRender.ripple_size);
		assertEquals(7, RipplesRender.fly_count);
		assertFalse(RipplesRender.fly_enable);
		assertTrue(RipplesRender.acc_enable);

		screen.pause();
		stored.edit().putString("ripple_size", "1").commit();
		// While paused, the screen no longer passes changes on, so the value from before stays.
		assertEquals(6, RipplesRender.ripple_size);
	}
}
