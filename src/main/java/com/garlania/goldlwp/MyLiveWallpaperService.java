package com.garlania.goldlwp;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/** The wallpaper's start: Android binds this service, and it hands RipplesRender to libGDX. */
public class MyLiveWallpaperService extends AndroidLiveWallpaperService {
	static Display display;

	@Override
	public void onCreateApplication() {
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		RipplesRender listener = new RipplesRender(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = listener.needsGL20();
		// A live wallpaper gets touches only when it asks for them.
		config.getTouchEventsForLiveWallpaper = true;
		initialize(listener, config);
		Gdx.input.setInputProcessor(listener);
	}
}
