// GPU stand-in for tests, in the shape of the Android platform class: the platform's getEGL()
// needs native libraries that exist only on a device.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

import standin.NoGpu;

public abstract class EGLContext {
	// An EGL with no display, context or config.
	private static final EGL EGL_INSTANCE = NoGpu.nothing(EGL10.class);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
