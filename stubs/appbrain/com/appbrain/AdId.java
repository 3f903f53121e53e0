// Stand-in for the AppBrain ad SDK, which is an outside ad service and not rebuilt here.
package com.appbrain;

/** Names an ad placement. */
public final class AdId {
	public static final AdId DEFAULT = new AdId();

	private AdId() {
	}
}
