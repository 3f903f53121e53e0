// Stand-in for the AppBrain ad SDK, which is an outside ad service and not rebuilt here.
package com.appbrain;

import android.content.Context;

public final class AppBrain {

	private AppBrain() {
	}

	/** The stand-in has no ad service to reach, so there is nothing to set up. */
	public static void init(Context context) {
	}
}
