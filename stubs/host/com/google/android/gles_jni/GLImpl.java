// GPU stand-in for tests: EGL10's constants make a GLImpl, and the platform's needs native code.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
