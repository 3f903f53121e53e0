/*
 * Shows the wallpaper's preference screen, and on creation shows a preloaded AppBrain
 * interstitial. While the screen is in the foreground, any preference change pushes every setting
 * into RipplesRender's static fields. The listener is registered in onResume and removed in
 * onPause, so edits reach the renderer only while this screen is visible.
 */
package com.garlania.goldlwp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;

public class SettingsActivity extends PreferenceActivity implements  SharedPreferences.OnSharedPreferenceChangeListener {

    private InterstitialBuilder interstitialBuilder;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppBrain.init(this);
        // AppBrain.init must run first, because the builder preloads and shows its ad right after.
        interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.DEFAULT).
                preload(this);
        interstitialBuilder.show(this);
        addPreferencesFromResource(R.xml.settings_layout);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // All five settings are re-read whatever key changed, and the defaults apply to settings
        // never saved.
        RipplesRender.acc_enable = sharedPreferences.getBoolean("acc_enable", false);
        RipplesRender.fly_enable = sharedPreferences.getBoolean("fly_enable", true);
        // The stored string is doubled, so "2" gives 4; non-numeric text makes parseInt throw
        // NumberFormatException.
        RipplesRender.ripple_size = Integer.parseInt(sharedPreferences.getString("ripple_size", "2")) * 2;
        RipplesRender.fly_count   = Integer.parseInt(sharedPreferences.getString("fly_count", "5"));
        RipplesRender.setBackground(Integer.parseInt(sharedPreferences.getString("background_img", "1")));
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
