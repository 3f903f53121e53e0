// Stand-in for the AppBrain ad SDK, which is an outside ad service and not rebuilt here.
package com.appbrain;

import android.content.Context;

/** Builds a full-screen ad. The stand-in never has an ad to show. */
public final class InterstitialBuilder {
	private InterstitialBuilder() {
	}

	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setAdId(AdId adId) {
		return this;
	}

	/** Loads nothing: there is no ad service behind the stand-in. */
	public InterstitialBuilder preload(Context context) {
		return this;
	}

	/** Returns whether an ad was shown; with no ad loaded, none is. */
	public boolean show(Context context) {
		return false;
	}
}
