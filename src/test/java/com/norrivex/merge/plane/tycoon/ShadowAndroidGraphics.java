/*
 * Robolectric shadow that replaces AndroidGraphics.checkGL20 with a fixed true, so libGDX's
 * Android backend goes on to build its surface view in tests.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL to ask whether OpenGL ES 2.0 is there (libGDX asks before it builds its
 * GLSurfaceView): answer yes, as a device that runs the game does.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
   @Implementation
   protected boolean checkGL20() {
      return true;
   }
}
